/*
 * Hands the verification-code send result to Unity; as a Function1, an instance can be passed
 * wherever a response lambda is expected.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

/**
 * 发送验证码之后的回调
 */
internal class SendVerificationCodeCallback(
    private val iUnityCallBack: FunnyUnityCallBack,
) : ((FunnyApiResponse<*>) -> Unit) {
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response, "")
    }
}
