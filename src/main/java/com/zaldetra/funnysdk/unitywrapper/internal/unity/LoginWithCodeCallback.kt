/*
 * Wraps a Unity callback as a FunnyApiResponse handler that hands every code-login response to the
 * login-scope helper.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

// 通过验证码登录 ---------------------------------------------------------------------------------
internal class LoginWithCodeCallback(private val iUnityCallBack: FunnyUnityCallBack) : ((FunnyApiResponse<*>) -> Unit) {

    /**
     * No filtering happens here, so both outcomes reach Unity.
     */
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
