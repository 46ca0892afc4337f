/*
 * Hands the real-name submission result to Unity; as a Function1, an instance can be passed
 * wherever a response lambda is expected.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

/**
 * 实名信息提交结果回调
 */
internal class RealnameInfoCommitCallback(
    private val iUnityCallBack: FunnyUnityCallBack,
) : ((FunnyApiResponse<*>) -> Unit) {
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
