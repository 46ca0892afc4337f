/*
 * Forwards the activation code from the JSON parameter to the login controller's limit check on an
 * IO coroutine. It reports success at once, without waiting for that check.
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

class ActivationCodeRequest : IRequest<JSONObject, FunnyVerifyLimitsBean> {
    override fun request(param: JSONObject): FunnyApiResponse<FunnyVerifyLimitsBean> {

        // optString returns an empty string when the key is missing, so the check still runs, with
        // an empty code.
        val code=param.optString("activation_code")

        GlobalScope.launch(Dispatchers.IO) {
            UnityCommunicationManager.funnyLoginController.verifyLimits("activeCode",code,null,null, FunnyWebLoginDialog.nickName,null)
        }

        return FunnyApiResponse.createAsSuccess(null)
    }

}
