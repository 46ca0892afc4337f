/*
 * Reads sex and birthday from a JSON object and submits them through FunnyApi.putPrivateInfo,
 * returning its response, which carries no payload.
 */
package com.zaldetra.funnysdk.api.people

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import org.json.JSONObject

internal class CommitPrivateInfoRequest : IRequest<JSONObject, Void> {
    override fun request(param: JSONObject): FunnyApiResponse<Void> {
        // optString returns an empty string for a missing key, so an absent field is sent as empty
        // rather than throwing.
        return FunnyApi.putPrivateInfo(
            param.optString(KEY_SEX),
            param.optString(KEY_BIRTHDAY)
        )
    }

    companion object {
        const val KEY_SEX: String = "sex"
        const val KEY_BIRTHDAY: String = "birthday"
    }
}
