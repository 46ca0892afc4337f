/*
 * Fetches the public profile, drops the access token on a 401 failure, then always reports the
 * response to Unity in the login scope.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope

// 获取用户的公有资料
internal fun getUserProfileTask(iUnityCallBack: FunnyUnityCallBack) {
    val response = FunnyApi.getProfile()
    // 如果 401 就去清除 token
    if (!response.isSuccess && response.getErrorData().httpResponseCode == 401) {
        FunnyApi.clearAccessToken()
    }
    // 回调
    callBack2UnityInLoginScope(iUnityCallBack, response)
}
