/*
 * Calls FunnyApi.recallDelete on the IO dispatcher, passing success to the Unity listener and
 * failure to both the UI callback and the listener.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class FunnyAuthenticationController {

    suspend fun recallDelete(uiCallBack: ((Boolean, Any?) -> Unit)) {
        return withContext(Dispatchers.IO) {
            val resTemp = FunnyApi.recallDelete()
            if (resTemp.isSuccess) {
                // On success uiCallBack is not invoked here; it is only handed on to the re-run.
                UnityCommunicationManager.requestCallBackListener?.invoke(resTemp)
                // Retry the request once the pending verification action completes
                UnityCommunicationManager.setVerifyActionCallBack {
                    recallDelete(uiCallBack)
                }
            } else {
                // Switches to Main so the UI callback runs on the main thread.
                withContext(Dispatchers.Main) {
                    uiCallBack.invoke(false, resTemp)
                }
                // A null error message becomes an empty string.
                UnityCommunicationManager.requestCallBackListener?.invoke(
                    FunnyApiResponse.createAsError(
                        resTemp.responseCode,
                        FunnyApiError(resTemp.errorData.message ?: "")
                    )
                )
            }
        }
    }
}
