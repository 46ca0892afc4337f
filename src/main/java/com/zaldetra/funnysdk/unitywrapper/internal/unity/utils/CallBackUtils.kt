/*
 * Routes SDK API responses back to Unity by posting them onto the shared FunnyCallbackUtils
 * handler, so the Unity callback runs on that handler's thread, not the caller's. Each
 * scope-specific entry point runs the same private delivery step. The login and verify scopes then
 * clear their UnityCommunicationManager listeners inside the same posted task, while the people
 * and bind scopes leave listeners in place.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity.utils

import com.unity3d.player.UnityPlayer
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.unitywrapper.FunnyCallbackUtils
import com.zaldetra.funnysdk.unitywrapper.R
import com.zaldetra.funnysdk.unitywrapper.internal.unity.FunnyUnityCallBack
import com.zaldetra.funnysdk.utils.getFunnyString

fun callBack2UnityInLoginScope(iUnityCallBack: FunnyUnityCallBack, funnyApiResponse: FunnyApiResponse<*>, sucJsonStr:String? = null){
    FunnyCallbackUtils.handler.post {
        callback2Unity(funnyApiResponse,iUnityCallBack,sucJsonStr)
        // This is cleared only after delivery, inside the same posted task, so the listener stays
        // registered until Unity has been called back.
        UnityCommunicationManager.setRequestCallBackListener(null)
    }
}
fun callBack2UnityInLoginVerifyScope(iUnityCallBack: FunnyUnityCallBack, funnyApiResponse: FunnyApiResponse<*>, sucJsonStr:String? = null){
    FunnyCallbackUtils.handler.post {
        callback2Unity(funnyApiResponse,iUnityCallBack,sucJsonStr)
        // The verify scope clears both the verify action and the request listener, whereas the
        // login scope clears only the request listener.
        UnityCommunicationManager.setVerifyActionCallBack(null)
        UnityCommunicationManager.setRequestCallBackListener(null)
    }
}
fun callBack2UnityInPeopleScope(iUnityCallBack: FunnyUnityCallBack, funnyApiResponse: FunnyApiResponse<*>, sucJsonStr:String? = null){
    FunnyCallbackUtils.handler.post {
        callback2Unity(funnyApiResponse,iUnityCallBack,sucJsonStr)
    }
}
/**
 * This takes the response before the callback, the reverse of the other scopes' parameter order.
 */
fun callBack2UnityInBindScope(funnyApiResponse: FunnyApiResponse<*>, iUnityCallBack: FunnyUnityCallBack, sucJsonStr:String? = null){
    FunnyCallbackUtils.handler.post {
        callback2Unity(funnyApiResponse,iUnityCallBack,sucJsonStr)
    }
}

// Delivers the response to Unity; a 401 is reported with the localized token-expired message
private fun callback2Unity(funnyApiResponse: FunnyApiResponse<*>, iUnityCallBack: FunnyUnityCallBack, sucJsonStr:String?){
    if (funnyApiResponse.isSuccess()){
        // A JSON string passed in by the caller is used as is; only when it is null is
        // responseData serialized.
        val json = sucJsonStr ?: JSONUtils.toJson(funnyApiResponse.responseData)
        iUnityCallBack.OnSuccessHandler(json)
    }else{
        val httpCode = funnyApiResponse.errorData.httpResponseCode
        val message = if (httpCode == 401){
            getFunnyString(UnityPlayer.currentActivity, R.string.funny_token_expired)
        }else{
            funnyApiResponse.errorData.message
        }
        iUnityCallBack.OnFailureHandler(httpCode,message ?: "")
    }
}
