/*
 * Turns a FunnyApiResponse handler into a Unity callback: each call hands the response to the
 * login-scope helper.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

// callback 函数实现 ---------------------------------------------------------------------------------
internal class GetAppInfoCallback(private val iUnityCallBack: FunnyUnityCallBack) : ((FunnyApiResponse<*>) -> Unit) {

    /**
     * Nothing is filtered here, so success and error responses both reach Unity.
     */
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
