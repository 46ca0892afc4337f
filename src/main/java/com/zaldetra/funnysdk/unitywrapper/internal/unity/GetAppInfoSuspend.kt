/*
 * Asks the injected sandbox delegate for init info, sets up the payment hook with the current
 * Unity activity and one default pay item, then sends the reply to Unity in the login scope, or an
 * internal-error response when no delegate is injected.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.unity3d.player.UnityPlayer
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.manager.iPayInit
import com.zaldetra.funnysdk.unity.SandBoxDelegate
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

// 获取APP信息
internal fun getAppInfoTask(iUnityCallBack: FunnyUnityCallBack) {
    val sISandBoxDelegate = SandBoxDelegate.sISandBoxDelegate
    // Stays null when no delegate is injected, which selects the "sandbox not inject!" error
    // below.
    var reply : FunnyApiResponse<*>? = null
    if (sISandBoxDelegate != null) {
        reply = sISandBoxDelegate.requestInitInfo()
    }

    // The safe call skips payment setup when iPayInit is null, but the reply is still sent.
    iPayInit?.init(UnityPlayer.currentActivity, arrayListOf(InitializeInfoBean.AppPayItem()))
    callBack2UnityInLoginScope(iUnityCallBack, reply ?: FunnyApiResponse.createAsError<Any>(
            FunnyApiResponseCode.INTERNAL_ERROR,
            FunnyApiError("sandbox not inject!")
    ), "")
}
