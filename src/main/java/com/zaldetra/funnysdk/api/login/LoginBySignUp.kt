/*
 * Replaces the password with its MD5Helper hash and sends a sign-up login. It returns the server
 * response directly.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.utils.MD5Helper

class LoginBySignUp : IRequest<LoginBySignUpRequestParam, LoginResponse> {
    override fun request(param: LoginBySignUpRequestParam): FunnyApiResponse<LoginResponse> {
        // This mutates the caller's param in place, so reusing it would hash the password twice.
        param.password = MD5Helper.getMD5String(param.password)
        return FunnyApi.loginBySignUp(param)
    }
}
