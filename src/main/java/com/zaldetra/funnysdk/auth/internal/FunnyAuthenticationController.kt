/*
 * Runs the SDK login flow. It first chooses between a full login, when no cached token exists, and
 * a quick login, when a cached token and a stored account exist. It then fetches init info to
 * build a login URL, checks account limits and loads the profile before reporting the result. Work
 * starts in callFunnyLogin or the intent and result callbacks and continues in suspend functions
 * launched on mainScope with the IO dispatcher, switching to Main for UI steps. Every stage
 * branches on isWebLoginUI(): the web dialog path reports through FunnyLoginManager, and the Unity
 * path reports through UnityCommunicationManager's listener. Earlier steps write shared state that
 * later steps read: quickLoginWay, funnyChannelNum, webLoginUrl, and the PKCE code and redirect
 * URI held in authenticationStatus.
 */
package com.zaldetra.funnysdk.auth.internal

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyAccessToken
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.FunnyChannel
import com.zaldetra.funnysdk.FunnyCredential
import com.zaldetra.funnysdk.FunnyIdToken
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.Scope
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam
import com.zaldetra.funnysdk.api.login.appendLoginInfo
import com.zaldetra.funnysdk.auth.FunnyAuthenticationConfig
import com.zaldetra.funnysdk.auth.FunnyAuthenticationParams
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.listener.ILoginWebViewInterface
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.base.LoggingParam
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventLoginResult
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventStartLogin
import com.zaldetra.funnysdk.bootstrap.event.Status
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.internal.InternalAccessToken
import com.zaldetra.funnysdk.internal.nwclient.IdTokenValidator
import com.zaldetra.funnysdk.internal.pkce.PKCECode
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.manager.iPayInit
import com.zaldetra.funnysdk.ui.FunnyTipsAlertView
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.utils.FunnyTimerService
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.StringUtils
import com.zaldetra.funnysdk.utils.categoryToString
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.getLoginWay
import com.zaldetra.funnysdk.utils.isWebLoginUI
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.logInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 对外提供接口的管理
 */
class FunnyAuthenticationController {

    /**
     * Nullable and always used with a safe call, so a controller built without an activity
     * silently skips finishing the activity and delivering onAuthenticationFinished results.
     */
    internal var authenticationActivity: FunnyAuthenticationActivity? = null

    private val browserAuthenticationApi: BrowserAuthenticationApi
    private val config: FunnyAuthenticationConfig
    private val params: FunnyAuthenticationParams
    private val accessTokenCache: AccessTokenCache
    internal val authenticationStatus: FunnyAuthenticationStatus
    /**
     * Numeric channel code set by preVerifyLimits from the chosen channel. It stays 0 until then
     * and is passed to verifyLimit and to every login-result tracking event.
     */
    internal var funnyChannelNum = 0
    /**
     * Replaced with a new random alphanumeric string of LENGTH_OAUTH_STATE characters each time
     * getWebLoginUrl runs.
     */
    private var oAuthState: String? = null
    /**
     * 0 for a full login and 1 for a quick login, as set by callFunnyLogin. isQuickLogin reads it,
     * and it is also sent in VerifyBaseRequestParam and as the loginType of tracking events.
     */
    internal var quickLoginWay = 0;

    /**
     * Declared lateinit but assigned in the primary constructor, so it is never read
     * uninitialised. getLoginMethods' callback replaces it, and verifyLimit passes it to
     * callWebDialog.
     */
    internal lateinit var webLoginUrl: String
    /**
     * Taken from FunnyChannelManager at construction, not from authenticationActivity. All
     * activity launches, meta-data reads, toasts and pay init use this activity.
     */
    internal val outActivity: Activity

    /**
     * One scope per controller, created in the primary constructor. Every launch names its
     * dispatcher explicitly.
     */
    internal lateinit var mainScope: CoroutineScope

    /**
     * Set only by the constructor that takes it; otherwise null. It is handed to every dialog show
     * call.
     */
    internal var iLoginWebViewInterface: ILoginWebViewInterface? = null;
    /**
     * Created only when the web login UI is enabled at construction time. When it is null, the
     * show calls in callWebDialog do nothing.
     */
    private var funnyWebLoginDialog: FunnyWebLoginDialog? = null;

    /**
     * Primary constructor, which the other two delegate to. It also fixes outActivity and creates
     * mainScope, so these exist for every constructor.
     */
    constructor(
        authenticationActivity: FunnyAuthenticationActivity?,
        config: FunnyAuthenticationConfig,
        browserAuthenticationApi: BrowserAuthenticationApi,
        accessTokenCache: AccessTokenCache,
        authenticationStatus: FunnyAuthenticationStatus,
        params: FunnyAuthenticationParams
    ) {
        this.authenticationActivity = authenticationActivity
        this.config = config
        this.browserAuthenticationApi = browserAuthenticationApi
        this.accessTokenCache = accessTokenCache
        this.authenticationStatus = authenticationStatus
        webLoginUrl = ""
        this.params = params

        outActivity = FunnyChannelManager.getActivity()
        mainScope = MainScope()
    }

    /**
     * Builds a default BrowserAuthenticationApi tied to the same status object, and a token cache
     * keyed by the config's app id.
     */
    constructor(
        activity: FunnyAuthenticationActivity?,
        config: FunnyAuthenticationConfig,
        authenticationStatus: FunnyAuthenticationStatus,
        params: FunnyAuthenticationParams
    ) : this(
        activity,
        config,
        BrowserAuthenticationApi(authenticationStatus),
        AccessTokenCache(FunnyChannelManager.getActivity(), config.getAppId()),
        authenticationStatus,
        params
    )

