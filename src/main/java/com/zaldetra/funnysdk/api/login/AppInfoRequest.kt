/*
 * Starts the login flow through FunnyApi and returns an empty success at once, so the returned
 * response never carries the login result.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi

class AppInfoRequest : IRequest<String, InitializeInfoBean> {
    override fun request(param: String): FunnyApiResponse<InitializeInfoBean> {
        FunnyApi.callFunnyLogin()
        return FunnyApiResponse.createAsSuccess(null)

    }

}
