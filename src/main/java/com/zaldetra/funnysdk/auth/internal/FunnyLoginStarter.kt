/*
 * Runs the login start in a fixed order. It reports a page-open event first, then looks up the
 * login methods, and the URL from that lookup is kept on the controller before the login step uses
 * it.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 启动登录入口：上报打开页面事件并异步获取登录方式，随后在主线程启动 Web 登录。
 */
internal class FunnyLoginStarter(
    private val controller: FunnyAuthenticationController
) {
    suspend operator fun invoke() {
        TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_LOGIN))
        controller.getLoginMethods { url ->
            controller.webLoginUrl = url
            // The URL is already stored for later tasks such as the logout dialog, and
            // startFunnyLogin then runs on the main dispatcher whichever thread delivered the
            // callback.
            withContext(Dispatchers.Main) {
                controller.startFunnyLogin(
                    FunnyAuthenticationController.webLoginMethodsString,
                    url
                )
            }
        }
    }
}
