/*
 * Forwards the nickname and append info to verifyLimit, with the controller's funnyChannelNum as
 * the channel.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.api.login.LoginAppendInfo

internal suspend fun FunnyAuthenticationController.preVerifyLimits(
    nickName: String?,
    loginAppendInfo: LoginAppendInfo?,
) {
    verifyLimit(
        funnyChannelNum,
        nickName,
        loginAppendInfo,
    )
}
