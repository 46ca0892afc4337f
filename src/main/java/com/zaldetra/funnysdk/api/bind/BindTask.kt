/*
 * Runs an account-binding request for a chosen channel and reports the outcome through one
 * callback held in the companion object. Each new BindTask puts its callback into that shared
 * slot, replacing any earlier one. Email and Phone bind directly, while third-party channels only
 * start authorization in startBind and finish later in requestBind, which posts the channel token
 * and then runs BindAccountTask. Every path that delivers a result invokes the callback and then
 * clears it, so each result reaches the caller at most once.
 */
package com.zaldetra.funnysdk.api.bind

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyAmr
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.FunnyChannel
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.api.login.ThirdPartBindRequestParam
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.user.center.task.BindAccountTask
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.utils.MD5Helper
import com.zaldetra.funnysdk.utils.getLoginWay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.jvm.JvmStatic

/**
 * The callback goes into the companion's static slot, not the instance, so static entry points
 * such as requestBind can reach it; a later BindTask overwrites it before this one reports.
 */
class BindTask(private val channel: BindChannel, private val param: Any?, callBack2Unity: (FunnyApiResponse<*>) -> Unit) {

    init {
        bindResultListener = callBack2Unity
    }

    /**
     * Email and Phone get their API response straight back in the calling thread, while Google, QQ
     * and Wechat only start authorization and leave the callback pending.
     */
    fun execute() {
        when (channel) {
            BindChannel.Email -> {
                // The cast throws if param is not a BindRequestParam; the password is replaced by
                // its MD5 hash before sending.
                val mParam = param as BindRequestParam
                mParam.password = MD5Helper.getMD5String(mParam.password)
                val response = FunnyApi.bindAccount(mParam)
                // On failure the error goes straight back, and BindAccountTask is not run.
                if (!response.isSuccess) {
                    bindResultListener?.invoke(response)
                    bindResultListener = null
                } else {
                    // Only a guest login saves append info, with FunnyAmr.CODE and
                    // FunnyChannel.FUNNY.
                    if (getLoginWay() == Constants.LOGIN_WAY_GUEST) {
                        // 保存绑定账号的登录附加信息
                        val loginAppendInfo = LoginAppendInfo.Builder()
                                .setAmr(FunnyAmr.CODE.shortCut)
                                .setPlatform(FunnyChannel.FUNNY.shortCut).build()

                        LoginAppendInfo.save2Sp(loginAppendInfo)
                    }
                    // BindAccountTask gets an empty nickname and web name, and its result, not the
                    // bind response, is what the caller receives.
                    GlobalScope.launch {
                        BindAccountTask("", "") {
                            bindResultListener?.invoke(it)
                            bindResultListener = null
                        }.start()
                    }
                }

            }
            BindChannel.Phone -> {
                // The API response is passed through unchanged, whether success or failure.
                val mParam = param as ThirdPartBindRequestParam
                val response = FunnyApi.thirdPartyAccount(mParam)
                bindResultListener?.invoke(response)
                bindResultListener = null
            }
            BindChannel.Google -> {
                // Nothing is delivered here, so the callback stays set until requestBind or
                // notifyBindResult2Unity reports.
                startBind("google", "bind")
            }
            BindChannel.QQ -> {
                startBind("qq", "bind")
            }
            BindChannel.Wechat -> {
                startBind("wechat", "bind")
            }
            else -> {
                // Any channel not listed above is rejected at once with INTERNAL_ERROR.
                bindResultListener?.invoke(FunnyApiResponse.createAsError<Any?>(
                        FunnyApiResponseCode.INTERNAL_ERROR,
                        FunnyApiError("this channel is not support")
                ))
                bindResultListener = null
            }
        }
    }


