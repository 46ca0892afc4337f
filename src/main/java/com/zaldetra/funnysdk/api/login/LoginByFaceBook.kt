/*
 * Starts Facebook authentication through the login controller on a main-thread coroutine. request
 * returns an empty success before that coroutine runs, and it ignores the string parameter.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginByFaceBook : IRequest<String, LoginResponse> {
    override fun request(param: String): FunnyApiResponse<LoginResponse> {

      GlobalScope.launch(Dispatchers.Main) {
          UnityCommunicationManager.funnyLoginController
            .loginAuthentic("facebook","",null)
        }
        return FunnyApiResponse.createAsSuccess(null)
    }

}
