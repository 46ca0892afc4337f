/*
 * Send code event sdk_send_code, carrying only a page ID (default zero) plus the inherited logging
 * state.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.StateLoggingParam

//发送验证码
class FunnyEventSendCode(
        @SerializedName("page")
        var page: Int = 0 //类型：int. 页面ID
) : StateLoggingParam() {
    override fun getName(): String = "sdk_send_code"
}
