package com.zaldetra.funnysdk.auth.internal

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyAccessToken
import com.zaldetra.funnysdk.FunnyCredential
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.Scope
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.listener.ILoginWebViewInterface
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.auth.ui.FunnyAgreementDialog
import com.zaldetra.funnysdk.bootstrap.FunnyJavaScriptKit
import com.zaldetra.funnysdk.bootstrap.IWebDataCallback
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventLoginResult
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.internal.InternalAccessToken
import com.zaldetra.funnysdk.ui.ModalWebDialog
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.utils.StringUtils
import com.zaldetra.funnysdk.utils.appendUrlExtras
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.invokeWebJsMethod
import com.zaldetra.funnysdk.utils.isWebLoginUI
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.logInfo
import com.zaldetra.funnysdk.webview.BaseWebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The dialog and outActivity both take the channel's activity at construction; show() reads it
 * again so later checks use the activity current at display time.
 */
class FunnyWebLoginDialog : ModalWebDialog(FunnyChannelManager.getActivity(), R.style.FunnyDialogActivityTheme) {
    var outActivity: Activity = FunnyChannelManager.getActivity()
    private var overloadUrl: String = ""
    private var iLoginWebViewInterface: ILoginWebViewInterface? = null

    /**
     * Called when the page reports completion, when the WebView crashes, or when the isLoaded
     * check fails; each show() replaces it.
     */
    var finishAuthPageCallBack: (() -> Unit)? = null

    //记录开始加载 webview 的时间
    private var startLoadingTime: Long = 0
    /**
     * Built once per dialog instance from the application of the activity current at construction.
     */
    var funnyLoginController: FunnyWebLoginController = FunnyWebLoginController(outActivity.application)

    /**
     * Cancelling the scope stops coroutines started from bridge calls and URL handlers. Because
     * the scope is never recreated, later launches on this instance do not run.
     */
    override fun dismiss() {
        super.dismiss()
        mainScope.cancel()
    }

    var mainScope: CoroutineScope = MainScope()

    companion object {
        // Single shared dialog, non-null from the first show() until dismissLoginWebViewDialog
        // clears it.
        private var funnyWebLoginDialog: FunnyWebLoginDialog? = null
        // WebView of the shared dialog; the null-safe calls make the static helpers do nothing
        // while no dialog exists.
        internal var loginWebView: WebView? = null
        // Chooses what closeDlg does: cancel the login timers when true, or report a login cancel
        // to the listener when false.
        private var sMinorLimit: Boolean = false
        private const val authorize = "authorize"
        // Page-side function that receives authorization results, called as name('authorize',
        // json).
        var webJsMethodName = ""
        // Last nickname given to callWebJs4ThirdPartAuthSuccess and later passed to verifyLimits.
        // The bridge authorize path passes "", which resets it.
        var nickName = ""

        /**
         * 隐藏 Webview 登录框
         */
        @JvmStatic
        fun dismissLoginWebViewDialog() {
            if (!isWebLoginUI().get()) {
                return
            }
            if (null != funnyWebLoginDialog) {
                // Dismiss first, then destroy the WebView and clear both references, so the next
                // show() builds a fresh dialog.
                funnyWebLoginDialog!!.dismiss()
                loginWebView?.destroy()
                loginWebView = null
                funnyWebLoginDialog = null
            }
        }

        /**
         * Web的限制提示窗口
         *
         * @param overLoadType 提示类型
         * @param minorLimit   游客限制
         */
        @JvmStatic
        fun overloadUrl(overLoadType: Int, minorLimit: Boolean) {
            // Stored before the web UI check, so a later closeDlg sees the value even when this
            // call loads nothing.
            sMinorLimit = minorLimit
            if (!isWebLoginUI().get()) {
                return
            }
            // Each listed code loads its page path from FunnyDefaultEnvConfig, appended to
            // webPageUrl and passed through appendUrlExtras. Any other code loads nothing, and
            // nothing loads while no WebView exists.
            when (overLoadType) {
                FunnyAuthenticationController.MINOR_LIMIT -> {
                    loginWebView?.loadUrl((FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.realNameLimitPagePath).appendUrlExtras())
                }
                FunnyAuthenticationController.WHITE_LIST_LIMIT -> {
                    loginWebView?.loadUrl((FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.whiteListLimitPath).appendUrlExtras())
                }
                FunnyAuthenticationController.ACTIVE_CODE_LIMIT -> {
                    loginWebView?.loadUrl((FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.activeCodePagePath).appendUrlExtras())
                }
                FunnyAuthenticationController.REAL_NAME_AUTH_LIMIT -> {
                    loginWebView?.loadUrl((FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.realNameAuthenticationPagePath).appendUrlExtras())
                }
                FunnyAuthenticationController.ACCOUNT_BLOCK_LIMIT -> {
                    loginWebView?.loadUrl((FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.blockLimitPath).appendUrlExtras())
                }
            }
        }


        // Turns the internal token into a public credential. With a null token the result carries
        // only the nonce and the profile.
        fun buildLoginResult(
            funnyProfile: FunnyProfile?,
            internalAccessToken: InternalAccessToken?,
            scopes: List<Scope>
        ): FunnyRequestResult {
            val builder: FunnyRequestResult.Builder = FunnyRequestResult.Builder()
                .nonce(StringUtils.createRandomAlphaNumeric(16))
                .funnyProfile(funnyProfile)
            if (internalAccessToken != null) {
                // Copies the token string, its lifetime in millis and the client-side issue time.
                val funnyAccessToken = FunnyAccessToken(
                    internalAccessToken.accessToken,
                    internalAccessToken.expiresInMillis,
                    internalAccessToken.issuedClientTimeMillis
                )
                builder.funnyCredential(FunnyCredential(funnyAccessToken, scopes))
            }
            return builder.build()
        }

        @JvmStatic
        fun callWebJs4ThirdPartAuthSuccess(nickName: String, jsonObject: JSONObject) {
            // Set before the web UI check, so both the Unity path and the web path update it.
            this.nickName = nickName
            if (!isWebLoginUI().get()) {
                UnityCommunicationManager.callWebJs4ThirdPartAuthSuccess(jsonObject)
                return
            }
            // Posts to the main thread on a fresh MainScope that no dialog dismissal cancels.
            // Example: name cb and JSON {"a":1} give javascript:cb('authorize',{"a":1}).
            MainScope().launch(Dispatchers.Main)
            {
                loginWebView?.evaluateJavascript(
                    "javascript:$webJsMethodName('$authorize',$jsonObject)"
                ) { }
            }
        }

        /**
         * 回调 JS 方法通知授权失败
         *
         * @param jsonObject 回调给 JS 的数据
         */
        @JvmStatic
        fun callWebJs4ThirdPartAuthFailed(jsonObject: JSONObject) {
            if (!isWebLoginUI().get()) {
                UnityCommunicationManager.callWebJs4ThirdPartAuthFailed(jsonObject)
                return
            }
            // Runs directly on the caller's thread, with no switch to Main as on the success path.
            loginWebView?.evaluateJavascript(
                "javascript:$webJsMethodName('$authorize',$jsonObject)"
            ) { }
        }

    }

