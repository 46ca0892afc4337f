/*
 * Finishes an account bind by fetching the profile and reporting the outcome to several receivers.
 * These are the user-center listener, the optional callback and the web page through the
 * JavaScript method named jsMethodName. On success it first cancels the login count timers and
 * fires the bind-status listener. It then caches the profile, access token and nickname in the
 * account list before any result is reported. Profile fetching and caching run in the caller's
 * coroutine context, while every listener, callback and web notification is switched to
 * Dispatchers.Main.
 */
package com.zaldetra.funnysdk.user.center.task

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.api.login.appendLoginInfo
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.user.center.FunnyUserCenterController
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.getLoginWay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// 执行绑定流程
class BindAccountTask(
    private val nickName : String,
    private val jsMethodName: String,
    private val callBack: ((FunnyApiResponse<*>) -> Unit)? = null) : UserCenterTask() {

    /**
     * start is the only entry point, and it goes straight to fetching the profile for the given
     * nickname.
     */
    override suspend fun start() {
        getProfileTask(nickName)
    }

    private suspend fun getProfileTask(nickName: String) {
        val activity = FunnyChannelManager.getActivity()
        val profileResponse = requestProfile()
        // On failure the error response is passed to both the listener and the callback, and the
        // web page gets a generic localized hint.
        if (!profileResponse.isSuccess) {
            withContext(Dispatchers.Main) {
                FunnyUserCenterController.onFunnyUserCenterListener?.onBindResult(FunnyRequestResult.error(profileResponse))
                callBack?.invoke(profileResponse)
                notifyBindFailed(String.format(getFunnyString(activity, R.string.funny_operation_failed_try_later)))
            }
            return
        }
        handleBindSuccess(profileResponse, nickName)
    }

    private suspend fun handleBindSuccess(profileResponse: FunnyApiResponse<FunnyProfile>, nickName: String) {
        FunnyLoginManager.cancelAllCountTimers()
        FunnyUserCenterController.onBindStatusChangedListener?.invoke()
        val jsonObject = JSONObject()
        val profile = profileResponse.responseData

        // The value 102 comes from getLoginWay; only then is extra login info from storage
        // appended before caching.
        if (getLoginWay() == Constants.LOGIN_WAY_GUEST) {
            profile.appendLoginInfo(LoginAppendInfo.getFromSp())
        }
        //绑定流程，缓存用户信息
        FunnyAccountManager.getInstance()
            .updateList(profile, this.getAccessTokenCache().accessToken, nickName)
        // Caching above finishes before this block, so the web page and listeners are only
        // notified after the account list is updated.
        withContext(Dispatchers.Main) {
            jsonObject.put("result", "success")
            FunnyUserCenterDialog.noticeCompletedToWeb(jsonObject, jsMethodName)
            FunnyUserCenterController.onFunnyUserCenterListener?.onBindResult(buildProfileResult(profileResponse))
            callBack?.invoke(profileResponse)
        }
    }

    /**
     * Sends result failure with the hint under error to the same JavaScript method that success
     * uses.
     */
    private fun notifyBindFailed(hint: String) {
        val jsonObject = JSONObject()
        jsonObject.put("result", "failure")
        jsonObject.put("error", hint)
        FunnyUserCenterDialog.noticeCompletedToWeb(jsonObject, jsMethodName)
    }

}