    companion object {

        /**
         * Process-wide slot shared by all BindTask instances; null means no caller is waiting for
         * a bind result.
         */
        private var bindResultListener: ((response: FunnyApiResponse<*>) -> Unit)? = null

        fun isBindListenerNull() = bindResultListener == null

        /**
         * Calling this again after delivery does nothing, because the slot is then null.
         */
        fun notifyBindResult2Unity(funnyApiResponse: FunnyApiResponse<*>) {
            bindResultListener?.invoke(funnyApiResponse)
            bindResultListener = null
        }

        /**
         * 绑定第三方平台，发起对应渠道的授权
         * @param type wechat、qq、...
         * @param webCallBackJsName 用于js回调哪个
         */
        @JvmStatic
        fun startBind(type: String, webCallBackJsName: String) {
            // Set only for an unsupported type, so the error JSON can echo it back.
            var outLoginType: String? = null

            val mActivity = FunnyChannelManager.getActivity()
            // Each supported type starts authorization on the current activity and yields that
            // channel's shortCut; for example "qq" authorizes FunnyChannel.QQ and returns
            // FunnyChannel.QQ.shortCut.
            val productChannelName = when (type) {
                "google" -> {
                    FunnyChannelManager.authorize(FunnyChannel.GOOGLEPLAY, mActivity, true, webCallBackJsName)
                    FunnyChannel.GOOGLEPLAY.shortCut
                }
                "twitter" -> {
                    FunnyChannelManager.authorize(FunnyChannel.TWITTER, mActivity, true, webCallBackJsName)
                    FunnyChannel.TWITTER.shortCut
                }
                "wechat" -> {
                    FunnyChannelManager.authorize(FunnyChannel.WECHAT, mActivity, true, webCallBackJsName)
                    FunnyChannel.WECHAT.shortCut
                }
                "qq" -> {
                    FunnyChannelManager.authorize(FunnyChannel.QQ, mActivity, true, webCallBackJsName)
                    FunnyChannel.QQ.shortCut
                }
                "facebook" -> {
                    FunnyChannelManager.authorize(FunnyChannel.FACEBOOK, mActivity, true, webCallBackJsName)
                    FunnyChannel.FACEBOOK.shortCut
                }
                else -> {
                    outLoginType = type
                    null
                }
            }



            // For guest logins the platform is saved with FunnyAmr.OAUTH after authorization has
            // started; other logins save nothing.
            if (null != productChannelName) {
                if (getLoginWay() == Constants.LOGIN_WAY_GUEST) {
                    // 保存绑定账号的登录附加信息
                    val loginAppendInfo = LoginAppendInfo.Builder()
                            .setAmr(FunnyAmr.OAUTH.shortCut)
                            .setPlatform(productChannelName).build()

                    LoginAppendInfo.save2Sp(loginAppendInfo)
                }
            } else {
                // 不支持的渠道，给js返回错误信息
                val joinChannelLoginErrorJson = FunnyChannelManager.getInstance()
                        .joinChannelLoginErrorJson(
                                outLoginType,
                                "this channel not support!",
                                webCallBackJsName)
                // The error goes only to the web page through the given JS name; the callback is
                // not invoked and stays pending.
                FunnyUserCenterDialog.callWebJs4ThirdPartAuthFailed(joinChannelLoginErrorJson)
            }
        }

        /**
         * 执行绑定
         * 带着第三方平台的绑定信息请求绑定接口，成功后执行 BindAccountTask，
         * 失败则通知 web 并回调结果
         */
        @JvmStatic
        fun requestBind(nickName: String, jsonObject: JSONObject) {
            // The launched Job is not kept, so callers cannot wait for or cancel it.
            GlobalScope.launch(Dispatchers.IO) {
                // Missing string keys come back as empty strings from optString, and a missing
                // "info" object gives null.
                val webName = jsonObject.optString("webJsName")
                val loginType = jsonObject.optString("type")
                val infoJson = jsonObject.optJSONObject("info")

                // Each type reads its own token field from info, e.g. "wechat" sends info.code and
                // "google" sends id_token, email and the nickname; without info the values are
                // empty and the request is still sent.
                val bindThirdPartyResultResponse: FunnyApiResponse<*> = when (loginType) {
                    "google" -> {//google绑定
                        val googleTokenID = infoJson?.optString("id_token", "") ?: ""
                        val mail = infoJson?.optString("email") ?: ""
                        val googleBindParam = BindGoogleParam(nickName, googleTokenID, mail)
                        //发起绑定Google
                        FunnyApi.bindGooglePlay(googleBindParam)
                    }
                    "twitter" -> {//twitter 绑定
                        val twitterUserID = infoJson?.optString("user_id", "") ?: ""
                        val twitterBindParam = BindTwitterParma(nickName, twitterUserID)

                        FunnyApi.bindTwitter(twitterBindParam)
                    }
                    "wechat" -> {//wechat 绑定
                        val code = infoJson?.optString("code", "") ?: ""
                        val weChatBindParam = BindWeChatParam(code)
                        //发起绑定wechat
                        FunnyApi.bindWechat(weChatBindParam)
                    }
                    "qq" -> {//qq 绑定
                        val accessToken = infoJson?.optString("access_token", "") ?: ""
                        val qqTokenParma = BindQQParam(accessToken)

                        FunnyApi.bindQQ(qqTokenParma)
                    }
                    "facebook" -> {//facebook 绑定
                        val inputToken = infoJson?.optString("input_token", "") ?: ""
                        val faceBookBindParam = BindFaceBookParam(nickName, inputToken)

                        //发起绑定faceBook
                        FunnyApi.bindFacebook(faceBookBindParam)
                    }
                    else -> {
                        //不支持的绑定类型，直接回执错误
                        FunnyApiResponse.createAsError<Void>(
                                FunnyApiResponseCode.INTERNAL_ERROR,
                                FunnyApiError("未知渠道，不支持绑定!"))
                    }
                }
                // On success the callback receives the result of BindAccountTask, not the bind
                // response.
                if (bindThirdPartyResultResponse.isSuccess) {
                    BindAccountTask(nickName, webName) {
                        bindResultListener?.invoke(it)
                        bindResultListener = null
                    }.start()
                } else {//绑定失败，返回错误信息
                    val error =
                            bindThirdPartyResultResponse.errorData.message
                                    ?: "unknown error"
                    // The web page under webName is told of the failure before the callback
                    // receives the original failed response, with "unknown error" standing in for
                    // a missing message.
                    val joinChannelLoginErrorJson = FunnyChannelManager.getInstance()
                            .joinChannelLoginErrorJson(loginType, error, "")
                    FunnyUserCenterDialog.noticeCompletedToWeb(joinChannelLoginErrorJson, webName)
                    bindResultListener?.invoke(bindThirdPartyResultResponse)
                    bindResultListener = null
                }
            }
        }
    }
}
