/*
 * Starts a TapTap login through the Unity login controller on the main thread and returns at once;
 * param is ignored and no login data comes back here.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginByTapTap : IRequest<String, LoginResponse> {
    override fun request(param: String): FunnyApiResponse<LoginResponse> {
        GlobalScope.launch(Dispatchers.Main) {
            UnityCommunicationManager.funnyLoginController.loginAuthentic("taptap", "", null)
        }
        // Returns before the launched coroutine runs, so success only means the login was started.
        return FunnyApiResponse.createAsSuccess(null)
    }
}