    /**
     * Same defaults as the four-argument form. It also keeps the web view interface and, in web UI
     * mode, creates the controller's own dialog for limit pages.
     */
    constructor(
        activity: FunnyAuthenticationActivity?,
        config: FunnyAuthenticationConfig,
        authenticationStatus: FunnyAuthenticationStatus,
        params: FunnyAuthenticationParams,
        iLoginWebViewInterface: ILoginWebViewInterface
    ) : this(
        activity,
        config,
        BrowserAuthenticationApi(authenticationStatus),
        AccessTokenCache(FunnyChannelManager.getActivity(), config.getAppId()),
        authenticationStatus,
        params
    ) {
        this.iLoginWebViewInterface = iLoginWebViewInterface;

        if (isWebLoginUI().get()) {
            funnyWebLoginDialog = FunnyWebLoginDialog();
        }
    }

    /**
     * Entry point. A cached token selects quick login; no token selects a full login through the
     * init-info request; a read failure goes to loginAgainProcess.
     */
    fun callFunnyLogin() {
        logInfo("start callFunnyLogin: ${System.currentTimeMillis()}");
        var accessToken: InternalAccessToken?

        try {
            // Any exception while reading the stored login status aborts the flow through
            // loginAgainProcess instead of propagating to the caller.
            accessToken =
                AccessTokenCache.getLoginStatus(outActivity, FunnyChannelManager.getFunnyAppId())
        } catch (e: Exception) {
            loginAgainProcess(e)
            return
        }

        //登录方式为 Entire
        if (accessToken == null) {
            // Full login: FunnyLoginStarter runs the init-info request on IO, and the resulting URL
            // is stored in webLoginUrl before the UI step runs on Main.
            quickLoginWay = 0
            mainScope.launch(Dispatchers.IO) {
                FunnyLoginStarter(this@FunnyAuthenticationController)()
            }
            return
        }

        //登录方式为 QuickLogin
        quickLoginWay = 1
        //获取当前账号信息
        val currentAccount = FunnyAccountManager.getInstance().currentAccount
        // A token with no stored account is treated as inconsistent. The local account is logged
        // out and the full re-login path runs.
        if (currentAccount == null) {
            //退出本地账号
            FunnyApi.logout();
            loginAgainProcess(IllegalStateException("quick login but account info is null,Login again instead"))
            return
        }

        // Rebuilds the append info from the stored account's amr and platform. The register flag
        // is forced to false because this account already exists.
        val loginAppendInfo = LoginAppendInfo.Builder()
            .setAmr(currentAccount.funnyProfile.amr)
            .setPlatform(currentAccount.platform)
            .setRegister(false).build()

        //上报启动登录流程
        TrackDataManager.reportEvent(
            FunnyEventStartLogin(
                getLoginWay(),
                quickLoginWay,
                1
            )
        )

        // Records the start time so the later login-result event can refer to when this attempt
        // began.
        FunnyEventLoginResult.updateLoginStartTime(System.currentTimeMillis())

        // FunnyQuickLoginTask passes the TapTap anti-addiction gate, if any, on to
        // quickLoginProcess, which launches its own IO coroutine, so this Main launch only defers
        // the call; it does not block.
        mainScope.launch(Dispatchers.Main) {
            FunnyQuickLoginTask(this@FunnyAuthenticationController, loginAppendInfo)()
        }
    }

    /**
     * Finishes the auth activity, then either restarts the web login or, in Unity mode, sends an
     * INTERNAL_ERROR response built from the exception text to the registered listener. If no
     * listener is registered, no error is sent.
     */
    private fun loginAgainProcess(e: Exception) {
        authenticationActivity?.finishAuthActivity()
        if (isWebLoginUI().get()) {
            FunnyLoginManager.againLogin(outActivity)
        } else {
            val requestCallBackListener = UnityCommunicationManager.requestCallBackListener
            if (requestCallBackListener != null) {
                val internalError = FunnyApiResponse.createAsError<Any>(
                    FunnyApiResponseCode.INTERNAL_ERROR,
                    FunnyApiError(e.toString())
                )

                requestCallBackListener(internalError)
            }
        }
    }

