/*
 * Rejects Apple login: a CANCEL error goes to any registered listener, while the caller still gets
 * an empty success.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.unity.UnityCommunicationManager

class LoginByApple : IRequest<String, LoginResponse> {


    override fun request(param: String): FunnyApiResponse<LoginResponse> {

        UnityCommunicationManager.getRequestCallBackListener()?.let {
            // The user-facing message says this channel is not supported and asks for another
            // login method.
            it.invoke(FunnyApiResponse.createAsError<LoginResponse>(
                FunnyApiResponseCode.CANCEL,
                FunnyApiError("暂不支持该渠道，请重新选择登录方式")))
        }
        return FunnyApiResponse.createAsSuccess(null)

    }

}
