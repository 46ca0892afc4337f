/*
 * Calls revokeDeleteAccount on the login controller and then reports success with null data; the
 * string parameter is never read.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.unity.UnityCommunicationManager

internal class RecallAccountDeleteRequest: IRequest<String, String> {

    override fun request(param: String): FunnyApiResponse<String> {
        UnityCommunicationManager.funnyLoginController.revokeDeleteAccount()
        return FunnyApiResponse.createAsSuccess(null)
    }
}
