/*
 * Fetches the app's init info (login methods, pay items, nppa flag) through FunnyApi for the
 * active app id and the host's package name, and hands the result to the callback listener.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.unity.UnityCommunicationManager

class AppInfoRequest : IRequest<String, InitializeInfoBean> {
    override fun request(param: String): FunnyApiResponse<InitializeInfoBean> {
        val response = FunnyApi.getInitInfoInSync(
            FunnyChannelManager.getFunnyAppId(), FunnyChannelManager.getActivity().packageName
        )
        UnityCommunicationManager.getRequestCallBackListener()?.invoke(response)
        return response

    }

}
