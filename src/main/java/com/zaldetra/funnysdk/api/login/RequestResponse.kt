/*
 * Helpers that copy login fields onto a FunnyProfile and store verify-limit results in a shared
 * static.
 */
package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean

fun FunnyProfile.appendLoginInfo(loginAppendInfo: LoginAppendInfo?): FunnyProfile {
    // Null info leaves amr and platform untouched, whereas refresh blanks them to empty strings.
    loginAppendInfo?.run {
        this@appendLoginInfo.amr = amr
        this@appendLoginInfo.platform = platform
    }

    return this
}

fun FunnyProfile.refresh(amr: String?, platform: String?): FunnyProfile {
    this.amr = amr ?: ""
    this.platform = platform ?: ""

    return this
}

fun FunnyApiResponse<FunnyVerifyLimitsBean>.save() = this.apply {
    // Failed responses keep the previously stored bean.
    if (isSuccess) {
        FunnyVerifyLimitsBean.sVerifyLimitsBean = responseData
    }
}
