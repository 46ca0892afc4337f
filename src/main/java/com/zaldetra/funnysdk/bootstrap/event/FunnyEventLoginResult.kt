/*
 * Records the sdk_login_result event for both native and web login interfaces. A login start time
 * kept in the companion is subtracted from the current time to give the duration. Under the web
 * UI, webDataFillIn parks the event in sWebTmpResult instead of reporting it. The next buildResult
 * call copies the parked event's fields over its own arguments and clears the slot, so the order
 * matters: fill in first, build after.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.bootstrap.base.StateMixLoginParam
import com.zaldetra.funnysdk.utils.getAgeFromTapTap
import com.zaldetra.funnysdk.utils.getLoginFrom
import com.zaldetra.funnysdk.utils.getLoginWay
import com.zaldetra.funnysdk.utils.getUserId
import com.zaldetra.funnysdk.utils.getValueByStatus
import com.zaldetra.funnysdk.utils.isWebLoginUI

class FunnyEventLoginResult(
    @SerializedName("login_way")
    var loginWay: Int = 0,
    // 登录触发来源
    @SerializedName("login_from")
    var loginFrom: Int = 0,
    // 是否是「自动登录」，1:是，0:否
    @SerializedName("is_auto")
    var isAuto: Int = 0,
    @SerializedName("is_register")
    var isRegister: Int = 0,
    // 用户从触发登录到登录完成总时长
    @SerializedName("duration")
    var duration: Int = 0,
    // tap age
    @SerializedName("age")
    var age: String = getAgeFromTapTap()
) : StateMixLoginParam() {

    override fun webDataFillIn(): IEvent?{
        // This is set before either branch, so isReportDirect returns true for any event that has
        // already been filled in.
        isNeedReport = true
        if(!isWebLoginUI().get()){
            // 非 web 登录
            processUGUI()
            return super.webDataFillIn()
        }else{
            // web 登录
            sWebTmpResult = this
            // A failed web login is reported at once through buildResult, which merges this parked
            // event and clears it. Other outcomes return null and wait for a later build.
            return if(status == Status.FAILED.code){
                return buildResult(errorData = null, status = Status.FAILED.code)
            }else{
                null
            }
        }
    }

    private fun processUGUI(){
        // ugui 登录，只需要更新 loginWay、sdkId 和 loginFrom 即可
        if(!FunnyApi.isLogin()) return
        loginWay = getLoginWay()
        sdkUserId = getUserId()
        // A source already set by the caller wins; only 0 is replaced.
        loginFrom = loginFrom.takeIf { it != 0 } ?: getLoginFrom()
    }

    override fun isReportDirect(): Boolean {
        // 如果是 web 登录UI，整个登录事件最后上报
        return isWebLoginUI().get() || isNeedReport
    }

    override fun getName() = "sdk_login_result"

    companion object {
        @JvmStatic
        private var sWebTmpResult: FunnyEventLoginResult? = null
        // 记录登录开始调用的时间
        @JvmStatic
        var loginStartTime: Long = 0
            private set

        @JvmStatic
        fun updateLoginStartTime(updateTimeInMills: Long){
            loginStartTime = updateTimeInMills
        }

        @JvmStatic
        fun buildResult(statusIn: Int, loginWay: Int): FunnyEventLoginResult {
            val curTime = System.currentTimeMillis()
            // This is the milliseconds since updateLoginStartTime; for example, a start of 10000
            // and a current time of 12500 give 2500.
            val duration = (curTime - loginStartTime).toInt()
            return FunnyEventLoginResult(loginWay, 4, 0, 0,
                duration, "").apply {
                this.status = statusIn
            }
        }

        @JvmStatic
        fun buildResult(
            errorData: FunnyApiError?,
            status: Int,
            openId: String = "",
            funnyChannelNum: Int = 0,
            isQuickLoginNum:Int = 0,
            isRegister: Boolean? = false,
        ): FunnyEventLoginResult {
            return FunnyEventLoginResult().apply {
                this.sdkUserId = openId
                // An isQuickLoginNum of 0 takes funnyChannelNum as the login way; any other value,
                // say 1, uses getLoginWay().
                val loginWay = if(isQuickLoginNum == 0) funnyChannelNum else  getLoginWay()
                this.loginWay = sWebTmpResult?.loginWay ?: loginWay
                this.status = sWebTmpResult?.status ?: status
                this.loginFrom = sWebTmpResult?.loginFrom ?: getLoginFrom()
                this.isAuto = sWebTmpResult?.isAuto ?: isQuickLoginNum
                val curTime = System.currentTimeMillis()
                this.duration = (curTime - loginStartTime).toInt()
                // Both false and null count as not registered.
                this.isRegister = if (isRegister == true) 1 else 0
                this.errorCode = (sWebTmpResult?.errorCode ?: getValueByStatus(status, errorData?.statusCode, 0)) as Int
                this.errorMsg = (sWebTmpResult?.errorMsg ?: getValueByStatus(status, errorData?.message)) as String
                // The slot is cleared so that a parked web result feeds exactly one built event.
                sWebTmpResult = null
            }
        }
    }
}
