/*
 * Event base that adds a login id, empty unless one is passed in, plus a shared generator for
 * random login ids.
 */
package com.zaldetra.funnysdk.bootstrap.base

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.utils.logDebug
import java.util.UUID

abstract class LoggingParam(
    @SerializedName("sdk_login_id")
    var sdkLoginId: String = ""
) : CommonParam() {

    companion object {
        private var sSdkLoginIdValue = ""

        @Deprecated("后续统一由 UGUI 控制")
        fun reGenSDKLoginId() {
            sSdkLoginIdValue = UUID.randomUUID().toString()
            logDebug("sSdkLoginIdValue: $sSdkLoginIdValue")
        }
    }
}
