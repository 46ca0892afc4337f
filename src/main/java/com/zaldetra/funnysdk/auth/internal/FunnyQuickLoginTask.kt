/*
 * Decides whether quick login may continue. When the application's boolean meta-data flag is set
 * and the login way is 207, it loads an InitTask class by reflection and calls its static startUp
 * with a callback. That callback either continues quick login, or reports a failed login result
 * and closes the auth activity. In every other case quick login goes on directly, with no TapTap
 * step.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.auth.listener.IAntiAddictionCallBack
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventLoginResult
import com.zaldetra.funnysdk.bootstrap.event.Status
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.getLoginWay
import com.zaldetra.funnysdk.utils.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 快捷登录任务：处理 TapTap 防沉迷的可选策略后继续快捷登录。
 * 若 TapTap 限制提示则上报失败并关闭页面，否则继续原快捷登录流程。
 */
internal class FunnyQuickLoginTask(
    private val controller: FunnyAuthenticationController,
    private val loginAppendInfo: LoginAppendInfo
) {
    suspend operator fun invoke() {
        val isTapTap = ParcelUtils.getBoolMetaData(
            controller.outActivity.application,
            "com.zaldetra.funnysdk.taptap"
        )
        if (isTapTap && getLoginWay() == Constants.LOGIN_WAY_TAPTAP) {
            // The class is found only at run time, so this file has no compile-time dependency on
            // it. If the class is missing, Class.forName throws and the exception propagates out
            // of invoke.
            val initTaskClass = Class.forName("com.zaldetra.funnysdk.taptap.task.InitTask")
            val startUpMethod = initTaskClass.getMethod("startUp", IAntiAddictionCallBack::class.java)
            // A null receiver means startUp must be static. invoke returns as soon as this call
            // does and never waits for block, so the outcome arrives only through the callback.
            startUpMethod.invoke(null, object : IAntiAddictionCallBack {
                override fun block(isBlock: Boolean) {
                    if (!isBlock) {
                        logDebug("TapTap login not limit，funny account quick login going!")
                        controller.quickLoginProcess(loginAppendInfo)
                    } else {
                        logDebug("TapTap login limited，funny account quick login been ignored!")
                        TrackDataManager.reportEvent(
                            FunnyEventLoginResult.buildResult(
                                null,
                                Status.FAILED.code,
                                "",
                                controller.funnyChannelNum,
                                controller.quickLoginWay
                            )
                        )
                        // Finishing the activity goes through the controller's main scope because
                        // the thread that calls block is not known here.
                        controller.mainScope.launch(Dispatchers.Main) {
                            controller.authenticationActivity?.finishAuthActivity()
                        }
                    }
                    // This runs after either branch, so the setter is handed null every time a
                    // result arrives.
                    val method = initTaskClass.getMethod(
                        "setIAntiAddictionCallBack",
                        IAntiAddictionCallBack::class.java
                    )
                    method.invoke(null, null)
                }
            })
        } else {
            controller.quickLoginProcess(loginAppendInfo)
        }
    }
}
