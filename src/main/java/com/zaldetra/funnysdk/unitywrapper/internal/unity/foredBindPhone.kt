/*
 * Binds a phone number on a background coroutine: phoneNum, the app id, bindCode and code go into
 * a ThirdPartBindRequestParam for the Phone channel.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.bind.BindChannel
import com.zaldetra.funnysdk.api.login.ThirdPartBindRequestParam
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInBindScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
fun foredBindPhoneTask(
    phoneNum: String,
    bindCode: String,
    code: String,
    iUnityCallBack: FunnyUnityCallBack
) {
    GlobalScope.launch {
        // Order matters: the app id from FunnyChannelManager sits second, between phoneNum and
        // bindCode. Swapping any of these strings would place it in the wrong field.
        val param = ThirdPartBindRequestParam(phoneNum, FunnyChannelManager.getFunnyAppId(), bindCode, code)
        BindChannel.Phone.action.invoke(param) {
            callBack2UnityInBindScope(it as FunnyApiResponse<*>, iUnityCallBack)
        }
    }
}
