/*
 * Runs the server side of the web login dialog. loginAuthentic records which third-party channel
 * the page asked for and starts that channel's authorization. thirdPartLogin later sends the
 * returned credentials to the matching FunnyApi login call. verifyLimits runs the anti-addiction
 * check, then getProfile and validateProfile turn the profile into a login result. The
 * funnyChannel field is shared, so loginAuthentic must run before startLogin and thirdPartLogin;
 * otherwise the default FUNNY channel takes the error branch. Results go to the page as
 * javascript: URLs through loadWebView, to Unity through UnityCommunicationManager, and to the
 * host through FunnyLoginManager.
 */
package com.zaldetra.funnysdk.auth.internal

import android.app.Activity
import android.app.Application
import com.zaldetra.funnysdk.FunnyAmr
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.FunnyChannel
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.Scope
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.api.login.LoginByFaceBookRequestParam
import com.zaldetra.funnysdk.api.login.LoginByGoogleRequestParam
import com.zaldetra.funnysdk.api.login.LoginByQQRequestParam
import com.zaldetra.funnysdk.api.login.LoginByTapTapRequestParam
import com.zaldetra.funnysdk.api.login.LoginByTwitterRequestParam
import com.zaldetra.funnysdk.api.login.LoginByWeChatRequestParam
import com.zaldetra.funnysdk.api.login.LoginResponse
import com.zaldetra.funnysdk.api.login.VerifyActiveCodeRequestParam
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam
import com.zaldetra.funnysdk.api.login.VerifyCardRequestParam
import com.zaldetra.funnysdk.api.login.appendLoginInfo
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventCertification
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventVerifyCode
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.internal.InternalAccessToken
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.utils.FunnyTimerService
import com.zaldetra.funnysdk.utils.getFunnyString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FunnyWebLoginController(val context: Application) {

    /**
     * Starts as FUNNY and changes only in loginAuthentic, so a controller that never authorized a
     * channel makes thirdPartLogin return an internal error.
     */
    private var funnyChannel = FunnyChannel.FUNNY
    /**
     * Nothing in this class clears it, so each successful activeCode or realName verification
     * appends another NATIVE entry, and the growing list reaches every later login result.
     */
    internal val scopes: MutableList<Scope> = mutableListOf()
    /**
     * Built once, using the app id current at construction; validateProfile and
     * revokeDeleteAccount read the access token from it.
     */
    internal var accessTokenCache = AccessTokenCache(context, FunnyChannelManager.getFunnyAppId())
    /**
     *  认证第三方账号
     */
    fun loginAuthentic(type: String, methodName: String, appendLoginInfo: ((JSONObject) -> Unit)?) {
        val activity = FunnyChannelManager.getActivity()
        // Assigned before the type is checked, so it changes even when no branch below matches.
        FunnyWebLoginDialog.webJsMethodName = methodName
        // The match is exact and case-sensitive. An unknown type starts no authorization and
        // leaves funnyChannel as it was.
        when (type) {
            "google" -> {
                funnyChannel = FunnyChannel.GOOGLEPLAY
                FunnyChannelManager.authorize(FunnyChannel.GOOGLEPLAY, activity)
            }
            "twitter" -> {
                funnyChannel = FunnyChannel.TWITTER
                FunnyChannelManager.authorize(FunnyChannel.TWITTER, activity)
            }
            "taptap" -> {
                funnyChannel = FunnyChannel.TAPTAP
                FunnyChannelManager.authorize(FunnyChannel.TAPTAP, activity)
            }
            "wechat" -> {
                funnyChannel = FunnyChannel.WECHAT
                FunnyChannelManager.authorize(FunnyChannel.WECHAT, activity)
            }
            "qq" -> {
                funnyChannel = FunnyChannel.QQ
                FunnyChannelManager.authorize(FunnyChannel.QQ, activity)
            }
            "facebook" -> {
                funnyChannel = FunnyChannel.FACEBOOK
                FunnyChannelManager.authorize(FunnyChannel.FACEBOOK, activity)
            }
        }
    }

    // 转义后放入 JS 单引号字符串
    private fun jsEscape(text: String?): String? = text?.replace("\\", "\\\\")?.replace("'", "\\'")

    /**
     * 防沉迷验证
     */
    internal suspend fun verifyLimits(verifyType: String,
                             activationCode: String = "",
                             cardName: String? = null,
                             cardId: String? = null,
                             nickName: String?,
                             loadWebView: (suspend (String) -> Unit)?) {
        // Each branch either yields the API response or shows a message on the page and returns
        // early, so the code below always has a response.
        val response: FunnyApiResponse<*> = when (verifyType) {
            /*
             * 使用激活码验证防沉迷
             */
            "activeCode" -> {
                // Both tests check for an empty code. An empty code sends no request, and the
                // resource string goes into the quoted JS unescaped.
                if (activationCode == "" || activationCode.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        loadWebView?.invoke("javascript:showMessage('" + getFunnyString(context, R.string.funny_active_code_is_empty) + "')")
                    }
                    return
                } else {
                    FunnyApi.verifyLimits(VerifyActiveCodeRequestParam(activationCode))
                }
            }
            /*
             * 使用身份证号码验证防沉迷
             */
            "realName" -> {
                // A null name or id is sent as an empty string, so the request still goes out and
                // the server decides.
                FunnyApi.verifyLimits(VerifyCardRequestParam(cardName
                    ?: "", cardId ?: ""))
            }
            /*
             * 验证防沉迷
             */
            "reVerify" -> {
                // Sends no user data. getProfile also calls this branch after a status code 34000.
                FunnyApi.verifyLimits(VerifyBaseRequestParam())
            }
            else -> {
                withContext(Dispatchers.Main) {
                    // The unknown verifyType is escaped before it is echoed into the single-quoted
                    // JS string.
                    loadWebView?.invoke("javascript:showMessage('" + jsEscape(verifyType) + " not found!')")
                }
                return
            }
        }
        if (response.isSuccess) {
            when (verifyType) {
                "activeCode" -> {
                    // The last argument is 1 here and 0 in the failure report below; the other
                    // numbers are the same in both calls.
                    TrackDataManager.reportEvent(FunnyEventVerifyCode.build(null, 1, 402, 1))
                    withContext(Dispatchers.Main) {
                        // The JS argument is the single-quoted string "success", so the page
                        // receives the word with its double quotes.
                        loadWebView?.invoke("javascript:showMessage(\'" + "\"" + "success" + "\"" + "\')")
                    }
                    // NATIVE is added before getProfile so the login result built from this
                    // profile includes it.
                    scopes.add(Scope.NATIVE)
                    getProfile(scopes, loadWebView, nickName)
                }
                "realName" -> {
                    TrackDataManager.reportEvent(FunnyEventCertification.build(null, 1))
                    withContext(Dispatchers.Main) {
                        loadWebView?.invoke("javascript:showMessage(\'" + "\"" + "success" + "\"" + "\')")
                    }
                    scopes.add(Scope.NATIVE)
                    getProfile(scopes, loadWebView, nickName)
                }
                "reVerify" -> {
                    // A plain re-verification adds no scope.
                    getProfile(scopes, loadWebView, nickName)
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        loadWebView?.invoke("javascript:showMessage(\'" + "\"" + jsEscape(verifyType) + " " + getFunnyString(context, R.string.funny_verify_method_not_found) + "\"" + "\')")
                    }
                }
            }
            // getProfile suspends until the profile flow finishes, so Unity gets the verify
            // response only after the login result has been handled.
            UnityCommunicationManager.requestCallBackListener?.invoke(response)
            // Each success replaces the stored callback. The new one repeats the plain
            // verification and forwards the fresh response to the Unity listener.
            UnityCommunicationManager.setVerifyActionCallBack {
                UnityCommunicationManager.requestCallBackListener?.invoke(FunnyApi.verifyLimits(VerifyBaseRequestParam()))
            }
        } else {
            val errorData = response.errorData
            // Failure events are reported only for activeCode and realName; reVerify failures are
            // reported only through the page and the listener.
            when (verifyType) {
                "activeCode" -> {
                    TrackDataManager.reportEvent(FunnyEventVerifyCode.build(errorData, 1, 402, 0))
                }
                "realName" -> {
                    TrackDataManager.reportEvent(FunnyEventCertification.build(errorData, 0))
                }
            }
            // The server message is escaped because it is placed inside single quotes in the JS
            // call.
            val message = jsEscape(errorData.message)
            withContext(Dispatchers.Main) {
                loadWebView?.invoke("javascript:showMessage('" + message + "')")
            }
            UnityCommunicationManager.requestCallBackListener?.invoke(response)
        }
    }

    /**
     * 获取账号信息
     */
    internal suspend fun getProfile(scopes: List<Scope>, loadWebView: (suspend (String) -> Unit)?, nickName: String?) {
        val response: FunnyApiResponse<*> = FunnyApi.getProfile()
        if (response.isSuccess) {
            // A successful response is assumed to hold a FunnyProfile, which is extended with the
            // login info stored in shared preferences.
            val profile = (response.responseData as FunnyProfile).appendLoginInfo(LoginAppendInfo.getFromSp())
            validateProfile(profile, scopes, loadWebView, nickName)
        } else {
            val error = response.errorData
            // Status code 34000 triggers a reVerify. If that succeeds it calls getProfile again,
            // which nests the flow and gives the host its result. Any other error is returned to
            // the host.
            if (error.statusCode == FunnyApi.RE_VERIFY_LIMITS) {
                verifyLimits("reVerify", "", nickName = nickName, loadWebView = loadWebView)
            } else {
                withContext(Dispatchers.Main) { FunnyLoginManager.returnErrorLoginResult(error) }
            }
        }
    }

    /**
     * Decides the final outcome from the profile: deleted accounts are sent to the tips page,
     * mainland accounts with NPPA enabled pass a minor-time check, and all others get a login
     * result at once.
     */
    internal suspend fun validateProfile(funnyProfile: FunnyProfile, scopes: List<Scope>, loadWebView: (suspend (String) -> Unit)?, nickName: String?) {
        // 账号是否已注销
        if (funnyProfile.isDeleteFlag) {
            // No login result is returned here, and unlike the other page calls this one runs on
            // the caller's dispatcher, not Main.
            loadWebView?.invoke(FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.tipsAfterLoginPath)
        } else {
            val accessToken = accessTokenCache.accessToken
            // 更新账号列表
            FunnyAccountManager.getInstance().updateList(funnyProfile, accessToken, nickName)
            // The result is built before the minor check, so every branch below returns the same
            // object.
            val loginResult = FunnyWebLoginDialog.buildLoginResult(funnyProfile, accessToken, scopes)

            // 判断是否大陆账号
            if (funnyProfile.mainland && FunnyTimerService.sIsNppaEnable) {
                // 请求防沉迷状态
                val response = FunnyApi.getMinorInfo()
                // All of the outcome handling below runs on Main.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        val minorBean = response.responseData
                        val remainTime = minorBean.remainTime
                        if (minorBean.minorFlag) {
                            // A minor with remainTime 0 or less (for example 0) gets
                            // overloadUrl(-2003, true) and no login result. A minor with 30 gets
                            // the result, a heartbeat timer, and a closed dialog.
                            if (remainTime <= 0) {
                                FunnyWebLoginDialog.overloadUrl(FunnyAuthenticationController.MINOR_LIMIT, true)
                            } else {
                                FunnyLoginManager.returnLoginResult(loginResult)
                                FunnyLoginManager.createHeartbeatTimerService()
                                FunnyWebLoginDialog.dismissLoginWebViewDialog()
                            }
                        } else {
                            FunnyLoginManager.returnLoginResult(loginResult)
                            FunnyLoginManager.createHeartbeatTimerService()
                            FunnyWebLoginDialog.dismissLoginWebViewDialog()
                        }
                    } else {
                        FunnyLoginManager.returnErrorLoginResult(response.errorData)
                    }
                }
            } else {
                // This path starts no heartbeat and does not close the dialog.
                withContext(Dispatchers.Main) { FunnyLoginManager.returnLoginResult(loginResult) }
            }
        }
    }

    fun revokeDeleteAccount() {
        // If getAuthController() is null, nothing runs. A failed response is ignored without any
        // result.
        FunnyLoginManager.getAuthController()?.recallDelete { response ->
            if (response.isSuccess) {
                val accessToken = accessTokenCache.accessToken
                // 更新账号列表
                val profile = FunnyAccountManager.getInstance().currentAccount?.funnyProfile?.appendLoginInfo(LoginAppendInfo.getFromSp())
                FunnyAccountManager.getInstance().updateList(profile, accessToken, null)
                // The token is saved before the result is returned, so the host sees a login only
                // after the token is stored.
                saveLocalAccessToken(accessToken)
                withContext(Dispatchers.Main) { FunnyLoginManager.returnLoginResult(FunnyWebLoginDialog.buildLoginResult(profile, accessToken, scopes))
                }
            }
        }
    }

    internal fun saveLocalAccessToken(accessToken: InternalAccessToken?) {
        if (accessToken != null) {
            // A new cache is built with the app id current at this call, not the instance held in
            // accessTokenCache.
            AccessTokenCache(context, FunnyChannelManager.getFunnyAppId()).saveAccessToken(accessToken)
        }
    }

    fun startLogin(url: String, activity: Activity, loginAppendInfo: LoginAppendInfo) {
        // funnyChannel and the dialog's nickName are captured when the intent is built, so later
        // changes do not affect this activity.
        val intent = FunnyAuthenticationActivity.getLoginIntent(
            context,
            funnyChannel,
            url,
            FunnyWebLoginDialog.nickName,
            loginAppendInfo
        )
        // The result comes back to the given activity's onActivityResult under request code 1001.
        activity.startActivityForResult(intent, FunnyApi.REQUEST_CODE_FUNNY)
    }

    fun thirdPartLogin(jsonObject: JSONObject) {
        // A missing info object makes data null, so every field below falls back to an empty
        // string.
        val data = jsonObject.optJSONObject("info")
        val funnyAppId = FunnyChannelManager.getFunnyAppId()
        val response: FunnyApiResponse<*> = when (funnyChannel) {
            FunnyChannel.GOOGLEPLAY -> {
                FunnyApi.loginByGoogle(LoginByGoogleRequestParam(
                    app_id = funnyAppId,
                    correlated_name = data?.optString("nickName") ?: "",
                    id_token = data?.optString("id_token") ?: "",
                    email = data?.optString("email") ?: ""
                ))
            }
            FunnyChannel.FACEBOOK -> {
                FunnyApi.loginByFaceBook(LoginByFaceBookRequestParam(
                    app_id = funnyAppId,
                    correlated_name = data?.optString("nickName", "") ?: "",
                    input_token = data?.optString("input_token", "") ?: ""
                ))
            }
            FunnyChannel.TWITTER -> {
                FunnyApi.loginByTwitter(LoginByTwitterRequestParam(
                    app_id = funnyAppId,
                    correlated_name = data?.optString("nickName", "") ?: "",
                    user_id = data?.optString("user_id", "") ?: ""
                ))
            }
            FunnyChannel.WECHAT -> {
                FunnyApi.loginByWeChat(LoginByWeChatRequestParam(
                    app_id = funnyAppId,
                    code = data?.optString("code", "") ?: ""
                ))
            }
            FunnyChannel.QQ -> {
                FunnyApi.loginByQQ(LoginByQQRequestParam(
                    app_id = funnyAppId,
                    access_token = data?.optString("access_token", "") ?: ""
                ))
            }
            FunnyChannel.TAPTAP -> {
                FunnyApi.loginByTapTap(LoginByTapTapRequestParam(
                    app_id = funnyAppId,
                    kid = data?.optString("kid", "") ?: "",
                    mac_key = data?.optString("mac_key", "") ?: ""
                ))
            }
            else -> {
                // Any channel without a branch, including the default FUNNY, produces an internal
                // error without a network call.
                FunnyApiResponse.createAsError<Any>(
                    FunnyApiResponseCode.INTERNAL_ERROR,
                    FunnyApiError("Method not find！")
                )
            }
        }
        if (response.isSuccess) {
            // A successful response is assumed to hold a LoginResponse. Its register and bind
            // fields are copied into the append info together with OAUTH and the channel.
            val responseData = response.responseData as LoginResponse
            val loginAppendInfo = LoginAppendInfo.Builder().setAmr(FunnyAmr.OAUTH.shortCut)
                    .setPlatform(funnyChannel.shortCut)
                    .setRegister(responseData.is_register)
                    .setBindAccount(responseData.bind_account)
                    .setBindAccountCode(responseData.bind_account_code)
                    .build()
            // Success goes to Unity only as a redirection, while failure goes only to the request
            // listener.
            UnityCommunicationManager.didRedirection(loginAppendInfo)
        } else {
            UnityCommunicationManager.requestCallBackListener?.invoke(response)
        }
    }
}
