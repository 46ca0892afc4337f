/*
 * Stamps the app ID onto the request, sends it through FunnyApi and hands the result to the
 * callback listener.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.unity.UnityCommunicationManager

class CreateCode  : IRequest<CreateCodeRequestParam, CreateCodeResponse> {
    override fun request(param: CreateCodeRequestParam): FunnyApiResponse<CreateCodeResponse> {
        // Overwrites any app_id the caller set.
        param.app_id= FunnyChannelManager.getFunnyAppId()
        FunnyApi.createCode(param).let {
            // With no listener registered, the result is dropped.
            UnityCommunicationManager.getRequestCallBackListener()?.invoke(it)
        }
        return FunnyApiResponse.createAsSuccess(null)
    }

}
