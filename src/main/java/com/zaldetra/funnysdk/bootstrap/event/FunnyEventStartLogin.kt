/*
 * Start-login event sdk_start_login. When it is filled from web data, it is always marked for
 * direct report. It then fills in the login way for the non-web UI, or records the login start
 * time for the web UI.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.bootstrap.base.StateLoggingParam
import com.zaldetra.funnysdk.utils.getLoginWay
import com.zaldetra.funnysdk.utils.isWebLoginUI

//开始登录/点击上报
class FunnyEventStartLogin(
        @SerializedName("login_way")
        var loginWay: Int = 0, //类型：int. 登录方式；
        @SerializedName("is_auto")
        var isAuto: Int = 0, //类型：int. 是否自动登录
        @SerializedName("agreed_policy")
        var agreedPolicy: Int = 0 //类型：int. 是否同意协议
) : StateLoggingParam() {

    override fun webDataFillIn(): IEvent? {
        this.isNeedReport = true
        if (!isWebLoginUI().get()) processUGUIData()
        else FunnyEventLoginResult.updateLoginStartTime(System.currentTimeMillis())
        return super.webDataFillIn()
    }

    private fun processUGUIData() {
        // Only a zero loginWay is replaced by getLoginWay(), so a way passed by the caller is
        // kept.
        loginWay = if (loginWay == 0) getLoginWay()
            else this.loginWay
    }

    override fun isReportDirect(): Boolean {
        return isWebLoginUI().get() || isNeedReport
    }

    override fun getName(): String = "sdk_start_login"
}
