/*
 * Runs the verify callback stored on UnityCommunicationManager in a coroutine, then returns
 * success with null data at once; param is unused.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NativeVerifyLimitRequest : IRequest<String, FunnyVerifyLimitsBean> {
    override fun request(param: String): FunnyApiResponse<FunnyVerifyLimitsBean> {
        // No dispatcher is given, so this runs on Dispatchers.Default, not the main thread; the
        // let skips the call when no callback is set.
        GlobalScope.launch {
            UnityCommunicationManager.verifyActionCallBack?.let { it() }
        }
        return FunnyApiResponse.createAsSuccess(null)
    }
}