    /**
     * In web UI mode the login URL is fetched first, so webLoginUrl is ready for any limit dialog,
     * and then limits are checked. The Unity mode finishes the activity and checks limits straight
     * away with no UI callback.
     */
    internal fun quickLoginProcess(loginAppendInfo: LoginAppendInfo) {
        mainScope.launch(Dispatchers.IO) {
            if (isWebLoginUI().get()) {
                getLoginMethods { loginUrl ->
                    webLoginUrl = loginUrl
                    // Runs inside the init-info callback, so it happens only when that request
                    // succeeds. funnyChannelNum may still be 0 here because quick login does not
                    // pass through preVerifyLimits.
                    verifyLimit(funnyChannelNum, null, loginAppendInfo) { requestResult ->
                        UnityCommunicationManager.initInfoSuccess(true, loginAppendInfo, requestResult)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    FinishAuthActivityTask(this@FunnyAuthenticationController)()
                }
                verifyLimit(funnyChannelNum, null, loginAppendInfo, null)
            }
        }
    }

    /**
     * Returns a new PKCE code on each call; callers that need it later must store it themselves.
     */
    private fun createPKCECode(): PKCECode {
        return PKCECode.newCode()
    }

    /**
     * Records the status and PKCE code before the request is built, so the request and the later
     * token exchange see the same code.
     */
    private fun startFunnyAuthentication() {
        authenticationStatus.authenticationStarted()
        val pkceCode = createPKCECode()
        authenticationStatus.setPKCECode(pkceCode)

        try {
            //拿到request对象
            val request = browserAuthenticationApi.getRequest(outActivity, config, pkceCode, params)
            //如果使用funnyApp登陆
            if (request.isFunnyAppAuthentication()) {
                outActivity.startActivity(request.intent, request.startActivityOptions)
            } else {
                outActivity.startActivityForResult(
                    request.intent,
                    REQUEST_CODE,
                    request.startActivityOptions
                )
            }

            // The redirect URI is recorded only after the launch succeeded. preVerifyLimits later
            // requires it to be non-empty.
            authenticationStatus.setSentRedirectUri(request.redirectUri)
        } catch (e: ActivityNotFoundException) {
            // With no activity to handle the intent, the status is marked handled and the failure
            // is delivered as an internal error with LOGIN_ACTIVITY_NOT_FOUND.
            authenticationStatus.authenticationIntentHandled()
            authenticationActivity?.onAuthenticationFinished(
                FunnyRequestResult.internalError(
                    FunnyApiError(e, FunnyApiError.ErrorCode.LOGIN_ACTIVITY_NOT_FOUND)
                )
            )
        }
    }

    /**
     * The FUNNY channel starts browser or app authentication. Any other channel launches nothing:
     * its request is built only to record the redirect URI, and limit checks start straight away.
     */
    fun startFunnyAuthentication(
        funnyChannel: FunnyChannel, nickName: String?, loginAppendInfo: LoginAppendInfo?
    ) {
        if (funnyChannel == FunnyChannel.FUNNY) {
            startFunnyAuthentication()
        } else {
            authenticationStatus.authenticationStarted()

            val pkceCode = createPKCECode()
            authenticationStatus.setPKCECode(pkceCode)
            val request = browserAuthenticationApi.getRequest(outActivity, config, pkceCode, params)
            authenticationStatus.setSentRedirectUri(request.redirectUri)

            mainScope.launch(Dispatchers.IO) {
                // This path passes no browser result to preVerifyLimits.
                preVerifyLimits(nickName, funnyChannel, null, loginAppendInfo)
            }
        }
    }

    /**
     * Handles the redirect intent. It marks the intent as received first, so a pending cancel
     * scheduled by onActivityResult sees INTENT_RECEIVED and does nothing.
     */
    fun handleIntentFromFunnyWeb(
        intent: Intent,
        funnyChannel: FunnyChannel?,
        nickName: String?,
        loginAppendInfo: LoginAppendInfo? = null
    ) {
        authenticationStatus.authenticationIntentReceived()

        val result = browserAuthenticationApi.getAuthenticationResultFrom(intent)

        // A failed parse ends the flow at once. Agent errors and other errors are reported as
        // different FunnyRequestResult kinds.
        if (!result.isSuccess) {
            authenticationStatus.authenticationIntentHandled()
            val authenticationResult = if (result.isAuthenticationAgentError) {
                FunnyRequestResult.authenticationAgentError(result.getFunnyApiError())
            } else {
                FunnyRequestResult.internalError(result.getFunnyApiError())
            }
            authenticationActivity?.onAuthenticationFinished(authenticationResult)
            return
        }

        // A successful parse continues on IO with the channel; a redirect replayed without one
        // comes from the FUNNY channel's browser or app login.
        mainScope.launch(Dispatchers.IO) {
            preVerifyLimits(
                nickName, funnyChannel ?: FunnyChannel.FUNNY, result, loginAppendInfo
            )
        }
    }

    /**
     * Reacts only to REQUEST_CODE. If the redirect intent has not arrived, a cancel is posted to
     * the main looper instead of being run directly.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (authenticationStatus.getStatus() != FunnyAuthenticationStatus.Status.INTENT_RECEIVED) {
                // Even with a zero delay, posting defers the cancel until the main looper reaches
                // it. cancelAuthentication then re-reads the status at that later moment.
                Handler(Looper.getMainLooper()).postDelayed(
                    { cancelAuthentication() },
                    CANCEL_DELAY_MILLIS
                )
            }
        }
    }

    /**
     * Schedules a cancel in the same deferred way as onActivityResult, without checking the
     * request code.
     */
    fun handleCancel() {
        Handler(Looper.getMainLooper()).postDelayed(
            { cancelAuthentication() }, CANCEL_DELAY_MILLIS
        )
    }

    /**
     * Does nothing once the intent has been received or the activity is finishing. A stored app
     * result takes priority over reporting a cancel.
     */
    private fun cancelAuthentication() {
        if (authenticationStatus.getStatus() != FunnyAuthenticationStatus.Status.INTENT_RECEIVED) {
            // Do not cancel auth when already finished/finishing.
            if (authenticationActivity?.isFinishing == true) {
                return
            }

            // The companion-held intent is used once and then cleared, so a second cancel falls
            // through to canceledError.
            val intentResult = intentResultFromFunnyAPP
            if (intentResult != null) {
                handleIntentFromFunnyWeb(intentResult, null, null)
                intentResultFromFunnyAPP = null
                return
            }
            authenticationActivity?.onAuthenticationFinished(
                FunnyRequestResult.canceledError()
            )
        }
    }

    /**
     * Maps the channel to funnyChannelNum, checks that token, PKCE code and redirect URI are all
     * present, then verifies now (web UI) or after the Unity side triggers verification.
     */
    internal suspend fun preVerifyLimits(
        nickName: String?,
        funnyChannel: FunnyChannel,
        authResult: BrowserAuthenticationApi.Result?,
        loginAppendInfo: LoginAppendInfo?
    ) {
        // Stops at the matching enum entry. For example, FUNNY gives 103 when the manifest
        // meta-data "com.zaldetra.funnysdk.Mainland" reads "true" and 101 otherwise; any channel
        // not listed gives 0.
        for (item in FunnyChannel.values()) {
            if (item == funnyChannel) {
                when (item) {
                    FunnyChannel.QQ -> funnyChannelNum = Constants.LOGIN_WAY_QQ
                    FunnyChannel.TWITTER -> funnyChannelNum = Constants.LOGIN_WAY_TWITTER
                    FunnyChannel.GUEST -> funnyChannelNum = Constants.LOGIN_WAY_GUEST
                    FunnyChannel.WECHAT -> funnyChannelNum = Constants.LOGIN_WAY_WE_CHAT
                    FunnyChannel.FACEBOOK -> funnyChannelNum = Constants.LOGIN_WAY_FACEBOOK
                    FunnyChannel.GOOGLEPLAY -> funnyChannelNum = Constants.LOGIN_WAY_GOOGLE_PLAY
                    FunnyChannel.FUNNY -> funnyChannelNum =
                        if (ParcelUtils.getMetaData(outActivity, "com.zaldetra.funnysdk.Mainland") == "true")
                            Constants.LOGIN_WAY_PHONE
                        else
                            Constants.LOGIN_WAY_EMAIL
                    else -> funnyChannelNum = 0
                }
                break
            }
        }

        // A channel other than FUNNY brings no browser result: its limits are checked at once.
        if (authResult == null) return preVerifyLimits(nickName, loginAppendInfo)

        // The PKCE code and redirect URI are the ones stored by startFunnyAuthentication.
        val requestToken = authResult.getRequestToken()
        val pkceCode = authenticationStatus.getPKCECode()
        val redirectUriString = authenticationStatus.getSentRedirectUri()

        // If any of the three values is missing, the activity is finished and an internal error
        // reading "Requested data is missing." is returned on Main.
        if (TextUtils.isEmpty(requestToken) || pkceCode == null || TextUtils.isEmpty(
                redirectUriString
            )
        ) {
            withContext(Dispatchers.Main) {
                logDebug("verifyNativeCode failed param is empty")
                authenticationActivity?.finishAuthActivity()
                FunnyLoginManager.returnLoginResult(
                    FunnyRequestResult.internalError(
                        "Requested data is missing."
                    )
                )
            }

            return
        } else if (isWebLoginUI().get()) {
            // Web UI: the limit check runs directly on the current IO coroutine, with no UI
            // callback.
            verifyLimit(funnyChannelNum, nickName, loginAppendInfo)
        } else {
            //返回调用者登录结果
            withContext(Dispatchers.Main) {
                FinishAuthActivityTask(this@FunnyAuthenticationController)()
            }
            // Unity mode: the listener first gets a success response that carries the append info.
            // The actual limit check waits until the verify action callback fires.
            val requestCallBackListener = UnityCommunicationManager.requestCallBackListener
            if (requestCallBackListener != null) {
                requestCallBackListener(FunnyApiResponse.createAsSuccess(loginAppendInfo))
            }

            //用户触发登录验证
            UnityCommunicationManager.setVerifyActionCallBack {
                // Launched separately because the callback runs outside this coroutine, and by
                // then funnyChannelNum holds the value set above.
                mainScope.launch(Dispatchers.IO) {
                    verifyLimit(
                        funnyChannelNum,
                        nickName,
                        loginAppendInfo
                    ) { requestResult ->
                        UnityCommunicationManager.initInfoSuccess(true, loginAppendInfo, requestResult)
                    }
                }
            }
        }
    }

    /**
     * Fetches init info synchronously, turns its auth items into a methods string, builds the
     * login URL and hands it to the callback. It then initialises payment and, in Unity mode,
     * forwards the raw init data.
     */
    internal suspend fun getLoginMethods(
        iLoginMethodsCallback: suspend (String) -> Unit
    ) {
        logInfo("TimeAnalise - start initInfo request：" + System.currentTimeMillis())

        val requestResult =
            FunnyApi.getInitInfoInSync(FunnyChannelManager.getFunnyAppId(), outActivity.packageName)

        // On failure a FAILED login event is reported with an empty uid. Web UI falls back to the
        // login view; handleLoginMethodsError then tells the user why (and, in Unity mode, the
        // listener gets the failed response with that message).
        if (!requestResult.isSuccess) {
            TrackDataManager.reportEvent(FunnyEventLoginResult.buildResult(errorData = null,
                status = Status.FAILED.code,
                openId = "",
                funnyChannelNum = funnyChannelNum,
                isQuickLoginNum = quickLoginWay))
            withContext(Dispatchers.Main) {
                if (isWebLoginUI().get()) {
                    authenticationActivity?.finishAuthActivity()
                    UnityCommunicationManager.loadLoginView();
                }
                handleLoginMethodsError(requestResult)
            }

            return
        }

        val res = requestResult.responseData
        FunnyTimerService.sIsNppaEnable = res.isNppaEnable
        val loginMethods = categoryToString(res.appAuthItem)
        val loginUrl = getWebLoginUrl(loginMethods);
        // The callback runs before payment init and before the Unity success response. Work done
        // inside it, such as limit checks, therefore finishes first.
        iLoginMethodsCallback(loginUrl);

        //支付get
        val payInit = iPayInit;
        if (payInit != null) {
            payInit.init(outActivity, res.appPayItem);
        }

        // Unity mode only: the activity is finished and the listener gets a fresh success response
        // that wraps the init data.
        if (!isWebLoginUI().get()) {
            withContext(Dispatchers.Main) {
                FinishAuthActivityTask(this@FunnyAuthenticationController)()
            }
            UnityCommunicationManager.requestCallBackListener?.let {
                it(FunnyApiResponse.createAsSuccess(requestResult.responseData))
            }
        }
    }

    /**
     * Maps a non-1 limit code to a page. Quick login opens that page in this controller's dialog
     * with the login URL. A full login finishes the activity and asks FunnyWebLoginDialog to load
     * the page for the code. Each page reports a page-open event with its own code.
     */
    internal suspend fun callWebDialog(retCode: Int, loginUrl: String?) {
        when (retCode) {
            WHITE_LIST_LIMIT -> { //暂不在白名单
                if (isQuickLogin()) {
                    authenticationActivity?.finishAuthActivity()

                    funnyWebLoginDialog?.show(
                        FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.whiteListLimitPath,
                        loginUrl,
                        iLoginWebViewInterface
                    ) {
                        authenticationActivity?.finishAuthActivity()
                    }
                } else {
                    authenticationActivity?.finishAuthActivity()
                    FunnyWebLoginDialog.overloadUrl(
                        retCode,
                        false
                    )
                }

                TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_WHITE_LIST))
            }
            ACTIVE_CODE_LIMIT -> { //没有激活码
                if (isQuickLogin()) {
                    authenticationActivity?.finishAuthActivity()

                    funnyWebLoginDialog?.show(
                        FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.activeCodePagePath,
                        loginUrl,
                        iLoginWebViewInterface
                    ) {
                        authenticationActivity?.finishAuthActivity()
                    }
                } else {
                    authenticationActivity?.finishAuthActivity()
                    FunnyWebLoginDialog.overloadUrl(
                        retCode,
                        false
                    )
                }

                TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_ACTIVE_CODE))
            }
            // The deletion code sends the delete notification, then FunnyLogoutDialogTask shows
            // the tips page, finishes the activity and reports its page-open event.
            ACCOUNT_DELETE_FLAG_LIMIT -> { //账号正在注销
                deleteFlagSendBroadcast()
                FunnyLogoutDialogTask(this)()
            }
            REAL_NAME_AUTH_LIMIT -> { //实名认证
                if (isQuickLogin()) {
                    authenticationActivity?.finishAuthActivity()

                    funnyWebLoginDialog?.show(
                        FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.realNameAuthenticationPagePath,
                        loginUrl,
                        iLoginWebViewInterface
                    ) {
                        authenticationActivity?.finishAuthActivity()
                    }
                } else {
                    authenticationActivity?.finishAuthActivity()
                    FunnyWebLoginDialog.overloadUrl(
                        retCode,
                        false
                    )
                }

                TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_REAL_NAME))
            }
            ACCOUNT_BLOCK_LIMIT -> { //封禁
                if (isQuickLogin()) {
                    authenticationActivity?.finishAuthActivity()

                    funnyWebLoginDialog?.show(
                        FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.blockLimitPath,
                        loginUrl,
                        iLoginWebViewInterface
                    ) {
                        authenticationActivity?.finishAuthActivity()
                    }
                } else {
                    authenticationActivity?.finishAuthActivity()
                    FunnyWebLoginDialog.overloadUrl(
                        retCode,
                        false
                    )
                }

                TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_ACCOUNT_BLOCK))
            }
            else -> {
                authenticationActivity?.finishAuthActivity()

                funnyWebLoginDialog?.show(
                    FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.whiteListLimitPath,
                    loginUrl,
                    iLoginWebViewInterface
                ) {
                    authenticationActivity?.finishAuthActivity()
                }

                TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_WHITE_LIST))
            }
        }
    }

    /**
     * True only when callFunnyLogin found a cached token and set quickLoginWay to 1.
     */
    private fun isQuickLogin(): Boolean {
        return quickLoginWay == 1
    }

    /**
     * Builds a fresh config and params from the methods string, a new OAuth state, a PKCE code and
     * a redirect URI, and returns the resulting login URL as a string. This PKCE code goes only
     * into the URL; it is not stored in authenticationStatus.
     */
    private fun getWebLoginUrl(webLoginMethods: String): String {
        val activity = FunnyChannelManager.getActivity()

        val authenticationConfig = FunnyLoginManager.createConfig(activity, webLoginMethods)
        val authenticationParams = FunnyLoginManager.createParams()

        oAuthState = StringUtils.createRandomAlphaNumeric(LENGTH_OAUTH_STATE)
        val pkceCode = createPKCECode()
        val redirectUri = FunnyLoginManager.createRedirectUri(activity)
        // A nonce is produced only when the OpenID Connect scope is requested. A nonce already set
        // on the params wins; otherwise a random one of LENGTH_OPENID_NONCE characters is made.
        val openIdNonce: String? =
            if (authenticationParams.getScopes().contains(Scope.OPENID_CONNECT)) {
                if (!TextUtils.isEmpty(authenticationParams.nonce)) {
                    // Use the nonce set on the authentication params.
                    authenticationParams.nonce
                } else {
                    // Create a new nonce if none set.
                    StringUtils.createRandomAlphaNumeric(LENGTH_OPENID_NONCE)
                }
            } else {
                null
            }
        // oAuthState was assigned just above, so the non-null assertion holds on this path.
        val uri = BrowserAuthenticationApi.createLoginUrl(
            authenticationConfig,
            pkceCode,
            authenticationParams,
            oAuthState!!,
            openIdNonce,
            redirectUri
        )
        return uri.toString();
    }

    /**
     * Shows the login URL in a new web dialog or hands it to Unity through loginPrepare. The URL
     * already carries the methods string as its login_methods parameter.
     */
    internal fun startFunnyLogin(
        webLoginMethods: String,
        loginTokenUrl: String
    ) {
        if (isWebLoginUI().get()) {
            // Uses a new local dialog rather than the funnyWebLoginDialog field, so this works
            // even when the field is null. Its page URL argument is empty.
            val funnyWebLoginDialog = FunnyWebLoginDialog();
            funnyWebLoginDialog.show("", loginTokenUrl, iLoginWebViewInterface) {
                authenticationActivity?.finishAuthActivity()
            }
        } else {
            authenticationActivity?.finishAuthActivity()
            UnityCommunicationManager.loginPrepare(loginTokenUrl)
        }
    }

    /**
     * Asks the server whether the account may log in. Code 1 goes on to the profile. Any other
     * code shows a limit page (web UI) or goes to the Unity listener. A failed request reports the
     * error, restarts the login and calls uiCallBack with the error.
     */
    internal suspend fun verifyLimit(
        funnyChannelNum: Int,
        nickName: String? = null,
        loginAppendInfo: LoginAppendInfo? = null,
        uiCallBack: (suspend (FunnyRequestResult) -> Unit)? = null
    ) {
        val requestResultLimit = FunnyApi.verifyLimits(VerifyBaseRequestParam(isQuickLogin()));
        if (requestResultLimit.isSuccess) {
            val limitData = requestResultLimit.responseData

            val limits: Int? = limitData.getRetCode()
            // Only a retCode of exactly 1 continues. For example, 2003 leads to the real-name page
            // in web UI mode.
            if (limits == 1) { //账号可以开始登录.
                //请求用户信息
                val scopes: List<Scope> = listOf(Scope.NATIVE);
                getProfile(scopes, uiCallBack, funnyChannelNum, nickName, loginAppendInfo, requestResultLimit);
            } else {
                if (isWebLoginUI().get()) {
                    //展示详细错误message
                    withContext(Dispatchers.Main) {
                        callWebDialog(limits!!, webLoginUrl)
                    }
                } else {
                    // Unity mode: the listener gets the limit response unchanged.
                    authenticationActivity?.finishAuthActivity()

                    val requestCallBackListener = UnityCommunicationManager.requestCallBackListener
                    requestCallBackListener?.let {
                        it(requestResultLimit)
                    }
                }

                // In both modes the append info is saved to shared preferences: the limit page's
                // routes read it back when they load the profile.
                //将登陆信息存进sp
                LoginAppendInfo.save2Sp(loginAppendInfo);
            }

            // Returns here so a successful request never reaches the failure reporting below.
            return;
        }

        //展示实际错误
        val requestCallBackListener = UnityCommunicationManager.requestCallBackListener
        requestCallBackListener?.let {
            it(requestResultLimit)
        }

        TrackDataManager.reportEvent(
            FunnyEventLoginResult.buildResult(
                errorData = requestResultLimit.errorData,
                status = Status.FAILED.code,
                openId = "",
                funnyChannelNum = funnyChannelNum,
                isQuickLoginNum = quickLoginWay
            )
        )

        // Finishing, restarting the login and both error reports happen in this order inside one
        // Main block.
        withContext(Dispatchers.Main) {
            authenticationActivity?.finishAuthActivity()
            FunnyLoginManager.againLogin(outActivity)
            FunnyLoginManager.returnErrorLoginResult(requestResultLimit)
            uiCallBack?.let { it(FunnyRequestResult.error(requestResultLimit)) }
        }
    }

    /**
     * Web UI broadcasts WEB_LOGIN_ACTION through the auth activity, and does nothing if that
     * activity is null. Unity mode registers an alert action whose tap restarts callFunnyLogin.
     */
    internal suspend fun deleteFlagSendBroadcast() {
        withContext(Dispatchers.Main) {
            //发送注销广播
            if (isWebLoginUI().get()) {
                authenticationActivity?.sendBroadcast(
                    Intent().setAction(FunnyLoginManager.WEB_LOGIN_ACTION)
                )
            } else {
                UnityCommunicationManager.widgetAlertActionCallBack {
                    callFunnyLogin()
                }
            }
        }
    }

    /**
     * Loads the profile, merges in the append info, saves the account with the cached token, and
     * returns the login result, after a minor check when nppa applies. It then forwards the limit
     * response to Unity and reports success.
     */
    internal suspend fun getProfile(
        scopes: List<Scope>,
        uiCallBack: (suspend (FunnyRequestResult) -> Unit)?,
        funnyChannelNum: Int,
        nickName: String?,
        loginAppendInfo: LoginAppendInfo?,
        requestResultLimit: FunnyApiResponse<FunnyVerifyLimitsBean>
    ) {
        val requestResultProfile = FunnyApi.getProfile()
        // On failure the server message is shown as a toast and returned as an error. Unity gets
        // an error that keeps the original response code, and a FAILED event is sent.
        if (!requestResultProfile.isSuccess) {
            val err = requestResultProfile.errorData

            withContext(Dispatchers.Main) {
                ShowMessageTask(this@FunnyAuthenticationController, err.message)()
                FunnyLoginManager.returnErrorLoginResult(err)
                uiCallBack?.let { it(FunnyRequestResult.error(requestResultProfile)) }
            }

            val requestCallBackListener = UnityCommunicationManager.requestCallBackListener
            requestCallBackListener?.let {
                it(
                    FunnyApiResponse.createAsError<Any>(
                        requestResultProfile.responseCode,
                        FunnyApiError(err.message)
                    )
                )
            }

            TrackDataManager.reportEvent(
                FunnyEventLoginResult.buildResult(
                    errorData = requestResultProfile.errorData,
                    status = Status.FAILED.code,
                    openId = "",
                    funnyChannelNum = funnyChannelNum,
                    isQuickLoginNum = quickLoginWay
                )
            )

            return
        }

        val result = requestResultProfile.responseData
        //添加登录方式等信息
        val cloneProfile = result.appendLoginInfo(loginAppendInfo);

        // An account pending deletion is handled as ACCOUNT_DELETE_FLAG_LIMIT. In web UI that limit's
        // page (broadcast and tips page, which asks to recall or log out) is shown and the login
        // stops there. In Unity mode the limit response's retCode is overwritten, so the listener
        // call below carries that code. The recall reads the append info back.
        if (cloneProfile.isDeleteFlag) { //正在销毁
            LoginAppendInfo.save2Sp(loginAppendInfo)
            if (isWebLoginUI().get()) {
                withContext(Dispatchers.Main) {
                    callWebDialog(ACCOUNT_DELETE_FLAG_LIMIT, webLoginUrl)
                }
                return
            } else {
                requestResultLimit.responseData.setRetCode(ACCOUNT_DELETE_FLAG_LIMIT);
            }
        }

        //保存账号至本地
        FunnyAccountManager.getInstance()
            .updateList(cloneProfile, accessTokenCache.getAccessToken(), nickName)

        //构建返回对象
        val funnyLoginResult: FunnyRequestResult =
            buildFunnyLoginResult(cloneProfile, authenticationStatus, null, scopes)

        //判断nppa状态，存在时间
        if (cloneProfile.mainland && FunnyTimerService.sIsNppaEnable) {
            // Only mainland profiles with nppa enabled go through getMinorInfo, which may block or
            // allow. All others get the result on Main at once.
            getMinorInfo(funnyLoginResult)
        } else {
            withContext(Dispatchers.Main) {
                FunnyLoginManager.returnLoginResult(funnyLoginResult)
                // The login is over, so its auth activity (a progress page) closes.
                authenticationActivity?.finishAuthActivity()
            }
        }

        // Runs whichever branch was taken above, and after a deferred minor check, so Unity always
        // gets the limit response on this success path.
        val requestCallBackListener = UnityCommunicationManager.requestCallBackListener
        requestCallBackListener?.let {
            it(requestResultLimit)
        }

        // The success event carries the profile's user id and whether the append info marks a
        // registration.
        TrackDataManager.reportEvent(
            FunnyEventLoginResult.buildResult(
                errorData = requestResultProfile.errorData,
                status = Status.SUCCESS.code,
                openId = cloneProfile.userId.toString(),
                funnyChannelNum = funnyChannelNum,
                isQuickLoginNum = quickLoginWay,
                isRegister = LoginAppendInfo.isRegister(loginAppendInfo)
            )
        )

        // A new SDK login id is generated after each successful profile load, so later logging
        // uses a fresh id.
        LoggingParam.reGenSDKLoginId();
    }

    /**
     * Throws if the discovery document cannot be fetched. Otherwise it checks the token against
     * the document's issuer, the user id, the config's app id and the stored OpenID nonce.
     */
    @Throws(Throwable::class)
    private fun validateIdToken(
        idToken: FunnyIdToken, userId: String
    ) {
        // Validate the OpenID Connect id_token.
        val openIdDiscoveryDocumentResponse = FunnyApi.openIdDiscoveryDocument()
        if (!openIdDiscoveryDocumentResponse.isSuccess) {
            throw RuntimeException(
                "Failed to get OpenId Discovery Document.  Response Code: " + openIdDiscoveryDocumentResponse.responseCode + " Error Data: " + openIdDiscoveryDocumentResponse.errorData
            )
        }
        val openIdDiscoveryDocument =
            openIdDiscoveryDocumentResponse.responseData
        val idTokenValidator = IdTokenValidator.Builder()
            .idToken(idToken)
            .expectedIssuer(openIdDiscoveryDocument!!.issuer)
            .expectedUserId(userId)
            .expectedChannelId(config.getAppId())
            .expectedNonce(authenticationStatus.getOpenIdNonce())
            .build()
        idTokenValidator.validate()
    }

    /**
     * The request runs on the caller's dispatcher and the handling on Main. A minor with
     * remainTime 0 or less is blocked with the MINOR_LIMIT page. A minor with, say, remainTime 1,
     * or any non-minor, has the dialog closed, the heartbeat started and the result delivered.
     */
    internal suspend fun getMinorInfo(funnyRequestResult: FunnyRequestResult) {
        val requestResult = FunnyApi.getMinorInfo();

        withContext(Dispatchers.Main) {
            if (!requestResult.isSuccess) {
                FunnyLoginManager.returnErrorLoginResult(requestResult.errorData)
                return@withContext
            }

            val minorBean = requestResult.responseData;
            val remainTime = minorBean.remainTime;

            if (minorBean.minorFlag) {
                if (remainTime <= 0) {
                    FunnyWebLoginDialog.overloadUrl(MINOR_LIMIT, true);
                    authenticationActivity?.finishAuthActivity()
                } else {
                    //关闭webView
                    FunnyWebLoginDialog.dismissLoginWebViewDialog()

                    //开启倒计时
                    FunnyLoginManager.createHeartbeatTimerService();

                    finishLoginProfile(funnyRequestResult)
                }
            } else {
                //关闭webView
                FunnyWebLoginDialog.dismissLoginWebViewDialog()

                //开启倒计时
                FunnyLoginManager.createHeartbeatTimerService();

                finishLoginProfile(funnyRequestResult)
            }
        }
    }

    /**
     * The profile, id token and nonce are always set. A credential is added only when the cache
     * holds an access token, whose value, expiry and issue time are copied into a
     * FunnyAccessToken.
     */
    private fun buildFunnyLoginResult(
        funnyProfile: FunnyProfile,
        authenticationStatus: FunnyAuthenticationStatus,
        funnyIdToken: FunnyIdToken?,
        scopes: List<Scope>
    ): FunnyRequestResult {
        val builder = FunnyRequestResult.Builder()
            .nonce(authenticationStatus.getOpenIdNonce())
            .funnyProfile(funnyProfile)
            .funnyIdToken(funnyIdToken)
        // Setting the FunnyCredential is optional. If the internal access token is not persisted
        // for any reason, we can still return the other information in the FunnyRequestResult.
        val internalAccessToken = accessTokenCache.getAccessToken()
        if (internalAccessToken != null) {
            val funnyAccessToken = FunnyAccessToken(
                internalAccessToken.accessToken,
                internalAccessToken.expiresInMillis,
                internalAccessToken.issuedClientTimeMillis
            )
            builder.funnyCredential(FunnyCredential(funnyAccessToken, scopes))
        }

        return builder.build()
    }

    /**
     * Calls FunnyApi.recallDelete on the IO dispatcher. On success the Unity listener gets the
     * response and the limit check runs again (recallDeleteVerify): at once in web UI mode, and
     * once the pending verification action fires in Unity mode. On failure the UI callback gets
     * the error on Main (recallDeleteResult) and so does the listener.
     */
    fun recallDelete(uiCallBack: suspend (FunnyRequestResult) -> Unit) {
        mainScope.launch(Dispatchers.IO) {
            val resTemp = FunnyApi.recallDelete()
            if (resTemp.isSuccess) {
                // On success uiCallBack is not invoked here; it is only handed on to the re-run.
                UnityCommunicationManager.requestCallBackListener?.invoke(resTemp)
                if (isWebLoginUI().get()) {
                    recallDeleteVerify(uiCallBack)
                } else {
                    // Re-run the limit check once the pending verification action completes
                    UnityCommunicationManager.setVerifyActionCallBack {
                        recallDeleteVerify(uiCallBack)
                    }
                }
            } else {
                // Switches to Main so the UI callback runs on the main thread.
                withContext(Dispatchers.Main) {
                    recallDeleteResult(resTemp, uiCallBack)
                }
                // A null error message becomes an empty string.
                UnityCommunicationManager.requestCallBackListener?.invoke(
                    FunnyApiResponse.createAsError<Any>(
                        resTemp.responseCode,
                        FunnyApiError(resTemp.errorData.message ?: "")
                    )
                )
            }
        }
    }

    /**
     * Shows an alert on outActivity using the login page title, with the given message and a
     * button handler that takes no action.
     */
    internal fun showErrorMessage(message: String) {
        FunnyTipsAlertView.callAlertView(
            outActivity,
            getFunnyString(outActivity, R.string.funny_login_page_title),
            message
        ) { dialogInterface: DialogInterface?, i: Int -> }
    }

    fun freeAuthActivity() {}

    /**
     * State held here is shared by every controller instance.
     */
    companion object {
        /**
         * A zero delay still defers the cancel to a later main-looper turn, as described in
         * onActivityResult.
         */
        private const val CANCEL_DELAY_MILLIS = 0L
        /**
         * Ties startActivityForResult in startFunnyAuthentication to the check in
         * onActivityResult.
         */
        private const val REQUEST_CODE = 3
        private const val LENGTH_OAUTH_STATE = 16
        private const val LENGTH_OPENID_NONCE = 16
        /**
         * Values compared with the retCode from verifyLimits in callWebDialog and used to
         * overwrite it in getProfile. MINOR_LIMIT is passed only by getMinorInfo.
         */
        const val WHITE_LIST_LIMIT = 1000
        const val ACTIVE_CODE_LIMIT = 2001
        const val ACCOUNT_DELETE_FLAG_LIMIT = 2002
        const val REAL_NAME_AUTH_LIMIT = 2003
        const val ACCOUNT_BLOCK_LIMIT = 2004
        const val MINOR_LIMIT = -2003

        /**
         * Each category number is paired with a suffix string. The phone-number category has no
         * string.
         */
        const val LOGIN_METHOD_CATEGORY_FACEBOOK = 1
        const val LOGIN_METHOD_CATEGORY_FACEBOOK_STR = "_facebook"

        const val LOGIN_METHOD_CATEGORY_TWITTER = 2
        const val LOGIN_METHOD_CATEGORY_TWITTER_STR = "_twitter"

        const val LOGIN_METHOD_CATEGORY_GOOGLEPLAY = 3
        const val LOGIN_METHOD_CATEGORY_GOOGLEPLAY_STR = "_googleplay"

        const val LOGIN_METHOD_CATEGORY_GUEST = 5
        const val LOGIN_METHOD_CATEGORY_GUEST_STR = "_guest"

        const val LOGIN_METHOD_CATEGORY_EMAIL = 6
        const val LOGIN_METHOD_CATEGORY_EMAIL_STR = "_email"

        const val LOGIN_METHOD_CATEGORY_WECHAT = 7
        const val LOGIN_METHOD_CATEGORY_WECHAT_STR = "_wechat"

        const val LOGIN_METHOD_CATEGORY_QQ = 8
        const val LOGIN_METHOD_CATEGORY_QQ_STR = "_qq"

        const val LOGIN_METHOD_CATEGORY_PHONE_NUM = 9

        const val LOGIN_METHOD_CATEGORY_TAPTAP = 10
        const val LOGIN_METHOD_CATEGORY_TAPTAP_STR = "_taptap"


        //FunnyApp返回结果储存,appswitch返回到SDK
        private var intentResultFromFunnyAPP: Intent? = null

        /**
         * Stores the app's result intent in the companion. cancelAuthentication on any controller
         * replays it once through handleIntentFromFunnyWeb and then clears it.
         */
        @JvmStatic
        fun setIntent(intent: Intent?) {
            intentResultFromFunnyAPP = intent
        }

        //支持的登录方式拼接
        @JvmStatic
        var webLoginMethodsString = ""
    }
}
