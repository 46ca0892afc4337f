package com.zaldetra.funnysdk.user.center.ui

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.api.bind.BindTask
import com.zaldetra.funnysdk.api.bind.UnBindParam
import com.zaldetra.funnysdk.api.login.LoginAppendInfo
import com.zaldetra.funnysdk.api.login.appendLoginInfo
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager
import com.zaldetra.funnysdk.bootstrap.FunnyJavaScriptKit
import com.zaldetra.funnysdk.bootstrap.IWebDataCallback
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventAccountOperation
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.ui.FunnyBaseDialog
import com.zaldetra.funnysdk.user.center.FunnyUserCenterApi
import com.zaldetra.funnysdk.user.center.FunnyUserCenterController
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener
import com.zaldetra.funnysdk.user.center.task.BindAccountTask
import com.zaldetra.funnysdk.utils.appendUrlExtras
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.getLoginFrom
import com.zaldetra.funnysdk.utils.getLoginWay
import com.zaldetra.funnysdk.utils.invokeWebJsMethod
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.logError
import com.zaldetra.funnysdk.utils.setGlobalDlgWindowFeature
import com.zaldetra.funnysdk.webview.BaseWebViewClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyAmr
import com.zaldetra.funnysdk.FunnyChannel
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient

/**
 * The instance that receives createDialog holds the listener, the coroutine scope and the JS
 * bridge, while the dialog actually shown is a second instance kept in the companion object.
 */
