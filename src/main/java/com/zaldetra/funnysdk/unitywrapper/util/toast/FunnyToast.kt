/*
 * A toast over the given activity, set up through chained setters: how long it stays (milliseconds),
 * where it sits (a Gravity value), the alpha of its view and its text. show builds an
 * android.widget.Toast on the activity's UI thread, since Unity calls in from its own thread, and
 * cancels it once the duration has passed; a toast stays at most as long as Toast.LENGTH_LONG.
 */
package com.zaldetra.funnysdk.unitywrapper.util.toast

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

class FunnyToast(private val activity: Activity) {

    private var duration = 2000
    private var gravity = Gravity.CENTER
    private var windowAlpha = 1f
    private var text = ""

    fun setDuration(duration: Int): FunnyToast = apply { this.duration = duration }

    fun setGravity(gravity: Int): FunnyToast = apply { this.gravity = gravity }

    fun setWindowAlpha(windowAlpha: Float): FunnyToast = apply { this.windowAlpha = windowAlpha }

    fun setText(text: String): FunnyToast = apply { this.text = text }

    fun show() {
        activity.runOnUiThread {
            // LENGTH_SHORT lasts about 2 s, so longer durations need LENGTH_LONG before the cancel.
            val length = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            val toast = Toast.makeText(activity, text, length)
            toast.setGravity(gravity, 0, 0)
            toast.view?.alpha = windowAlpha
            toast.show()
            Handler(Looper.getMainLooper()).postDelayed({ toast.cancel() }, duration.toLong())
        }
    }
}
