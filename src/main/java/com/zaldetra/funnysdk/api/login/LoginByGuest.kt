/*
 * Logs in as a guest. It fetches the guest id through a callback, runs the blocking login call off
 * the main thread, and passes the outcome to the Unity bridge. On success it builds login details
 * marked as a guest login on the FUNNY platform and triggers redirection. On failure it hands the
 * raw response to the registered callback listener. The value returned from request is only an
 * immediate success with null data.
 */
package com.zaldetra.funnysdk.api.login

import android.os.Looper
import com.zaldetra.funnysdk.FunnyAmr
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyChannel
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginByGuest : IRequest<String, LoginResponse> {
    override fun request(param: String): FunnyApiResponse<LoginResponse> {
        FunnyChannelManager.getGuestId { guestId ->
            // The login request is blocking, so keep it off the main thread
            if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
                GlobalScope.launch(Dispatchers.IO) {
                    handle(guestId)
                }
            } else {
                // The callback is already on a worker thread, so the blocking call runs inline.
                handle(guestId)
            }
        }
        return FunnyApiResponse.createAsSuccess(null)
    }

    private fun handle(guestId: String) {
        val apiResponse = FunnyApi.loginByGuest(
            LoginByGuestRequestParam(
                FunnyChannelManager.getFunnyAppId(),
                guestId
            )
        )

        if (apiResponse.isSuccess) {
            val response: LoginResponse = apiResponse.responseData
            val loginInfo = LoginAppendInfo.Builder()
                .setAmr(FunnyAmr.GUEST.shortCut)
                .setPlatform(FunnyChannel.FUNNY.shortCut)
                .setRegister(response.is_register)
                .setBindAccount(response.bind_account)
                .setBindAccountCode(response.bind_account_code)
                .build()
            UnityCommunicationManager.didRedirection(loginInfo)
        } else {
            // If no listener is set, the failure is dropped silently.
            UnityCommunicationManager.requestCallBackListener?.invoke(apiResponse)
        }
    }
}
