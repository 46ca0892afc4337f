/*
 * Holds TapTap login fields app_id, kid and mac_key on top of BaseRequestParam.
 */
package com.zaldetra.funnysdk.api.login

class LoginByTapTapRequestParam(
    var app_id: String,
    var kid: String,
    var mac_key: String
) : BaseRequestParam()
