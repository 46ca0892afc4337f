/*
 * Binds an email on a background coroutine: code, email and pwd are packed into a BindRequestParam
 * and passed to the Email bind channel's action.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.bind.BindChannel
import com.zaldetra.funnysdk.api.bind.BindRequestParam
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInBindScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
fun bindWithEmailTask(
    code: String,
    email: String,
    pwd: String,
    iUnityCallBack: FunnyUnityCallBack
) {
    GlobalScope.launch {
        val param = BindRequestParam(code, email, pwd)
        // The result reaches Unity only through this trailing lambda, which forwards whatever
        // response the action passes in.
        BindChannel.Email.action.invoke(param) {
            callBack2UnityInBindScope(it as FunnyApiResponse<*>, iUnityCallBack, "")
        }
    }
}
