/*
 * Logs in with a verification code and returns FunnyApi's response directly, rather than reporting
 * it through the callback listener.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi

//验证码 登入
class LoginByChkCode : IRequest<LoginByChkCodeRequestParam, LoginResponse> {
    override fun request(param: LoginByChkCodeRequestParam): FunnyApiResponse<LoginResponse> {

        return FunnyApi.loginByChkCode(param)

    }

}
