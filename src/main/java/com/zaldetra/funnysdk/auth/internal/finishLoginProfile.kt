/*
 * Ends a login by marking the pending authentication intent as handled, then passes the result to
 * the auth activity if one exists.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.auth.FunnyRequestResult

// 登录过程结束
internal suspend fun FunnyAuthenticationController.finishLoginProfile(
    funnyLoginResult: FunnyRequestResult,
) {
    authenticationStatus.authenticationIntentHandled()
    // 回调FunnyAuthenticationActivity，传回登录结果
    authenticationActivity?.onAuthenticationFinished(funnyLoginResult)
}
