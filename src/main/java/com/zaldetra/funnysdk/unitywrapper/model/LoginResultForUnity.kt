/*
 * Login result sent to Unity as the reply to "login": the access token (with its id token) and the
 * user's profile, under snake_case JSON names. Either part is null when the result lacks it.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.zaldetra.funnysdk.auth.FunnyRequestResult

data class LoginResultForUnity(
    val access_token: AccessTokenForUnity?,
    val profile: FunnyUserProfile?
) {
    companion object {
        fun convertFunnyResult(loginResult: FunnyRequestResult): LoginResultForUnity {
            return LoginResultForUnity(
                AccessTokenForUnity.convertFromFunnyLoginResult(loginResult),
                loginResult.funnyProfile?.let { FunnyUserProfile.convertFunnyProfile(it) }
            )
        }
    }
}
