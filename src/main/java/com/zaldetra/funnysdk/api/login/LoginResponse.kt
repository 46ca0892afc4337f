/*
 * Login result where every field has a default, so an empty instance has a null access_token,
 * false flags and zero expires_in.
 */
package com.zaldetra.funnysdk.api.login

class LoginResponse (
    var access_token: String? = null,
    var bind_account: Boolean = false,
    var bind_account_code: String = "",
    var expires_in: Long = 0,
    var is_register: Boolean = false,
    var refresh_token: String = "",
    var token_code: String = ""
)
