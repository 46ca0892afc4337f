/*
 * Starts a QQ sign-in through the shared login controller on the main thread. It reports success
 * at once, without waiting for the sign-in outcome.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginByQQ : IRequest<String, LoginResponse> {
    override fun request(param: String): FunnyApiResponse<LoginResponse> {
        // The string parameter is ignored, and this coroutine may still be pending when request
        // returns.
        GlobalScope.launch(Dispatchers.Main) {
            UnityCommunicationManager.funnyLoginController.loginAuthentic(
                "qq",
                "",
                null
            )
        }
        return FunnyApiResponse.createAsSuccess(null)
    }
}
