/*
 * Fetches the login methods and stores them as webLoginUrl. In the web login UI it then verifies
 * limits at once; otherwise it hands the methods to Unity and waits for Unity's verify callback
 * before verifying.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.utils.isWebLoginUI

// 快速登录流程：获取登录方式后，Web登录UI直接校验；否则交给Unity，并在其回调时校验.
internal suspend fun FunnyAuthenticationController.quickLoginProcess(
    loginAppendInfo: LoginAppendInfo,
) {
    getLoginMethods { methods ->
        webLoginUrl = methods
        if (isWebLoginUI.get()) {
            verifyLimit(funnyChannelNum)
        } else {
            authenticationActivity?.finishAuthActivity()
            UnityCommunicationManager.loginPrepare(
                FunnyAuthenticationController.webLoginMethodsString + methods
            )
            // Only this deferred path passes loginAppendInfo, while the web UI path calls
            // verifyLimit with the channel alone.
            UnityCommunicationManager.setVerifyActionCallBack {
                verifyLimit(funnyChannelNum, appendInfo = loginAppendInfo)
            }
        }
    }
}
