/*
 * Signs up an account through the authentication client's loginBySignUp call, then passes the
 * response to processLoginResult before returning it.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.internal.nwclient.FunnyAuthenticationApiClient
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient
import com.zaldetra.funnysdk.utils.MD5Helper
import com.zaldetra.funnysdk.utils.processLoginResult

internal class RegisterAccountRequest : IRequest<LoginBySignUpRequestParam, LoginResponse> {

    override fun request(param: LoginBySignUpRequestParam): FunnyApiResponse<LoginResponse> {
        return FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginBySignUp(
                param.apply {
                    // The param is changed in place, so the caller's object keeps the getMD5String
                    // result, and reusing that object would transform the value again.
                    password = MD5Helper.getMD5String(password)
                }
            )
        ).apply {
            processLoginResult(this)
        }
    }
}
