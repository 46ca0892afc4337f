/*
 * Holds a PC token result; access_token defaults to empty and expires_in to -1.
 */
package com.zaldetra.funnysdk.api.login

class PCTokenResponse(
    var access_token: String = "",
    var expires_in: Long = -1
)
