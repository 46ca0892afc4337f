/*
 * Hands the registration result to Unity; as a Function1, an instance can be passed wherever a
 * response lambda is expected, and the response is forwarded unchanged.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

/**
 * 注册之后的回调
 */
internal class RegisterAccountCallback(
    private val iUnityCallBack: FunnyUnityCallBack,
) : ((FunnyApiResponse<*>) -> Unit) {
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
