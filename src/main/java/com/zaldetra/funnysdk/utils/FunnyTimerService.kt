/*
 * Runs a foreground service whose binder drives two countdown timers that poll the server for
 * minor play-time info. A client binds and receives the single TimerBind, then calls
 * startHeartbeatCountDownTimer with an activity. That loads the cached access token, fetches minor
 * info at once, and fetches again every five minutes. Each successful fetch stores the remaining
 * time and minor flag in service fields. For a minor with time left, it also starts a one-shot
 * timer that fetches again when that time runs out; a minor with none left is sent to the limits
 * page. Failed fetches go to the login manager's error path.
 */
package com.zaldetra.funnysdk.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.zaldetra.funnysdk.api.FunnyApiClient
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.internal.AccessTokenCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FunnyTimerService : Service() {

    /**
     * Rebuilt from the activity on every heartbeat start and on each heartbeat finish; here it is
     * only read for its stored access token.
     */
    private var accessTokenCache: AccessTokenCache? = null

    /**
     * Every client gets the same TimerBind instance, so all bound callers share one pair of
     * timers.
     */
    override fun onBind(intent: Intent): IBinder? {
        return bind
    }

    private var heartCountDownTimer: CountDownTimer? = null
    private var minorCountDownTimer: CountDownTimer? = null

    /**
     * Both values are written only on the main thread after a successful minor-info fetch;
     * remainTime holds milliseconds, not the server's seconds.
     */
    private var minorFlag: Boolean = false

    private var remainTime: Int = 0

    override fun onCreate() {
        super.onCreate()
        // Called on creation, so the service is already in the foreground before any client binds.
        startForeground()
    }

    private var funnyApiClient : FunnyApiClient? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Asks the system to restart the service after it is killed, without promising that
        // onStartCommand runs again.
        return START_STICKY_COMPATIBILITY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The heartbeat restarts itself, so both timers are stopped here, letting go of the
        // activity they hold.
        bind.cancelHeartCountTimer()
        bind.cancelMinorCountTimer()
        stopSelf()
    }

    /**
     * 开启保活
     */
    private fun startForeground() {
        // On API 26 and up a notification needs an existing channel; below that NotificationCompat
        // ignores the empty channel id.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel("kim.hsl", "ForegroundService")
            } else {
                ""
            }
        val notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
        // The id must not be 0, which startForeground rejects.
        startForeground(NOTIFICATION_ID, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(
        channelId: String,
        channelName: String
    ): String {
        // IMPORTANCE_NONE keeps the channel from showing its notifications; the same id is
        // returned so the builder posts to it.
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_NONE
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    val bind = TimerBind()

    inner class TimerBind : Binder() {
        // Filled from the token cache when the heartbeat starts, and left empty when the cache has
        // no token.
        var accessToken: String = ""

        //开启心跳计时
          fun startHeartbeatCountDownTimer(activity: Activity) {
            // Cancelling first means repeated calls never leave two heartbeat loops running.
            cancelHeartCountTimer()
              accessTokenCache = AccessTokenCache(activity, FunnyChannelManager.getFunnyAppId())
              accessTokenCache!!.accessToken?.let { accessToken = it.accessToken }
              refreshMinorInfo()
            // Runs 5 * 60 * 1000 = 300000 ms with 1000 ms ticks; onTick does nothing, so only
            // onFinish matters.
            heartCountDownTimer = object : CountDownTimer(5 * 60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // After startHeartbeatCountDownTimer the cache is always non-null, so in
                    // practice it is rebuilt on every heartbeat.
                    if (accessTokenCache != null){
                        accessTokenCache = AccessTokenCache(activity, FunnyChannelManager.getFunnyAppId())
                    }
                    refreshMinorInfo()
                    // Restarting the same timer from its own onFinish makes the heartbeat repeat
                    // every five minutes until cancelHeartCountTimer is called.
                    heartCountDownTimer!!.start()
                }
            }
            heartCountDownTimer?.start()
        }


        //开启防沉迷计时
        internal fun startMinorCountDownTimer(time: Long) {
            // Replaces any earlier minor timer, so only the newest remaining time from the server
            // is counted down.
            cancelMinorCountTimer()
            // time is in milliseconds, for example 90 seconds left arrives as 90000.
            minorCountDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                //      刷新防沉迷数据
                override fun onFinish() {
                    refreshMinorInfo()
                }
            }
            minorCountDownTimer?.start()
        }

        //      清除计时器
        fun cancelMinorCountTimer() {
            // Does nothing when no timer is held; clearing the field lets later starts see that
            // none is running.
            if (minorCountDownTimer != null) {
                minorCountDownTimer!!.cancel()
                minorCountDownTimer = null
            }
        }

        //      清楚心跳计时
        fun cancelHeartCountTimer() {
            if (heartCountDownTimer != null) {
                heartCountDownTimer!!.cancel()
                heartCountDownTimer = null
            }
        }

        internal fun refreshMinorInfo() {
            // The request runs on the IO dispatcher, then results are applied on Main, where the
            // fields are written and the CountDownTimer is created on a thread with a Looper.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    val response = FunnyApi.getMinorInfo()
                    withContext(Dispatchers.Main) {
                        if (response.isSuccess()) {
                            // The server gives seconds, so a value of 120 becomes 120000 ms here.
                            remainTime = response.responseData.remainTime * 1000
                            minorFlag = response.responseData.minorFlag
                            // Adults start no minor timer, so the next fetch comes only from the
                            // heartbeat. A minor with no time left gets the limits page now, or
                            // on the next resume when the app is in the background.
                            if (minorFlag && remainTime > 0) {
                                //开启防沉迷计时
                                startMinorCountDownTimer(remainTime.toLong())
                            } else if (minorFlag) {
                                if (FunnyActivityLifecycleCallback.isForeground) {
                                    FunnyLoginManager.callMinorLimitsPage()
                                } else {
                                    FunnyChannelManager.setRemainTimeEnd(true)
                                }
                            }
                        } else {
                            FunnyLoginManager.returnErrorLoginResult(response.errorData)
                        }
                    }
                }

            }
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 1

        @JvmStatic
        var sIsNppaEnable = false
    }

}
