/*
 * Adapts a FunnyUnityCallBack into a function that takes a FunnyApiResponse and forwards each
 * response it receives through callBack2UnityInLoginScope.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

internal class ActivationCodeCommitCallback(
    private val iUnityCallBack: FunnyUnityCallBack
) : ((FunnyApiResponse<*>) -> Unit){
    override fun invoke(response: FunnyApiResponse<*>) {
        callBack2UnityInLoginScope(iUnityCallBack, response)
    }
}