    private val funnyJavaScriptKit = FunnyJavaScriptKit(object : IWebDataCallback {
        override fun complete() {
            finishAuthPageCallBack?.invoke()
            // show() set the WebView alpha to 0, so the page stays invisible until the script
            // calls complete; it then appears 200 ms later.
            if (isCanShowDlg()) {
                uiHandler.postDelayed({
                    loginWebView?.alpha = 1f
                }, 200)
            }
            logDebug("js complete call back")
        }

        override fun getConfig(jsonObject: JSONObject, methodName: String) {
            // Both data requests move to the main thread before answering the page through
            // invokeWebJsMethod.
            mainScope.launch(Dispatchers.Main) {
                invokeWebJsMethod(jsonObject, methodName, "getConfig", loginWebView)
            }
        }

        override fun getTokenCode(jsonObject: JSONObject, methodName: String) {
            mainScope.launch(Dispatchers.Main) {
                invokeWebJsMethod(jsonObject, methodName, "getTokenCode", loginWebView)
            }
        }

        override fun authorize(type: String, isBind: Boolean, methodName: String) {
            // Records the start time used for the login result event before native login begins.
            FunnyEventLoginResult.updateLoginStartTime(System.currentTimeMillis())
            // A successful login is sent back through the static helper with an empty nickname.
            funnyLoginController.loginAuthentic(type, methodName) { jsonObject ->
                callWebJs4ThirdPartAuthSuccess(
                    "",
                    jsonObject
                )
            }
        }

        override fun bindCompleted(data: String) {
            logDebug("FunnyJavaScriptKit bindCompleted")
        }
    })

    init {
        outActivity = FunnyChannelManager.getActivity()
    }

