/*
 * Shows a protocol page in a WebView dialog and reports the user's decision back to the caller
 * through a callback. openProtocol checks a stored approval flag. If the flag is set, the callback
 * gets true at once; otherwise it stores a one-shot uiConfirmListener and builds the dialog. The
 * dialog, its WebView and the listener live in companion fields, so at most one dialog is tracked
 * at a time, and dismissDialog tears all of them down. WebClient handles funnyapp: links and
 * checks that the page loaded, while funnyJavaScriptKit answers the page's requests for token and
 * config data.
 */
package com.zaldetra.funnysdk.auth.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.FunnyJavaScriptKit
import com.zaldetra.funnysdk.bootstrap.IWebDataCallback
import com.zaldetra.funnysdk.constant.EnvironmentConfig
import com.zaldetra.funnysdk.ui.FunnyBaseDialog
import com.zaldetra.funnysdk.utils.SharePreference
import com.zaldetra.funnysdk.utils.appendUrlExtras
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.invokeWebJsMethod
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.logError
import com.zaldetra.funnysdk.utils.runOnUIThreadIfNeed
import com.zaldetra.funnysdk.utils.setGlobalDlgWindowFeature
import com.zaldetra.funnysdk.webview.BaseWebViewClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The instance that showDlg is called on is not itself shown: createAndShow builds and shows a
 * separate instance, which it keeps in funnyProtocolDialog.
 */
class FunnyProtocolDialog(var activity: Activity = FunnyChannelManager.getActivity()): FunnyBaseDialog(activity, R.style.FunnyDialogActivityTheme) {

    /**
     * Runs the work that the JavaScript callbacks send back to the page; dismiss cancels it.
     */
    private var mainScope = MainScope()

    /**
     * If a dialog already exists, setup is skipped and only the URL is reloaded and the dialog
     * shown again.
     */
    private fun createAndShow(url: String = EnvironmentConfig.WEB_PAGE_URL_PROTOCOL.appendUrlExtras()) {
        if (funnyProtocolDialog == null) {
            funnyProtocolDialog = FunnyProtocolDialog(activity)
            funnyProtocolDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            funnyProtocolDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            funnyProtocolDialog?.setCancelable(false)
            val dialogContent: View = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_user_permission_webview, null, false)
            funnyProtocolDialog?.setContentView(dialogContent)
            // Kept in a companion field so that WebClient and dismissDialog can reach it; it must
            // be set before WebClient() below, because WebClient takes webView when it is
            // constructed.
            webView = dialogContent.findViewById(R.id.userPermissionView)

            webView?.settings?.domStorageEnabled = true
            webView?.settings?.javaScriptEnabled = true
            webView?.webViewClient = WebClient()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Block all mixed http content on https pages
                webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            // This later call is the cancelable value that holds, though onBackPressed below
            // ignores the back key.
            funnyProtocolDialog?.setCancelable(true)
            setGlobalDlgWindowFeature(funnyProtocolDialog?.window)
            setWebViewDefaultSetting(webView)

            webView?.let {
                adjustByOri(it)
            }
        }
        webView?.loadUrl(url)
        // Exposes funnyJavaScriptKit to page scripts under the name FunnyJavaScriptKit; this runs
        // on every createAndShow call, not only the first.
        webView?.addJavascriptInterface(funnyJavaScriptKit, "FunnyJavaScriptKit")

