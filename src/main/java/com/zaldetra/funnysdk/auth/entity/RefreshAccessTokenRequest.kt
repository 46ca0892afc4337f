/*
 * Bundles a refresh token, client id and grant type, all read-only.
 */
package com.zaldetra.funnysdk.auth.entity

class RefreshAccessTokenRequest (
    val refresh_token : String,
    val client_id : String,
    val grant_type : String
)
