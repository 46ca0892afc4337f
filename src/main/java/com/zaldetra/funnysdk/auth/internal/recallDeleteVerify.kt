/*
 * Runs limit verification again using append info reloaded through getFromSp, and forwards
 * uiCallBack so the caller receives the result.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.auth.FunnyRequestResult

// 使用本地保存的附加信息重新调用verifyLimit
internal suspend fun FunnyAuthenticationController.recallDeleteVerify(
    uiCallBack: suspend (FunnyRequestResult) -> Unit,
) {
    val appendInfo = LoginAppendInfo.getFromSp()
    verifyLimit(funnyChannelNum, loginAppendInfo = appendInfo, uiCallBack = uiCallBack)
}
