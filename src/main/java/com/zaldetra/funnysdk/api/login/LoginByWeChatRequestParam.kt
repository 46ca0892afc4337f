/*
 * Holds WeChat login fields app_id and code on top of BaseRequestParam.
 */
package com.zaldetra.funnysdk.api.login

class LoginByWeChatRequestParam(
    var app_id: String,
    var code: String
) : BaseRequestParam()
