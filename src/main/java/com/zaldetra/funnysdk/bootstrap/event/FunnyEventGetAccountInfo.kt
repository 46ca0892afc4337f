/*
 * Produces the sdk_get_account_info event. loginWay defaults to getLoginWay() at construction
 * time, and build copies the caller's status and error details, using error code 0 and an empty
 * message when they are omitted.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.StateLoggedParam
import com.zaldetra.funnysdk.utils.getLoginWay

class FunnyEventGetAccountInfo(
   @SerializedName("login_way")
   var loginWay: Int = getLoginWay()
): StateLoggedParam() {

    override fun getName() = "sdk_get_account_info"

    companion object{
        fun build(statusIn: Int, errorCodeIn: Int = 0, errorMsgIn: String = ""): FunnyEventGetAccountInfo{
            return FunnyEventGetAccountInfo(loginWay = getLoginWay()).apply {
                status = statusIn
                errorCode = errorCodeIn
                errorMsg = errorMsgIn
            }
        }
    }
}
