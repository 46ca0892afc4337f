/*
 * Fetches PC info through FunnyApi and delivers it only to the registered callback listener. The
 * parameter is ignored, and the return is always an empty success.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.unity.UnityCommunicationManager

class GetPcInfo : IRequest<String, LoginResponse> {
    override fun request(param: String): FunnyApiResponse<LoginResponse> {
        FunnyApi.getPCInfo().let {
            UnityCommunicationManager.getRequestCallBackListener()?.invoke(it)
        }
        return FunnyApiResponse.createAsSuccess(null)
    }

}
