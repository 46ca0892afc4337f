/*
 * Bridges calls from a Unity caller into SDK request classes and the web login flow. request
 * stores the caller's listener and runs the request chosen by index on an IO coroutine. For
 * login-range requests it either passes the failure to that listener or builds a LoginAppendInfo
 * and hands it to didRedirection, which starts the web login controller. Third-party auth results
 * come back through the two callWebJs4 methods, and failures reach only the listener stored by the
 * most recent request call. loginPrepare sends the login methods to the Unity login page, and the
 * auth controller's hooks (initInfoSuccess, loadLoginView, widgetAlertActionCallBack) pass a login
 * result to Unity, open the web login view, or show the alert for an account pending deletion.
 */
package com.zaldetra.funnysdk.unity

import android.net.Uri
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.FunnyChannel
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.api.IRequest
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.api.login.LoginResponse
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager
import com.zaldetra.funnysdk.auth.internal.FunnyWebLoginController
import com.zaldetra.funnysdk.auth.internal.FunnyWebLoginDialog
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.ui.FunnyTipsAlertView
import com.zaldetra.funnysdk.unity.bean.LoginPageModel
import com.zaldetra.funnysdk.unity.constant.RequestId
import com.zaldetra.funnysdk.unitywrapper.FunnyCallbackUtils
import com.zaldetra.funnysdk.unitywrapper.model.ErrorForUnity
import com.zaldetra.funnysdk.unitywrapper.model.LoginResultForUnity
import com.zaldetra.funnysdk.unitywrapper.model.NativeResult
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.utils.getFunnyString
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object UnityCommunicationManager {

    /**
     * Holds the decoded login URL and is set only by loginPrepare.
     */
    private var uri: Uri? = null

    internal var verifyActionCallBack: (suspend () -> Unit)? = null

    fun getVerifyActionCallBack(): (suspend () -> Unit)? = verifyActionCallBack

    fun setVerifyActionCallBack(verifyActionCallBack: (suspend () -> Unit)?) {
        this.verifyActionCallBack = verifyActionCallBack
    }

    /**
     * Shared by all callers and replaced on every request call, so the last caller's listener
     * receives every later result, including third-party auth failures.
     */
    internal var requestCallBackListener: ((FunnyApiResponse<*>) -> Unit)? = null

    fun getRequestCallBackListener(): ((FunnyApiResponse<*>) -> Unit)? = requestCallBackListener

    fun setRequestCallBackListener(requestCallBackListener: ((FunnyApiResponse<*>) -> Unit)?) {
        this.requestCallBackListener = requestCallBackListener
    }

    /**
     * Built on first access, which needs FunnyChannelManager to supply an activity at that moment.
     */
    val funnyLoginController: FunnyWebLoginController by lazy {
        val activity = FunnyChannelManager.getActivity()
        FunnyWebLoginController(activity.application)
    }

    fun loginPrepare(webWholeLoginUrl: String) {
        // Decoding before parsing keeps encoded query parameters readable; for example,
        // login_methods=a_b becomes ["a","b"], and a missing parameter becomes an empty list.
        val decodedUrl = URLDecoder.decode(webWholeLoginUrl, "UTF-8")
        uri = Uri.parse(decodedUrl)
        LoginPageModel().run {
            this.jsonParams = JSONUtils.toJson(uri?.getQueryParameter("login_methods")?.split("_")?.toList() ?: emptyList<String>())
            FunnyCallbackUtils.showUnityPage(JSONUtils.toJson(this))
        }
    }

    /**
     * requestId is an index into RequestId.values(), so an out-of-range value throws inside the
     * coroutine, not to the caller.
     */
    fun <T> request(requestId: Int, params: T, requestCallBackListener: ((FunnyApiResponse<*>) -> Unit)?) {
        UnityCommunicationManager.requestCallBackListener = requestCallBackListener

        GlobalScope.launch(Dispatchers.IO) {
            val requestIdEnum = RequestId.values()[requestId]

            // The request class needs a no-argument constructor, and params must match its input
            // type because the cast is unchecked.
            @Suppress("UNCHECKED_CAST")
            val funnyApiResponse = (requestIdEnum.clazz.newInstance() as IRequest<T, *>)
                .request(params)

            // 仅登录相关请求继续后续登录流程
            if (requestId < RequestId.LoginByAccountPwd.ordinal || requestId > RequestId.RegisterAccount.ordinal) {
                // Requests outside the login ordinal range stop here without this method invoking
                // the listener.
                return@launch
            }

            // Only failed login requests reach the listener here; successful ones continue to
            // redirection instead.
            if (funnyApiResponse.isSuccess.not()) {
                requestCallBackListener?.invoke(funnyApiResponse)
                return@launch
            }

            // The cast assumes that every request in the login range returns a LoginResponse.
            @Suppress("UNCHECKED_CAST")
            val loginResponse = (funnyApiResponse as FunnyApiResponse<LoginResponse>).responseData

            LoginAppendInfo.Builder()
                // 设置登录方式Identifier
                .setAmr(LoginAppendInfo.getAmr(requestIdEnum))
                // 设置平台标识
                .setPlatform(FunnyChannel.FUNNY.shortCut)
                // 设置是否为 funny 平台直接注册的
                .setRegister(loginResponse.is_register)
                // 设置需要被绑定的帐号
                .setBindAccount(loginResponse.bind_account)
                // 设置需要被绑定帐号类型
                .setBindAccountCode(loginResponse.bind_account_code)
                .build().run {
                    didRedirection(this)
                }
        }
    }

    /**
     * Runs on the IO thread when called from request and uses whatever activity is current.
     */
    fun didRedirection(loginAppendInfo: LoginAppendInfo) {
        val activity = FunnyChannelManager.getActivity()
        this.funnyLoginController.startLogin(
            FunnyLoginManager.defaultLocation, activity, loginAppendInfo
        )
    }

    /**
     * The result callback that the auth controller hands to verifyLimit once init info has come
     * in; it reaches here with the result of the limit check and profile load when they fail. The
     * game gets it as event.login.callBack: a NativeResult holding LoginResultForUnity JSON on
     * success and ErrorForUnity JSON otherwise, the same shapes as the "login" reply.
     * loginAppendInfo is not sent.
     */
    fun initInfoSuccess(isInitInfoSuccess: Boolean, loginAppendInfo: LoginAppendInfo?, funnyRequestResult: FunnyRequestResult) {
        val nativeResult = if (isInitInfoSuccess && funnyRequestResult.isSuccess) {
            NativeResult(true, JSONUtils.toJson(LoginResultForUnity.convertFunnyResult(funnyRequestResult)))
        } else {
            val errorData = funnyRequestResult.errorData
            NativeResult(false, ErrorForUnity(errorData.statusCode, errorData.message ?: "").toJson())
        }
        FunnyCallbackUtils.loginBack2Unity(nativeResult.toJson())
    }

    /**
     * Web login UI only, on Main, after init info failed: with no login methods there is no full
     * login URL, so the web login dialog opens the choose-method page without them.
     */
    fun loadLoginView() {
        FunnyWebLoginDialog().show(
            loginUrl = FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.loginChooseMethodPath
        )
    }

    /**
     * Unity mode, on Main, when the account that logged in is pending deletion: an alert tells the
     * player, and its button closes it and runs action (the controller passes a new login).
     */
    fun widgetAlertActionCallBack(action: () -> Unit) {
        val activity = FunnyChannelManager.getActivity()
        FunnyTipsAlertView.callAlertView(
            activity,
            getFunnyString(activity, R.string.funny_login_page_title),
            getFunnyString(activity, R.string.funny_account_limit)
        ) { dialog, _ ->
            dialog.dismiss()
            action()
        }
    }

    fun callWebJs4ThirdPartAuthSuccess(jsonObject: JSONObject) {
        // Returns at once; the third-party login runs on an IO coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            this@UnityCommunicationManager.funnyLoginController.thirdPartLogin(jsonObject)
        }
    }

    fun callWebJs4ThirdPartAuthFailed(jsonObject: JSONObject) {
        // A result of "cancel" maps to CANCEL, and any other result, including a missing one, maps
        // to SERVER_ERROR with the error text, or "auth error" when there is none.
        if ("cancel" == jsonObject.optString("result")) {
            this@UnityCommunicationManager.requestCallBackListener?.invoke(FunnyApiResponse.createAsError<Any>(
                FunnyApiResponseCode.CANCEL,
                FunnyApiError("已取消")
            ))
        } else {
            this@UnityCommunicationManager.requestCallBackListener?.invoke(FunnyApiResponse.createAsError<Any>(
                FunnyApiResponseCode.SERVER_ERROR,
                FunnyApiError(jsonObject.optString("error").ifEmpty { "auth error" })
            ))
        }
    }
}
