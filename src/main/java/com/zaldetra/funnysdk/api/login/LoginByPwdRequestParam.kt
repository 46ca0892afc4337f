/*
 * Request body for a password login. The geetest fields and status default to empty strings.
 */
package com.zaldetra.funnysdk.api.login

class LoginByPwdRequestParam(
    var account: String,
    var app_id: String,
    var geetest_challenge: String = "",
    var geetest_seccode: String = "",
    var geetest_validate: String = "",
    var password: String,
    var status: String = ""
) : BaseRequestParam()
