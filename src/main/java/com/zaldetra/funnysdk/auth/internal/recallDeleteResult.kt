/*
 * Reports a token-expired login failure through FunnyLoginManager, then ends the caller's flow by
 * passing an error result built from the response to uiCallBack.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.utils.getFunnyString

internal suspend fun FunnyAuthenticationController.recallDeleteResult(
    funnyResponse: FunnyApiResponse<*>,
    uiCallBack: suspend (FunnyRequestResult) -> Unit,
) {
    // The failure notice is sent before uiCallBack runs.
    FunnyLoginManager.returnErrorLoginResult(
        getFunnyString(
            outActivity, R.string.funny_token_expired
        )
    )
    // 以错误结果回调uiCallBack
    return uiCallBack(FunnyRequestResult.error(funnyResponse))
}
