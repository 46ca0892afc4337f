/*
 * Request body for sign-up: account, app id, check code and password.
 */
package com.zaldetra.funnysdk.api.login

class LoginBySignUpRequestParam(
    var account: String,
    var app_id: String,
    var chk_code: String,
    var password: String
) : BaseRequestParam()
