/*
 * Fetches a user profile through the authentication client's getProfile call, using the access
 * token from a JSON object. It returns the client's response unchanged.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.internal.nwclient.FunnyAuthenticationApiClient
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient
import com.zaldetra.funnysdk.utils.appendBear
import org.json.JSONObject

internal class UserProfileRequest: IRequest<JSONObject, FunnyProfile> {

    override fun request(param: JSONObject): FunnyApiResponse<FunnyProfile> {

        return FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.getProfile(
                param.optString("access_token").appendBear()
            )
        )
    }
}
