/*
 * Page load event sdk_page_load, carrying page and from_page IDs that both default to zero.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.StateMixLoginParam

//页面加载情况
class FunnyEventPageLoad(
        @SerializedName("page")
        var page: Int = 0, //类型：int. 页面ID
        @SerializedName("from_page")
        var fromPage: Int = 0 //类型：int. 来源页面ID
) : StateMixLoginParam() {

    override fun getName(): String = "sdk_page_load"

}
