/*
 * Holds the token fields sent to Unity, serialized under snake_case JSON names, and builds them
 * from a login result. expires_in carries the credential's millisecond value.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.auth.FunnyRequestResult

data class AccessTokenForUnity(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
    @SerializedName("id_token")
    val idToken: String = ""
) {
    companion object{
        fun convertFromFunnyLoginResult(loginResult: FunnyRequestResult): AccessTokenForUnity? {
            // A missing id token becomes an empty string, but a missing credential or access token
            // makes the whole conversion return null.
            val identityToken = loginResult.funnyIdToken?.let { Gson().toJson(it) } ?: ""
            return loginResult.funnyCredential?.accessToken?.let{ acToken ->
                AccessTokenForUnity(acToken.tokenString, acToken.expiresInMillis, identityToken)
            }
        }
    }
}