    /**
     * Either limitsUrl or loginUrl is loaded, and a non-empty limitsUrl takes priority. The
     * listener, the callback and minorLimit are stored on this instance.
     */
    fun show(
        limitsUrl: String = "",
        loginUrl: String? = "",
        listener: ILoginWebViewInterface? = null,
        minorLimit: Boolean = false,
        finishAuthPageCallBack: (() -> Unit)? = null,
    ) {
        startLoadingTime = System.currentTimeMillis()
        logInfo("TimeAnalise - start loading webview: $startLoadingTime")
        outActivity = FunnyChannelManager.getActivity()
        this.finishAuthPageCallBack = finishAuthPageCallBack

        //游客限制登录
        sMinorLimit = minorLimit
        iLoginWebViewInterface = listener
        //init web data
        if (funnyWebLoginDialog == null) {
            funnyWebLoginDialog = FunnyWebLoginDialog()
            onInit(funnyWebLoginDialog!!, funnyJavaScriptKit)
            loginWebView = funnyWebLoginDialog?.findViewById<WebView>(R.id.login_webView) as WebView
            loginWebView?.webViewClient = FunnyLoginWebViewClient()
            // 默认隐藏软键盘
            funnyWebLoginDialog?.getWindow()
                ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        val finalUrl = loginUrl.orEmpty().appendUrlExtras()

        //限制登录
        if (limitsUrl.isNotEmpty()) {
            loginWebView?.loadUrl(limitsUrl.appendUrlExtras())
        } else {
            loginWebView?.loadUrl(finalUrl)
        }

        overloadUrl = finalUrl

        // The dialog is shown only if the activity is not finishing. The URL load above still
        // happens either way.
        if (isCanShowDlg()) {
            loginWebView?.alpha = 0f
            funnyWebLoginDialog?.show()
        }
    }

    internal fun isCanShowDlg(): Boolean = !outActivity.isFinishing


    /**
     * 关闭登录界面
     */
    private fun closeDlg() {
        // The dialog closes before anyone is told; the minor-limit flag then decides whether
        // timers are cancelled or the listener hears onLoginCancel.
        dismissLoginWebViewDialog()
        if (sMinorLimit) {
            FunnyLoginManager.cancelAllCountTimers()
        } else {
            iLoginWebViewInterface?.onLoginCancel()
        }
    }

    inner class FunnyLoginWebViewClient : BaseWebViewClient(loginWebView, context) {

        /**
         * A crashed page is treated like a user close: the callback fires, then the dialog closes.
         */
        override fun onWebCrash() {
            finishAuthPageCallBack?.invoke()
            closeDlg()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // evaluateJavascript returns a JSON-encoded value, so only the boolean true gives
            // "true". Anything else, including null when isLoaded is undefined, shows the error
            // toast, fires the callback and dismisses the dialog.
            view?.evaluateJavascript("javascript:isLoaded()") {
                val result: String = it
                if (result != "true") {
                    Toast.makeText(
                        outActivity,
                        getFunnyString(outActivity, R.string.funny_load_page_error),
                        Toast.LENGTH_LONG
                    ).show()

                    finishAuthPageCallBack?.invoke()

                    dismissLoginWebViewDialog()
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = Uri.parse(url)
            if (null == url) {
                return false
            }
            // Starts native login with the default location; the WebView does not load the
            // intent URL itself.
            if (url.startsWith("intent")) {
                funnyLoginController.startLogin(
                    FunnyLoginManager.defaultLocation,
                    outActivity,
                    LoginAppendInfo.Builder().build()
                )
                return true
            } else if (uri.scheme == "funnyapp") {
                if (uri.host == "close") {
                    closeDlg()
                    return true
                } else if (uri.host == "logout") {
                    closeDlg()
                } else if (uri.host == "delete") {
                    // Only the /revoke path revokes the account deletion, but every delete host
                    // closes the dialog.
                    when (uri.path) {
                        ("/revoke") -> {
                            funnyLoginController.revokeDeleteAccount()
                        }
                    }
                    dismissLoginWebViewDialog()
                } else if (uri.host == "open_view") {
                    val query = uri.query!!
                    // The content type is the raw query minus its first four characters; for
                    // example, query "xxxxterms" gives "terms", whose page under webPageUrl is
                    // opened. A URL with no query throws here.
                    val contentType = query.substring(4)
                    FunnyAgreementDialog(outActivity).createDialog(outActivity, FunnyDefaultEnvConfig.webPageUrl + contentType)
                    return true
                } else if (uri.host == "switch") {
                    when (uri.path) {
                        "/new_account" -> {
                            // Reports a page-open event, revokes the access token, then reloads
                            // the login URL saved by show().
                            TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_LOGIN))
                            FunnyLoginManager.revokeAccessToken()
                            loginWebView?.loadUrl(overloadUrl)
                            // Handled here, so the WebView does not replace the reload with this URL.
                            return true
                        }
                    }
                } else if (uri.host == "active") {
                    val path = uri.path!!
                    // The activation code is the raw query from character 12 onward. Verification
                    // runs on IO, and its callback switches to Main before loading the returned
                    // URL.
                    if (path.contains("/account")) {
                        val query = uri.query!!
                        val code = query.substring(12)
                        mainScope.launch(Dispatchers.IO) {
                            funnyLoginController.verifyLimits(
                                "activeCode",
                                code,
                                null,
                                null,
                                nickName
                            ) {
                                withContext(Dispatchers.Main) {
                                    loginWebView?.loadUrl(it)
                                }
                            }
                        }

                        return true
                    }
                } else if (uri.host == "realname-authentification") {
                    // Either parameter is null when missing. The code argument is empty because
                    // this path verifies a real name, not an activation code.
                    val idNumber: String? = uri.getQueryParameter("id_card")
                    val realname: String? = uri.getQueryParameter("realname")
                    mainScope.launch(Dispatchers.IO) {
                        funnyLoginController.verifyLimits(
                            "realName",
                            "",
                            realname,
                            idNumber,
                            nickName
                        ) {
                            // Switches to Main before loading the returned URL, as the activation
                            // branch does.
                            withContext(Dispatchers.Main) {
                                loginWebView?.loadUrl(it)
                            }
                        }
                    }
                    return true
                }
            }
            // Non-funnyapp URLs, and funnyapp hosts not handled above, are left for the WebView to
            // load.
            return false
        }
    }
}
