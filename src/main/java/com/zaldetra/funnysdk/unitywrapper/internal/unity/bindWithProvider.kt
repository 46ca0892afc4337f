/*
 * Binds through a channel chosen by its code string, on a background coroutine, and reports to
 * Unity whether or not that code matches a channel.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.api.bind.BindChannel
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInBindScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
fun bindWithProviderTask(
    provide: String, iUnityCallBack: FunnyUnityCallBack
) {
    GlobalScope.launch {
        // Compares provide against each BindChannel's code with exact, case-sensitive equality.
        // The first match wins, and an unknown string gives null.
        val channel = BindChannel.values().firstOrNull { it.code == provide }
        if(channel == null) {
            // With no match, an INTERNAL_ERROR response naming the requested provider is sent, so
            // Unity still gets an answer.
            val response = FunnyApiResponse.createAsError<String>(FunnyApiResponseCode.INTERNAL_ERROR, FunnyApiError("can`t find provide: $provide"))
            callBack2UnityInBindScope(response, iUnityCallBack)
        } else {
            // The matched channel's action is given null as its argument, while the email and
            // phone flows pass a request parameter.
            channel.action.invoke(null) {
                callBack2UnityInBindScope(it as FunnyApiResponse<*>, iUnityCallBack, "")
            }
        }
    }
}