        funnyProtocolDialog?.show()
    }

    /**
     * Once cancelled, mainScope is never recreated, so later launches on this instance do not run.
     */
    override fun dismiss() {
        super.dismiss()
        mainScope.cancel()
    }

    fun showDlg() {
        createAndShow()
    }

    override fun onBackPressed() {
        // The back key does not close the dialog
    }

    inner class WebClient: BaseWebViewClient(webView, context) {

        private val TAG = "LoginViewClient"

        override fun onWebCrash() {
            dismissDialog()
        }
        /**
         * evaluateJavascript returns a JSON-encoded result, so only the literal true counts as
         * loaded. Any other value, such as null when isLoaded is missing, shows an error toast,
         * reports false and closes the dialog.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            view?.evaluateJavascript("javascript:isLoaded()") {
                if (!(it.equals("true"))) {
                    Toast.makeText(activity, getFunnyString(activity, R.string.funny_load_page_error), Toast.LENGTH_LONG).show()
                    uiConfirmListener?.invoke(false)
                    dismissDialog()
                }
            }
        }

        /**
         * Returning true stops the WebView from loading funnyapp links itself. Links with any
         * other scheme, or with an unknown host, return false and load normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?
        ): Boolean {

            url?.let {

                val uri =
                    Uri.parse(url)
                val scheme = uri.scheme

                if (scheme == "funnyapp") {
                    val host = uri.host
                    host?.let { hostTo ->
                        when (hostTo) {
                            "logout" -> {
                                uiConfirmListener?.invoke(false)
                                dismissDialog()
                                return true
                            }
                            "close" -> {
                                uiConfirmListener?.invoke(false)
                                dismissDialog()
                                return true
                            }
                            "open_view" ->{
                                // Drops the first four characters of the query, so a query of
                                // abcd/terms becomes /terms, and appends the rest to the login
                                // page URL.
                                val params = uri.query!!.substring(4)
                                FunnyAgreementDialog(activity).createDialog(activity, (EnvironmentConfig.WEB_PAGE_URL_LOGIN + params))
                                return true
                            }
                        }
                    }
                    logDebug(TAG + " shouldOverrideUrlLoading: host not match")
                    return false
                } else {
                    logDebug(TAG + " shouldOverrideUrlLoading: scheme not match")
                    return false
                }
            }
            return false
        }
    }

    private val funnyJavaScriptKit = FunnyJavaScriptKit(object : IWebDataCallback {

        // Hides the progress bar 200 ms after the page reports that it is complete.
        override fun complete() {
            uiHandler.postDelayed({
                funnyProtocolDialog?.findViewById<View>(R.id.pb_progress)?.visibility = View.GONE
            }, 200)
            logDebug("FunnyJavaScriptKit complete")
        }

        override fun getTokenCode(jsonObject: JSONObject, methodName: String) {
            // An empty method name is logged and dropped, so no reply reaches the page.
            if (methodName == "") {
                logError("method requestNativeCallback is not found")
                return
            }

            // The reply goes through the WebView, so it is sent on the main thread, and only
            // while the WebView is on the protocol page's origin.
            mainScope.launch(Dispatchers.Main) {
                if (!isProtocolPage(webView?.url)) {
                    logError("getTokenCode is not available for this page")
                    return@launch
                }
                invokeWebJsMethod(jsonObject, methodName, "getTokenCode", webView)
            }
        }

        // Unlike getTokenCode, this has no check for an empty method name.
        override fun getConfig(jsonObject: JSONObject, methodName: String) {
            mainScope.launch(Dispatchers.Main) {
                invokeWebJsMethod(jsonObject, methodName, "getConfig", webView)
            }
        }
    }
    )

    private fun isProtocolPage(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val current = Uri.parse(url)
        val expected = Uri.parse(EnvironmentConfig.WEB_PAGE_URL_PROTOCOL)
        return current.scheme == expected.scheme &&
            current.host == expected.host &&
            current.port == expected.port
    }
    
    companion object {

        private var funnyProtocolDialog: FunnyProtocolDialog? = null
        @JvmStatic
        var uiConfirmListener: ((Boolean) -> Unit)? = null
        private var webView: WebView? = null

        /**
         * Determine if user protocol authorization has been granted
         * return true: Authorized
         * return false: Not authorized
         */
        @JvmStatic
        fun isProtocolApproved(context: Context): Boolean {
            // Reads a string with "false" as the default, so only a stored value of exactly "true"
            // counts as approved.
            val approvedState = SharePreference(context).getStrData(
                "protocol_approved_state",
                false.toString()
            )
            return true.toString() == approvedState
        }

        /**
         * External open protocol card
         */
        @JvmStatic
        fun openProtocol(activity: Activity, openCallBack: (Boolean)->Unit) {
            val handler = Handler(Looper.getMainLooper())
            FunnyChannelManager.updateOutActivity(activity)
            // When already approved, no dialog is shown and the callback gets true on the main
            // thread.
            if (isProtocolApproved(activity)) {
                runOnUIThreadIfNeed(Runnable {
                    openCallBack.invoke(true)
                }, handler)
                return
            }
            // A listener is installed only if none is pending, so a second call made while one is
            // outstanding keeps the first caller's callback.
            if (uiConfirmListener == null) {
                uiConfirmListener = {
                    runOnUIThreadIfNeed(Runnable{
                        openCallBack.invoke(it)
                        uiConfirmListener = null
                    }, handler)
                }
            }

            runOnUIThreadIfNeed(Runnable {
                FunnyProtocolDialog(activity).showDlg()
            }, handler)
        }

        /**
         * Close the protocol window.
         */
        @JvmStatic
        fun dismissDialog(){
            // Does nothing when no dialog exists. Otherwise the WebView is destroyed before the
            // dialog is dismissed, and both fields are cleared so the next createAndShow builds
            // everything fresh.
            if (funnyProtocolDialog != null) {
                webView?.destroy()
                funnyProtocolDialog?.dismiss()
                funnyProtocolDialog = null
                webView = null
            }
        }

    }
}
