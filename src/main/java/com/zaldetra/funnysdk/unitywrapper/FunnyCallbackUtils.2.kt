/*
 * Reports native results to the Unity callback. Every helper builds a NativeResult and passes it
 * to onCompleteAndRemove, which posts OnComplete(taskID, result JSON) to
 * FunnyCallbackUtils.handler and then removes that task from sCallBackHashMap.
 */
package com.zaldetra.funnysdk.unitywrapper

import com.zaldetra.funnysdk.unitywrapper.constant.sCallBackHashMap
import com.zaldetra.funnysdk.unitywrapper.model.ErrorForUnity
import com.zaldetra.funnysdk.unitywrapper.model.NativeResult

internal fun sendSuccessData(nativeResult: NativeResult?, funnySDKCallBackInfo: FunnySDKCallBackInfo?){
    onCompleteAndRemove(nativeResult, funnySDKCallBackInfo)
}

/**
 * Returns silently when the result, the info or its taskID is null, so no callback fires and the
 * map entry stays.
 */
internal fun onCompleteAndRemove(nativeResult: NativeResult?, funnySDKCallBackInfo: FunnySDKCallBackInfo?) {
    if (nativeResult == null || funnySDKCallBackInfo == null)
        return
    val taskid = funnySDKCallBackInfo.model?.taskID ?: return

    FunnyCallbackUtils.handler.post {
        funnySDKCallBackInfo.callback?.OnComplete(taskid, nativeResult.toJson())
        // Removal runs inside the posted block after the callback, so the entry remains until the
        // handler runs it.
        sCallBackHashMap.remove(taskid)
    }
}
internal fun sendTrueOrFalseData(funnySDKCallBackInfo: FunnySDKCallBackInfo?, isSuccess: Boolean){
    // A false isSuccess still gives NativeResult(true, "false"), because the boolean is only the
    // payload.
    onCompleteAndRemove(NativeResult(true,isSuccess.toString()),funnySDKCallBackInfo)
}
//onError回调给unity后
internal fun sendErrorForUnityData(funnySDKCallBackInfo: FunnySDKCallBackInfo?, code: Int, message: String?){
    val nativeResult = NativeResult(false,ErrorForUnity(code,message?:"").toJson())
    onCompleteAndRemove(nativeResult, funnySDKCallBackInfo)
}
