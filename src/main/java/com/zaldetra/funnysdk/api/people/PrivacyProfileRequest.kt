/*
 * Answers a private-profile request by returning the FunnyApi.getPrivateInfo() response, whose
 * payload is a UserPrivateInfo with sex and birthday.
 */
package com.zaldetra.funnysdk.api.people

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.api.people.model.UserPrivateInfo
import com.zaldetra.funnysdk.auth.internal.FunnyApi

internal class PrivacyProfileRequest : IRequest<String, UserPrivateInfo> {
    override fun request(param: String): FunnyApiResponse<UserPrivateInfo> {
        return FunnyApi.getPrivateInfo()
    }
}
