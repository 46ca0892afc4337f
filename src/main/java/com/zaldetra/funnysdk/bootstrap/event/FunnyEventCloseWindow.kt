/*
 * Names the sdk_close_window event and carries a page number, serialized as page, on top of the
 * mixed-login state parameters.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.StateMixLoginParam

class FunnyEventCloseWindow(
    // 关闭窗口时所在页面
    @SerializedName("page")
    var page: Int = 0
): StateMixLoginParam() {

    override fun getName() = "sdk_close_window"
}
