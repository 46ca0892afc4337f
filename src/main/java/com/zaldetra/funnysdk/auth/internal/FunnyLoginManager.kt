/*
 * Singleton that sends login results to every listener registered in FunnyApi.callbackMap, runs a
 * bound timer service for the heartbeat and minor countdowns, revokes the current token and builds
 * the authentication config, params and redirect URI. The connection and timerBind fields are
 * shared state: they are set only after createHeartbeatTimerService binds and the service
 * connects, so every timer call before that does nothing. Token revocation makes its network call
 * on the IO dispatcher and then moves to Main before it clears the cache or notifies listeners.
 */
package com.zaldetra.funnysdk.auth.internal

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.Toast
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.Scope
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.auth.FunnyAuthenticationConfig
import com.zaldetra.funnysdk.auth.FunnyAuthenticationParams
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.utils.FunnyTimerService
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.StringUtils
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.isWebLoginUI
import com.zaldetra.funnysdk.utils.logDebug
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FunnyLoginManager {

    /**
     * Action of the broadcast sent when a web login meets an account that is being deleted.
     */
    const val WEB_LOGIN_ACTION = "com.zaldetra.funnysdk.WEB_LOGIN_ACTION"

    val defaultLocation: String by lazy {
        "intent://result?code=9&state=5#Intent;package=${FunnyChannelManager.getActivity().packageName};scheme=funnyauth;end"
    }

    @JvmStatic
    fun againLogin(ctx: Context?) {
        // ctx must be non-null. The cached account for the current app id is cleared before
        // FunnyApi.callFunnyLogin runs.
        AccessTokenCache(ctx!!, FunnyChannelManager.getFunnyAppId()).clear()
        //再次登录时清除本地的account信息
        FunnyApi.callFunnyLogin()
        if (isWebLoginUI().get()) {
            // 再次登录的时候需要toast提示token过期
            Toast.makeText(
                ctx,
                getFunnyString(ctx, R.string.funny_token_expired),
                Toast.LENGTH_SHORT
            ).show()
        }
        returnErrorLoginResult(getFunnyString(ctx, R.string.funny_token_expired))
    }

    /**
     * 返回登录失败结果
     */
    @JvmStatic
    fun returnErrorLoginResult(error: FunnyApiError?) {
        // The !! is checked for each entry, so a null error throws only when at least one callback
        // is registered. With an empty map nothing happens.
        FunnyApi.callbackMap.forEach {
            it.value.onFunnyLoginListener.onFunnyLoginResult(FunnyRequestResult.internalError(error!!))
        }
    }

    /**
     * 返回登录失败结果
     */
    @JvmStatic
    fun returnErrorLoginResult(funnyApiResponse: FunnyApiResponse<*>?) {
        // Every listener receives the same response wrapped by FunnyRequestResult.error, and a
        // null response throws once any callback exists.
        FunnyApi.callbackMap.forEach {
            it.value.onFunnyLoginListener.onFunnyLoginResult(FunnyRequestResult.error(funnyApiResponse!!))
        }
    }

    /**
     * 返回登录失败结果
     */
    @JvmStatic
    fun returnErrorLoginResult(errorMessage: String?) {
        // This overload behaves the same as returnInternalErrorLoginResult.
        FunnyApi.callbackMap.forEach {
            it.value.onFunnyLoginListener.onFunnyLoginResult(
                FunnyRequestResult.internalError(
                    errorMessage!!
                )
            )
        }
    }

    /**
     * 返回调用结果
     */
    @JvmStatic
    fun returnLoginResult(funnyRequestResult: FunnyRequestResult?) {
        // The result is forwarded unchanged, null included.
        FunnyApi.callbackMap.forEach {
            it.value.onFunnyLoginListener.onFunnyLoginResult(funnyRequestResult)
        }
    }

    /**
     * 取消登录返回错误结果
     */
    @JvmStatic
    fun returnCancelLoginResult() {
        // Each listener receives its own canceledError instance.
        FunnyApi.callbackMap.forEach {
            it.value.onFunnyLoginListener.onFunnyLoginResult(
                FunnyRequestResult.canceledError()
            )
        }
    }

    /**
     * 返回内部错误
     */
    @JvmStatic
    fun returnInternalErrorLoginResult(errorMessage: String?) {
        FunnyApi.callbackMap.forEach {
            it.value.onFunnyLoginListener.onFunnyLoginResult(
                FunnyRequestResult.internalError(
                    errorMessage!!
                )
            )
        }
    }

    /**
     *  返回AuthController（取最后一个）
     */
    @JvmStatic
    fun getAuthController(): FunnyAuthenticationController? {
        // The loop keeps overwriting controller, so the result is the value the map yields last.
        // An empty map returns null.
        var controller: FunnyAuthenticationController? = null
        FunnyApi.authControllerMap.forEach {
            controller = it.value.funnyAuthenticationController
        }
        return controller
    }


    @JvmStatic
    fun returnLogoutResult() {
        // The minor countdown is stopped before listeners are told about the logout.
        cancelAllCountTimers()
        FunnyApi.callbackMap.forEach {
            // 通知上层游戏
            it.value.onFunnyLoginListener.onFunnyLogout()
        }
    }

    /**
     * Replaced on each bind, and unbindTimerService reads it.
     */
    private var connection: ServiceConnection? = null
    /**
     * Stays null until onServiceConnected runs, so the timer methods below are no-ops before then.
     */
    private var timerBind: FunnyTimerService.TimerBind? = null

    /**
     *   绑定心跳计时服务，连接后开始心跳倒计时
     */
    @JvmStatic
    fun createHeartbeatTimerService() {
        val activity = FunnyChannelManager.getActivity()
        // The activity is captured when the bind is made, and the heartbeat later runs against
        // that activity.
        connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The cast assumes FunnyTimerService returns a TimerBind, and the heartbeat starts
                // only once the binding exists.
                timerBind = service as FunnyTimerService.TimerBind
                startHeartbeatCountDownTimer(activity)
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }
        }
        val intent = Intent(activity, FunnyTimerService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running.
        activity.bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     *   开始心跳倒计时
     */
    @JvmStatic
    private fun startHeartbeatCountDownTimer(activity: Activity) {
        timerBind?.startHeartbeatCountDownTimer(activity)
    }

    @JvmStatic
    fun cancelHeartbeatCountTimer() {
        timerBind?.cancelHeartCountTimer()
    }

    /**
     *  取消次级定时API调用
     */
    @JvmStatic
    fun cancelAllCountTimers() {
        timerBind?.cancelMinorCountTimer()
    }

    @JvmStatic
    fun unbindTimerService(activity: Activity) {
        // Only the latest connection is unbound, and nothing happens if no bind was ever made.
        connection?.let {
            activity.unbindService(it)
        }
    }

    /**
     *  调取接口，revoke当前用户
     */
    @JvmStatic
    fun revokeAccessToken() {
        val activity = FunnyChannelManager.getActivity()
        val appid = FunnyChannelManager.getFunnyAppId()
        val accessTokenCache = AccessTokenCache(activity, appid)
        // Without a cached token, no request is made and listeners get no callback.
        if (accessTokenCache.accessToken != null) {
            GlobalScope.launch {
                // The revoke call runs on IO, and the result is handled on Main, where listeners
                // are called.
                withContext(Dispatchers.IO) {
                    val revoke = FunnyApi.revokeAccessToken(appid)
                    withContext(Dispatchers.Main) {
                        // On success the local cache is cleared before the logout notice. On
                        // failure the error data goes to every listener.
                        if (revoke.isSuccess) {
                            accessTokenCache.clear()
                            returnLogoutResult()
                        } else {
                            returnErrorLoginResult(revoke.errorData)
                        }
                    }
                }
            }
        } else {
            logDebug("logout but accessToken is null")
        }
    }

    /**
     *  防沉迷弹框
     */
    @JvmStatic
    fun callMinorLimitsPage() {
        FunnyUserCenterDialog.dismissUserCenterDialog()
        // revokeAccessToken is asynchronous: listeners get the logout once the revoke succeeds.
        revokeAccessToken()
        // The real-name limit page opens with the query hide_button=1, and only in the web login
        // UI.
        if (isWebLoginUI().get()) {
            FunnyWebLoginDialog().apply {
                show(
                    "${FunnyDefaultEnvConfig.webPageUrl}${FunnyDefaultEnvConfig.realNameLimitPagePath}?hide_button=1",
                    null,
                    null,
                    true,
                    null
                )
            }
        }
        // 上报埋点数据,页面打开
        TrackDataManager.reportEvent(
            FunnyEventPageOpen.create(
                2003
            )
        )
    }

    @JvmStatic
    fun createConfig(context: Context?, loginMethods: String): FunnyAuthenticationConfig {
        // The Mainland meta-data value is inserted verbatim into the login page query.
        val metaData = ParcelUtils.getMetaData(context, "com.zaldetra.funnysdk.Mainland")
        // With loginMethods "phone" and meta-data value X, the page URI is webPageUrl +
        // loginChooseMethodPath + "?login_methods=phone&isMainland=X".
        return FunnyAuthenticationConfig.Builder(
            FunnyChannelManager.getFunnyAppId(),
            FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.loginChooseMethodPath + "?login_methods=${loginMethods}" + "&isMainland=${metaData}",
            FunnyDefaultEnvConfig.apiServerBaseUri,
        ).build()
    }

    @JvmStatic
    fun createParams(): FunnyAuthenticationParams {
        // Every call gets a fresh random nonce, the single NATIVE scope and the US locale,
        // whatever the device locale.
        return FunnyAuthenticationParams.Builder()
            .nonce(StringUtils.createRandomAlphaNumeric(16))
            .scopes(Arrays.asList(Scope.NATIVE))
            .uiLocale(Locale.US).build()
    }

    @JvmStatic
    fun createRedirectUri(context: Context): String {
        return "intent://result#Intent;package=${context.packageName};scheme=funnyauth;end"
    }

}
