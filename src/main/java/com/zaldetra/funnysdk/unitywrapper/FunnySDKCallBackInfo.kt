/*
 * Holds per-call state: the NativeModel whose taskID keys the call, the method name and the Unity
 * callback.
 */
package com.zaldetra.funnysdk.unitywrapper

import com.zaldetra.funnysdk.unitywrapper.listener.FunnySdkCallback
import com.zaldetra.funnysdk.unitywrapper.model.NativeModel

class FunnySDKCallBackInfo {
    var model: NativeModel? = null
    var method: String? = null
    var callback: FunnySdkCallback? = null
 }
