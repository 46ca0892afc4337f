/*
 * Request body for a guest login: the app id plus the guest id.
 */
package com.zaldetra.funnysdk.api.login

class LoginByGuestRequestParam(
    var app_id: String,
    var guest_id: String
) : BaseRequestParam()
