/*
 * Wraps a Unity callback as a FunnyApiResponse handler that uses the login-verify scope helper
 * rather than the plain login one.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginVerifyScope

// callback 函数实现 ---------------------------------------------------------------------------------
internal class NativeVerifyLimitCallback(private val iUnityCallBack: FunnyUnityCallBack) : ((FunnyApiResponse<*>) -> Unit) {

    /**
     * Every response goes through unchanged, whether it succeeded or failed.
     */
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginVerifyScope(iUnityCallBack, response)
    }
}
