/*
 * Shows the tips page in a web dialog, passing the login URL that the login starter saved on the
 * controller. The auth activity is closed once right away and again from the dialog's callback.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen

/**
 * 展示登录后提示的 Web 弹窗并关闭认证页面，随后上报页面打开事件。
 */
internal class FunnyLogoutDialogTask(
    private val controller: FunnyAuthenticationController
) {
    suspend operator fun invoke() {
        FunnyWebLoginDialog().show(
            FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.tipsAfterLoginPath,
            controller.webLoginUrl,
            controller.iLoginWebViewInterface
        ) {
            controller.authenticationActivity?.finishAuthActivity()
        }
        // This call runs as soon as show returns, not when the dialog closes. Both finish calls
        // skip a null activity.
        controller.authenticationActivity?.finishAuthActivity()
        TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_DELETE_ACCOUNT))
    }
}
