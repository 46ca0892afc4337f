package com.zaldetra.funnysdk.api.login

internal class VerifyActiveCodeRequestParam(
    val activation_code: String
) : VerifyBaseRequestParam()
