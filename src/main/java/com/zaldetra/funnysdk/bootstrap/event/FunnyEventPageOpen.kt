/*
 * Page open event sdk_page_open. Whether it is reported directly depends on a need-report flag,
 * which either create or webDataFillIn sets.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.bootstrap.base.MixLoginParam
import com.zaldetra.funnysdk.utils.isWebLoginUI

//页面打开情况
class FunnyEventPageOpen(
        @SerializedName("page")
        var page: Int = 0,  //类型：int. 页面ID
) : MixLoginParam() {

    companion object {

        @JvmStatic
        fun create(page: Int, isNeedReportDirect: Boolean = false): IEvent = FunnyEventPageOpen(page).apply {
            this.isNeedReport = isNeedReportDirect
        }
    }

    /**
     * Setting the flag before delegating makes isReportDirect true for any event filled from web
     * data.
     */
    override fun webDataFillIn(): IEvent? {
        this.isNeedReport = true
        return super.webDataFillIn()
    }

    override fun isReportDirect(): Boolean {
        return isWebLoginUI().get() || isNeedReport
    }

    override fun getName(): String = "sdk_page_open"

}
