package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi

class LoginBySignUp : IRequest<LoginBySignUpRequestParam, LoginResponse> {
    override fun request(param: LoginBySignUpRequestParam): FunnyApiResponse<LoginResponse> {
        return FunnyApi.loginBySignUp(param)
    }
}
