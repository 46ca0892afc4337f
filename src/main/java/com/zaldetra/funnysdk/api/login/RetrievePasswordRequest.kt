/*
 * Changes a password through the authentication client's changePwd call, then hands the response
 * to the Unity callback listener before returning it.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.internal.nwclient.FunnyAuthenticationApiClient
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.utils.MD5Helper

internal class RetrievePasswordRequest: IRequest<ChangePwdRequestParam, LoginResponse> {

    override fun request(param: ChangePwdRequestParam): FunnyApiResponse<LoginResponse> {

        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.changePwd(
                param.apply {
                    // This mutates the caller's param object in place.
                    password = MD5Helper.getMD5String(password)
                }
            )
        )
        // When requestCallBackListener is null, nothing is notified, but the response is still
        // returned.
        UnityCommunicationManager.requestCallBackListener?.invoke(response)
        return response
    }
}
