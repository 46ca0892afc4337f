/*
 * Request body for a Google login, with the ID token and email.
 */
package com.zaldetra.funnysdk.api.login

class LoginByGoogleRequestParam(
    var app_id: String,
    var correlated_name: String,
    var id_token: String,
    var email: String
) : BaseRequestParam()
