/*
 * Request body for a QQ login: the access token plus the app id.
 */
package com.zaldetra.funnysdk.api.login

class LoginByQQRequestParam(
    var access_token: String,
    var app_id: String
) : BaseRequestParam()
