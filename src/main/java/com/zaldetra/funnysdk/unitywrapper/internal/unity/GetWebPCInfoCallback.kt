/*
 * Wraps a Unity callback as a FunnyApiResponse handler that hands every response to the
 * login-scope helper.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

// callback 函数实现 ---------------------------------------------------------------------------------
internal class GetWebPCInfoCallback(private val iUnityCallBack: FunnyUnityCallBack) : ((FunnyApiResponse<*>) -> Unit) {

    /**
     * Success and error responses both pass through unchanged.
     */
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
