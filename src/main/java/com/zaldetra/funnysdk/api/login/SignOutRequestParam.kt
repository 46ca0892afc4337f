package com.zaldetra.funnysdk.api.login

internal class SignOutRequestParam(val access_token: String)
