/*
 * Holds Twitter login fields app_id, correlated_name and user_id on top of BaseRequestParam.
 */
package com.zaldetra.funnysdk.api.login

class LoginByTwitterRequestParam(
    var app_id: String,
    var correlated_name: String,
    var user_id: String
) : BaseRequestParam()
