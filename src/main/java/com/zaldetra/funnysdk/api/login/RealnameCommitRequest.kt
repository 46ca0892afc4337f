/*
 * Submits a real-name check built from a JSON object. The name and ID are read and handed to the
 * login controller's verifyLimits on an IO coroutine. The returned success holds null data, not
 * the verification outcome.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.internal.FunnyWebLoginDialog
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class RealnameCommitRequest : IRequest<JSONObject, FunnyVerifyLimitsBean> {

    override fun request(param: JSONObject): FunnyApiResponse<FunnyVerifyLimitsBean> {
        // optString gives an empty string for a missing key, so absent fields reach verifyLimits
        // as empty strings rather than null.
        val cardName = param.optString("realname")
        val cardId = param.optString("cardID")
        // Verification runs in the background; the caller gets an immediate success.
        GlobalScope.launch(Dispatchers.IO) {
            UnityCommunicationManager.funnyLoginController
                .verifyLimits("realName", "", cardName, cardId, FunnyWebLoginDialog.nickName, null)
        }
        return FunnyApiResponse.createAsSuccess(null)
    }
}
