package com.zaldetra.funnysdk.api.login

internal open class VerifyBaseRequestParam(
    var quick_login: Boolean = false
)
