/*
 * Facebook login fields, plus the device ID and name from the base class.
 */
package com.zaldetra.funnysdk.api.login

class LoginByFaceBookRequestParam(
    var app_id: String,
    var correlated_name: String,
    var input_token: String
) : BaseRequestParam() {

}
