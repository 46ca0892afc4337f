/*
 * Gson-mapped token verification result whose JSON keys client_id and expire_in differ from the
 * property names.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.google.gson.annotations.SerializedName

data class VerifyAccessTokenResult(
    @SerializedName("client_id") val channelId: String,
    val scope: String,
    @SerializedName("expire_in") val expireIn: Long
)
