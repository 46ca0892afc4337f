/*
 * Calls FunnyApi.getOauthItem on a background coroutine and forwards that value, unchanged, to Unity
 * through the bind-scope callback.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInBindScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
fun fetchBindInfoTask(
    iUnityCallBack: FunnyUnityCallBack
) {
    GlobalScope.launch {
        // The value is read once, at the moment this line runs.
        val response = FunnyApi.getOauthItem()
        callBack2UnityInBindScope(
            response, iUnityCallBack
        )
    }
}
