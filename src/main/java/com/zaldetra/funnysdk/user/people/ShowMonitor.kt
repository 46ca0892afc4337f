/*
 * Ticks once per second on a Timer thread and calls timeOutAction once five ticks have been
 * counted, until stop cancels the timer.
 */
package com.zaldetra.funnysdk.user.people

import com.zaldetra.funnysdk.utils.logDebug
import java.util.Timer
import java.util.TimerTask

class ShowMonitor(
        val timeOutAction: Runnable
) {

    private var timer: Timer? = null

    private var countTimer = 0

    fun start() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {

            override fun run() {
                logDebug("timer: $countTimer")
                // The first tick comes at 0 ms. Ticks at 0–4 s raise the count to 5, so the action
                // first runs at about 5 s and then again on every later tick until stop.
                if(countTimer >= 5) {
                    timeOutAction.run()
                } else {
                    ++countTimer
                }
            }
        }, 0, 1000)
    }

    fun stop() {
        logDebug("cancel")
        timer?.cancel()
        timer = null
    }

}
