/*
 * Verification-code login fields; the device ID and name come from the base class.
 */
package com.zaldetra.funnysdk.api.login

class LoginByChkCodeRequestParam(
        var account: String,
        var app_id: String,
        var chk_code: String
) : BaseRequestParam() {


}