class FunnyUserCenterDialog(private var activity: Activity) :
    FunnyBaseDialog(activity, R.style.FunnyDialogActivityTheme) {
    /**
     * Set on each createDialog call and used for open, close and account-switch notifications.
     */
    private var onFunnyUserCenterListener: OnFunnyUserCenterListener? = null
    /**
     * Scope for bridge and link work that touches the network; dismiss cancels it.
     */
    private var mainScope: CoroutineScope = MainScope()

    companion object {
        // When true, a "close" link and a WebView crash leave the dialog open; it is set by
        // showTipsModal and reset on dismissal or a successful switch.
        private var closeWindow = false
        // At most one dialog exists at a time; createDialog builds it only while this is null.
        private var funnyUserCenterDialog: FunnyUserCenterDialog? = null

        @JvmField
        var userCenterWebView: WebView? = null

        // Dot-separated path from the page's window object to its callback function, set by bind,
        // unBind and bindCompleted and read by noticeCompletedToWeb.
        @JvmField
        var webJsMethodName: String = ""

        // Kept from the last third-party auth so that a later unbind can pass it to the account
        // list update.
        @JvmField
        var nickName: String = ""

        @JvmStatic
        fun switchAccountError(content: String, isCloseWindow: Boolean) {
            showTipsModal(content, isCloseWindow)
        }

        // JSONObject.quote makes the content a valid JS string literal, so quotes or newlines in
        // it cannot break the call, while the flag goes in as the text 'true' or 'false'.
        private fun showTipsModal(content: String, isCloseWindow: Boolean) {
            closeWindow = isCloseWindow
            // 内容作为 JS 字符串字面量转义后传入
            userCenterWebView?.loadUrl("javascript:showTipsModal(${JSONObject.quote(content)},'$isCloseWindow')")
        }

        @JvmStatic
        fun dismissUserCenterDialog() {
            // Nothing happens when no dialog is open, so repeated calls are harmless and send no
            // duplicate close callbacks.
            if (null != funnyUserCenterDialog) {
                funnyUserCenterDialog?.dismiss()
                funnyUserCenterDialog = null
                // A tip that kept this dialog open does not keep the next one open.
                closeWindow = false
                // The WebView is destroyed and released so that the next createDialog builds a
                // fresh one with new settings and a new bridge.
                userCenterWebView?.destroy()
                userCenterWebView = null
                // Every listener registered with FunnyUserCenterApi is told of the close, not only
                // the one passed to createDialog.
                FunnyUserCenterApi.getInstance().callbackMap.values.forEach {
                    it.onFunnyUserCenterListener.onUserCenterClose()
                }
            }
        }

        // Keeps the nickname for later unbind updates, then hands the auth result to BindTask to
        // finish the binding.
        @JvmStatic
        fun callWebJs4ThirdPartAuthSuccess(nickName: String, jsonObject: JSONObject) {
            this.nickName = nickName
            BindTask.requestBind(nickName, jsonObject)
        }

        @JvmStatic
        fun callWebJs4ThirdPartAuthFailed(jsonObject: JSONObject) {
            // The page is told of the failure first, under the name carried in the JSON, before
            // the result goes to BindTask.
            val methodName = jsonObject.optString("webJsName")
            noticeCompletedToWeb(jsonObject, methodName)
            // A "cancel" result is reported as CANCEL; any other result becomes SERVER_ERROR with
            // the "error" text, or "auth error" when that text is missing or empty.
            if ("cancel" == jsonObject.optString("result")) {
                val failedResponse = FunnyApiResponse.createAsError<Any>(
                    FunnyApiResponseCode.CANCEL,
                    FunnyApiError("user cancel auth")
                )
                BindTask.notifyBindResult2Unity(failedResponse)
            } else {
                val errorDesc = jsonObject.optString("error")
                    .ifEmpty { "auth error" }
                val failedResponse = FunnyApiResponse.createAsError<Any>(
                    FunnyApiResponseCode.SERVER_ERROR,
                    FunnyApiError(errorDesc)
                )
                BindTask.notifyBindResult2Unity(failedResponse)
            }
        }

        /**
         * 通知web调用结束
         */
        @JvmStatic
        fun noticeCompletedToWeb(jsonObject: JSONObject, webJsName: String) {
            // This launches on the main thread itself, so callers on IO threads may call it
            // directly. The script walks window along the dot path, so "a.b.cb" resolves
            // window.a.b and calls its cb with the name and the JSON data.
            GlobalScope.launch(Dispatchers.Main) {
                userCenterWebView?.evaluateJavascript(
                    "javascript:(function(p,n,d){var o=window;" +
                            "for(var i=0;i<p.length-1;i++){o=o[p[i]];}" +
                            "return o[p[p.length-1]](n,d);})(" +
                            JSONObject.quote(webJsMethodName) + ".split('.')," +
                            JSONObject.quote(webJsName) + "," +
                            jsonObject.toString() +
                            ")"
                ) { value -> logDebug("valueCallback=" + value) }
            }
        }
    }

    /**
     * 网页 JS 回调处理
     */
    private val funnyJavaScriptKit = FunnyJavaScriptKit(object : IWebDataCallback {
        // Only logs; it changes no state.
        override fun complete() {
            logDebug("FunnyJavaScriptKit complete")
        }

        /**
         * 获取配置信息
         */
        override fun getConfig(jsonObject: JSONObject, methodName: String) {
            // Both WebView calls must run on the main thread, so bridge callbacks, which arrive on
            // a WebView thread, post to Main first.
            mainScope.launch(Dispatchers.Main) {
                invokeWebJsMethod(jsonObject, methodName, "getConfig", userCenterWebView)
            }
        }

        /**
         * 获取授权码
         */
        override fun getTokenCode(jsonObject: JSONObject, methodName: String) {
            // An empty callback name means the page gave nothing to answer, so only an error is
            // logged.
            if (methodName == "") {
                logError("method requestNativeCallback is not found")
            } else {
                mainScope.launch(Dispatchers.Main) {
                    invokeWebJsMethod(jsonObject, methodName, "getTokenCode", userCenterWebView)
                }
            }
        }

        /**
         * 关联账号
         */
        override fun bind(type: String, methodName: String) {
            // The page's callback path is stored before binding starts, so that BindTask's later
            // result can reach the right function.
            webJsMethodName = methodName

            GlobalScope.launch(Dispatchers.Main) {
                BindTask.startBind(type, "bind")
            }
        }

        /**
         * 解除关联
         */
        override fun unBind(id: String, methodName: String) {
            webJsMethodName = methodName

            // The unbind request runs on IO; a failure sends {"result":"failure","error":...}
            // under the name "unbind" and stops there.
            mainScope.launch(Dispatchers.IO) {
                val unBindResponse = FunnyApi.unBind(UnBindParam(id))
                if (!unBindResponse.isSuccess()) {
                    val errorObject = JSONObject()
                    errorObject.put("result", "failure")
                    errorObject.put("error", unBindResponse.getErrorData().getMessage())
                    withContext(Dispatchers.Main) {
                        noticeCompletedToWeb(errorObject, "unbind")
                    }
                    return@launch
                }

                // After a successful unbind, listeners learn of the change before the account data
                // is refreshed.
                FunnyUserCenterController.onBindStatusChangedListener?.invoke()
                // Only third-party logins refresh the profile and rewrite the saved account entry,
                // using the current access token and the stored nickName.
                if (Constants.LoginFrom.THIRD_PART_LOGIN.value == getLoginFrom()) {
                    val loginAppendInfo = LoginAppendInfo.Builder()
                        .setAmr(FunnyAmr.CODE.shortCut)
                        .setPlatform(FunnyChannel.FUNNY.shortCut)
                        .build()

                    val profileApiResponse = FunnyApi.getProfile()
                    if (!profileApiResponse.isSuccess()) {
                        val errorObject = JSONObject()
                        errorObject.put("result", "failure")
                        errorObject.put("error", profileApiResponse.getErrorData().getMessage())
                        // No withContext is needed here, because noticeCompletedToWeb switches to
                        // Main itself.
                        noticeCompletedToWeb(errorObject, "unbind")
                        return@launch
                    }

                    val profileRes = profileApiResponse.getResponseData()
                    val funnyProfile = profileRes.appendLoginInfo(loginAppendInfo)
                    val cache = FunnyClient.accessTokenCache.value
                    FunnyAccountManager.getInstance().updateList(
                        funnyProfile, cache.getAccessToken(),
                        nickName
                    )
                }

                // The success reply is sent only after the refresh step has finished or been
                // skipped.
                withContext(Dispatchers.Main) {
                    val unbindObject = JSONObject()
                    unbindObject.put("result", "success")
                    noticeCompletedToWeb(unbindObject, "unbind")
                }
            }

        }

        /**
         * 关联成功
         */
        override fun bindCompleted(data: String) {

            mainScope.launch(Dispatchers.IO) {
                // The bind result JSON names the page callback under "callback", which becomes the
                // path for later replies.
                val bindCompleteData = JSONObject(data)
                webJsMethodName = bindCompleteData.optString("callback")
                // Pending login count timers are stopped before the bound account is processed.
                FunnyLoginManager.cancelAllCountTimers()

                // A guest who binds an account now has login info saved as code amr and the Funny
                // platform.
                if (getLoginWay() == Constants.LOGIN_WAY_GUEST) {
                    val loginInfo = LoginAppendInfo.Builder()
                        .setAmr(FunnyAmr.CODE.shortCut)
                        .setPlatform(FunnyChannel.FUNNY.shortCut)
                        .build()
                    //保存用户登录信息
                    LoginAppendInfo.save2Sp(loginInfo)
                }
                // BindAccountTask runs with an empty first argument and the label "bindCompleted".
                BindAccountTask("", "bindCompleted").start()
            }
            logDebug("bindCompleted" + data)
        }
    })

    fun createDialog(
        activity: Activity,
        url: String?,
        userCenterListener: OnFunnyUserCenterListener?
    ) {
        // These fields belong to this instance, even when the static dialog built below already
        // exists and is reused.
        this.activity = activity
        this.onFunnyUserCenterListener = userCenterListener
        // Only the first call builds the dialog and WebView; later calls skip to loading the URL,
        // adding the bridge and showing the dialog.
        if (null == funnyUserCenterDialog) {
            funnyUserCenterDialog = FunnyUserCenterDialog(activity)
            funnyUserCenterDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            funnyUserCenterDialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
            val layoutInflater = LayoutInflater.from(activity)
            val userCenterDialogView: View =
                layoutInflater.inflate(R.layout.dialog_user_center_webview, null, false)
            funnyUserCenterDialog?.setContentView(userCenterDialogView)
            val relativeLayout =
                userCenterDialogView.findViewById<RelativeLayout>(R.id.relativeLayout)
            userCenterWebView = userCenterDialogView.findViewById<WebView>(R.id.userCenterWebView)
            userCenterWebView?.settings?.domStorageEnabled = true
            userCenterWebView?.settings?.javaScriptEnabled = true
            userCenterWebView?.webViewClient = LoginViewClient()

            // Mixed content is blocked on API 21 and up, so an https page never loads http
            // resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                userCenterWebView?.settings?.mixedContentMode =
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            // Back-press cancelling is off, so the dialog closes only through
            // dismissUserCenterDialog.
            funnyUserCenterDialog?.setCancelable(false)
            setSoftKeyBoardEvent(relativeLayout)
            setGlobalDlgWindowFeature(funnyUserCenterDialog?.window)
            setWebViewDefaultSetting(userCenterWebView)
            // This last soft input call keeps the window from resizing, and setSoftKeyBoardEvent
            // shifts the layout for the keyboard instead.
            funnyUserCenterDialog?.window
                ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        // A null URL leaves whatever page the reused WebView already shows.
        url?.let { userCenterWebView?.loadUrl(it.appendUrlExtras()) }

        // The bridge is added on every call, so the page always talks to this instance's kit and
        // scope.
        userCenterWebView?.addJavascriptInterface(funnyJavaScriptKit, "FunnyJavaScriptKit")
        funnyUserCenterDialog?.show()
        onFunnyUserCenterListener?.onUserCenterOpen()

        // Each call reports a page-open event for the personal center.
        TrackDataManager.reportEvent(
            FunnyEventPageOpen.create(
                Constants.PAGE_ID_PERSONAL_CENTER,
                true
            )
        )
    }

    private inner class LoginViewClient :
        BaseWebViewClient(userCenterWebView, context) {
        private val TAG = "LoginViewClient"
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The progress bar is hidden once any page load finishes, whether or not it succeeded.
            funnyUserCenterDialog?.findViewById<View>(R.id.pb_progress)?.visibility =
                View.GONE

            // evaluateJavascript gives back JSON text, so only a page whose isLoaded() returns
            // boolean true passes; a missing function gives "null", which shows the load error
            // toast and closes the dialog.
            view?.evaluateJavascript("javascript:isLoaded()") {
                if (it != "true") {
                    Toast.makeText(
                        activity,
                        getFunnyString(activity, R.string.funny_load_page_error),
                        Toast.LENGTH_LONG
                    ).show()
                    dismissUserCenterDialog()
                }
            }
        }

        /**
         * A crash closes the dialog unless a tip modal has asked to keep it open.
         */
        override fun onWebCrash() {
            if (closeWindow) {
                return
            }
            dismissUserCenterDialog()
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            if (null == url) {
                return false
            }

            val uri = Uri.parse(url)

            if ("funnyapp" != uri.scheme) {
                logDebug("$TAG shouldOverrideUrlLoading: scheme not match")
                return false
            }

            when (uri.host) {
                "close" -> {
                    if (closeWindow) {
                        return true
                    }
                    dismissUserCenterDialog()
                    return true
                }

                "logout" -> {
                    // The token is revoked in the background while the dialog closes at once; the
                    // logout result is sent after the revoke finishes.
                    revokeAccessToken()
                    dismissUserCenterDialog()
                    return true
                }

                "logout_base" -> {
                    // The dialog closes first, and then the new-account listener runs.
                    dismissUserCenterDialog()
                    FunnyUserCenterController.onSwitchNewAccountChangedListener?.invoke()
                    return true
                }

                "delete" -> {
                    when (uri.path) {
                        "/account" -> {
                            revokeAccessToken()
                            dismissUserCenterDialog()
                            // The passed listener is called here even though
                            // dismissUserCenterDialog has already notified the registered
                            // listeners.
                            onFunnyUserCenterListener?.onUserCenterClose()
                        }
                        "/local_account" -> {
                            // The local account id is the query without its first three
                            // characters, so a query of abc42 gives 42.
                            val time = uri.query?.substring(3)
                            FunnyApi.deleteLocalAccount(time!!)
                        }
                    }
                    return true
                }

                "switch" -> {
                    val path = uri.path
                    // The path is read before launching, and the switch runs on IO because it may
                    // call the network.
                    mainScope.launch(Dispatchers.IO) {
                        switchAccount(path, uri)
                    }
                    return true
                }
            }

            logDebug("$TAG shouldOverrideUrlLoading: host not match")
            return false
        }
    }

    /**
     * For "/account", the target is found by the id in the query, its first three characters
     * dropped. A switch event is reported with -1 before the attempt, then 1 on success or 0 on
     * failure. For "/new_account", the controller handles the flow with the listener.
     */
    private suspend fun switchAccount(path: String?, uri: Uri) {
        when (path) {
            "/account" -> {
                val time = uri.query?.substring(3)
                val switchBeforeAccount = FunnyAccountManager.getInstance().getCurrentAccount()
                val targetAccount = FunnyAccountManager.getInstance()
                    .getLocalAccountByTimeInMills(time!!)
                TrackDataManager.reportEvent(
                    FunnyEventAccountOperation.build(
                        Constants.SWITCH,
                        -1,
                        switchBeforeAccount,
                        targetAccount
                    )
                )
                val controller = FunnyUserCenterController.getUserCenterController(activity)
                controller.switchLoggedAccount(targetAccount) {
                    // The result callback moves to Main because it touches the WebView and the
                    // listener.
                    withContext(Dispatchers.Main) {
                        if (it.isSuccess()) {
                            // A successful switch clears any keep-open flag left by an earlier
                            // tip.
                            closeWindow = false
                            onFunnyUserCenterListener?.onSwitchOtherAccount(it)
                            userCenterWebView?.loadUrl("javascript:switchAccountSuccess()")
                            TrackDataManager.reportEvent(
                                FunnyEventAccountOperation.build(
                                    Constants.SWITCH,
                                    1,
                                    switchBeforeAccount,
                                    targetAccount
                                )
                            )
                        } else {
                            userCenterWebView?.loadUrl("javascript:accountTokenExpired()")
                            TrackDataManager.reportEvent(
                                FunnyEventAccountOperation.build(
                                    Constants.SWITCH,
                                    0,
                                    switchBeforeAccount,
                                    targetAccount
                                )
                            )
                        }
                    }
                }
                // This runs once switchLoggedAccount returns.
                FunnyLoginManager.cancelAllCountTimers()
            }

            "/new_account" -> {
                val controller = FunnyUserCenterController.getUserCenterController(activity)
                controller.switchOtherAccount(onFunnyUserCenterListener)
            }
        }
    }

    /**
     * The controller is fetched on the calling thread, the revoke runs on IO, and only then is the
     * logout result sent on Main.
     */
    private fun revokeAccessToken() {
        val controller = FunnyUserCenterController.getUserCenterController(activity)
        mainScope.launch(Dispatchers.IO) {
            controller.revokeAccessToken()
            withContext(Dispatchers.Main) {
                FunnyLoginManager.returnLogoutResult()
            }
        }
    }

    /**
     * 软键盘监听
     */
    private fun setSoftKeyBoardEvent(relativeLayout: RelativeLayout) {
        // The same params object is changed and set again, so each keyboard event moves the layout
        // from its current state.
        val relativeLayoutParams =
            relativeLayout.layoutParams as ViewGroup.MarginLayoutParams
        SoftKeyBoardListener.setListener(
            activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int, visibleHeight: Int) {
                    val orientation = activity.resources.configuration.orientation
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The layout moves up by a sixth of its height in portrait and a third in
                        // landscape: a 1200-pixel layout gets -200, and a 600-pixel landscape
                        // layout also gets -200.
                        relativeLayoutParams.topMargin = -(relativeLayout.height / 6)
                    } else {
                        relativeLayoutParams.topMargin = -(relativeLayout.height / 3)
                    }
                    relativeLayout.layoutParams = relativeLayoutParams
                }

                // Hiding the keyboard returns the layout to a top margin of 0.
                override fun keyBoardHide(height: Int, visibleHeight: Int) {
                    relativeLayoutParams.topMargin = 0
                    relativeLayout.layoutParams = relativeLayoutParams
                }
            })
    }

    override fun dismiss() {
        super.dismiss()
        // The scope is cancelled after the window closes, so work still running in this instance's
        // coroutines stops.
        mainScope.cancel()
    }

}
