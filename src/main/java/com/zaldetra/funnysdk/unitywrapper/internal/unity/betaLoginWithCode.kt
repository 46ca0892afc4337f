/*
 * Starts a sandbox login with a code on a GlobalScope coroutine and reports the result to Unity,
 * so this returns at once and the callback fires later.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.unity.SandBoxDelegate
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
fun betaLoginWithCodeTask(
    code: String,
    iUnityCallBack: FunnyUnityCallBack
) {
    GlobalScope.launch {
        // If sISandBoxDelegate is null, or the call yields null, an INTERNAL_ERROR response is
        // built instead, so Unity always receives a response.
        val response = SandBoxDelegate.sISandBoxDelegate?.requestAccountCodeLogin(code)
            ?: FunnyApiResponse.createAsError<Any>(FunnyApiResponseCode.INTERNAL_ERROR, FunnyApiError("sandbox not inject!"))
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
