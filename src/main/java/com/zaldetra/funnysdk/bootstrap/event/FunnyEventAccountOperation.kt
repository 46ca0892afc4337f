/*
 * Builds the sdk_account_operation event for account switches and logouts, on top of the logged-in
 * state parameters. Callers use the companion factories, which set status, login ways and user ids
 * up front. Later, webDataFillIn fills in loginWay if it was left at 0, and then the base class
 * continues.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.entity.FunnyLocalAccountBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.bootstrap.base.StateLoggedParam
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.getLoginWay
import com.zaldetra.funnysdk.utils.getUserId
import com.zaldetra.funnysdk.utils.getValueByStatus

class FunnyEventAccountOperation(
    @SerializedName("login_way")
    var loginWay: Int = 0,
    @SerializedName("action")
    var action: Int = 0,
    // 切换账号之后的用户的 id，如果是退出账号则为空
    @SerializedName("change_sdk_user_id")
    var changSDKUserId: String? = null,
    // 切换后账号的登录方式，如果是退出账号则为空
    @SerializedName("change_account_type")
    var changAccountType: Int? = null
) : StateLoggedParam() {

    override fun webDataFillIn(): IEvent?{
        // A non-zero login way set by the caller is kept; only 0 falls back to getLoginWay().
        loginWay = loginWay.takeIf { it != 0 } ?: getLoginWay()
        return super.webDataFillIn()
    }

    override fun getName() = "sdk_account_operation"

    companion object {
        fun build(action: Int,
                  statusIn: Int,
                  switchBeforeAccount: FunnyLocalAccountBean?,
                  targetAccount: FunnyLocalAccountBean): FunnyEventAccountOperation{
            val activity = FunnyChannelManager.getActivity()
            // The before-account may be null, so getLoginWay and getUserId take it as nullable,
            // while the target account is always present.
            val loginWay = getLoginWay(switchBeforeAccount)
            val changeLoginWay = getLoginWay(targetAccount)
            return FunnyEventAccountOperation(loginWay, action,
                targetAccount.userId, changeLoginWay).apply {
                status = statusIn
                sdkUserId = getUserId(switchBeforeAccount)
                // 失败时错误码为 401（token 过期）
                errorCode = getValueByStatus(status, FunnyApi.TOKEN_IS_INVALID ,0) as Int
                errorMsg = getValueByStatus(status,
                    getFunnyString(activity, R.string.funny_token_expired)
                ) as String
            }
        }

        fun buildLogoutResult(isSuccess: Boolean = true): FunnyEventAccountOperation {
            // Only login way and action are set, so both change fields stay null.
            return FunnyEventAccountOperation(getLoginWay(), Constants.ACTION_LOGOUT)
                .apply {
                    // true gives status 1, false gives 0.
                    status = if(isSuccess) 1 else 0
            }
        }
    }
}
