/*
 * Nests an access token under an accessToken key and serializes the wrapper with Gson.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.google.gson.Gson

data class AccessToken4UnityWrapper(
    val accessToken: AccessTokenForUnity
){
    fun toAccessTokenWrapperJson(): String{
        return Gson().toJson(this)
    }
}
