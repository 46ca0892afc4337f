/*
 * Shows a feedback web page in a dialog, keeping the one live dialog and its WebView in companion
 * fields so at most one exists at a time. showDlg stores the role id, reports a page-open event
 * and calls createAndShow, which builds the dialog and WebView only when none exists, then loads
 * the URL, attaches the JavaScript bridge and shows it. The bridge answers page requests on the
 * main thread through mainScope. FeedBackClient and onBackPressed close the dialog, and
 * dismissFeedBackDialog clears both companion fields so the next show builds everything again.
 */
package com.zaldetra.funnysdk.auth.ui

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
import android.widget.Toast

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.Constants.FeedBackAction
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.FunnyJavaScriptKit
import com.zaldetra.funnysdk.bootstrap.IWebDataCallback
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.constant.EnvironmentConfig
import com.zaldetra.funnysdk.ui.FunnyBaseDialog
import com.zaldetra.funnysdk.utils.appendUrlExtras
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.invokeWebJsMethod
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.logError
import com.zaldetra.funnysdk.utils.setGlobalDlgWindowFeature
import com.zaldetra.funnysdk.webview.BaseWebViewClient

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The instance that showDlg is called on owns the bridge and coroutine scope, while the dialog
 * actually shown is a second instance kept in funnyFeedBackDialog.
 */
open class FunnyFeedBackDialog constructor(activity: Activity = FunnyChannelManager.getActivity()) : FunnyBaseDialog(activity, R.style.FunnyDialogActivityTheme) {
    /**
     * Runs the bridge's replies to the page, and is cancelled in dismiss, after which launches on
     * it do nothing.
     */
    private var mainScope = MainScope()
    /**
     * Set by showDlg and added as gameRoleId to every getConfig reply, so an empty string is sent
     * when showDlg was given no role id.
     */
    private var gameRoleId = ""
    var activity: Activity = activity

    companion object {
        /**
         * Told OPEN after each show and CLOSE on back press, a failed load check, or a close or
         * logout link.
         */
        var uiActionFeedBackListener: ((FeedBackAction) -> Unit)? = null
        /**
         * Shared by every instance, which lets the bridge and the client reach the current WebView
         * without holding the dialog.
         */
        private var feedBackWebView: WebView? = null
        private var funnyFeedBackDialog: FunnyFeedBackDialog? = null

        @JvmStatic
        fun dismissFeedBackDialog() {
            if (funnyFeedBackDialog != null) {
                funnyFeedBackDialog?.dismiss()
                funnyFeedBackDialog = null
                feedBackWebView?.destroy()
                feedBackWebView = null
            }
        }
    }

    /**
     * The page calls these methods through the interface named FunnyJavaScriptKit, and replies go
     * back by invoking the page's named method on feedBackWebView.
     */
    private val funnyJavaScriptKit = FunnyJavaScriptKit(object : IWebDataCallback {
        override fun complete() {
            // The progress bar is looked up on the shared dialog, so it stays visible if the
            // dialog has already been torn down.
            funnyFeedBackDialog?.findViewById<View>(R.id.pb_progress)?.visibility = View.GONE
            logDebug("FunnyJavaScriptKit complete")
        }

        override fun getConfig(jsonObject: JSONObject, methodName: String) {
            jsonObject.put("gameRoleId", gameRoleId)
            mainScope.launch(Dispatchers.Main) {
                invokeWebJsMethod(jsonObject, methodName, "getConfig", feedBackWebView)
            }
        }

        // An empty method name means the page gave no callback, so nothing is replied.
        override fun getTokenCode(jsonObject: JSONObject, methodName: String) {
            if (methodName == "") {
                logError("method requestNativeCallback is not found")
                return
            }
            mainScope.launch(Dispatchers.Main) {
                // The URL is read on the main thread inside the launch, and the token is only sent
                // while the WebView is on the feedback origin.
                if (!isFeedBackPage(feedBackWebView?.url)) {
                    logError("getTokenCode is not available for this page")
                    return@launch
                }
                invokeWebJsMethod(jsonObject, methodName, "getTokenCode", feedBackWebView)
            }
        }
    })

    private fun isFeedBackPage(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val current = Uri.parse(url)
        val expected = Uri.parse(EnvironmentConfig.WEB_PAGE_URL_FEEDBACK)
        return current.scheme == expected.scheme &&
            current.host == expected.host &&
            current.port == expected.port
    }

    fun showDlg(gameRoleID: String = "", isFromInternal: Boolean = false) {
        gameRoleId = gameRoleID
        // isFromInternal is inverted before it is reported.
        TrackDataManager.reportEvent(
            FunnyEventPageOpen.create(
                Constants.PAGE_ID_FEEDBACK,
                !isFromInternal
            )
        )
        createAndShow()
    }

    /**
     * Both defaults are evaluated per call, so the activity and URL extras are taken fresh each
     * time.
     */
    private fun createAndShow(
        activity: Activity = FunnyChannelManager.getActivity(),
        url: String = EnvironmentConfig.WEB_PAGE_URL_FEEDBACK.appendUrlExtras()
    ) {
        this.activity = activity
        // The setup in this block runs once per dialog lifetime, and later calls only reload the
        // URL and show again.
        if (funnyFeedBackDialog == null) {
            funnyFeedBackDialog = FunnyFeedBackDialog(activity)
            funnyFeedBackDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            funnyFeedBackDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            //指定 dialog 的内容视图
            val controlView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_user_feedback_webview, null, false)
            funnyFeedBackDialog?.setContentView(controlView)
            feedBackWebView = controlView.findViewById<WebView>(R.id.userFeedBackView)
            feedBackWebView?.settings?.domStorageEnabled = true
            // 启用 JavaScript
            feedBackWebView?.settings?.javaScriptEnabled = true
            //设置Web视图
            feedBackWebView?.webViewClient = FeedBackClient()
            // mixedContentMode exists only from API level 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                feedBackWebView?.settings?.mixedContentMode =
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW //https页面不加载http内容
            }
            funnyFeedBackDialog?.setCancelable(true)
            //设置Dialog行为Feature
            setGlobalDlgWindowFeature(funnyFeedBackDialog?.window)
            setWebViewDefaultSetting(feedBackWebView)
            feedBackWebView?.let { adjustByOri(it) }
            val container: ViewGroup = controlView.findViewById(R.id.userFeedBackViewContainer)
            setSoftKeyBoardEvent(container)
        }
        // Set on every show, replacing the ALWAYS_HIDDEN mode set at creation, so that the
        // keyboard listener's margin shift is the only thing moving the layout.
        funnyFeedBackDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        feedBackWebView?.loadUrl(url)
        // Added after loadUrl on every show, including when the dialog is reused.
        feedBackWebView?.addJavascriptInterface(funnyJavaScriptKit, "FunnyJavaScriptKit")
        funnyFeedBackDialog?.show()
        uiActionFeedBackListener?.invoke(FeedBackAction.OPEN)
    }

    private fun setSoftKeyBoardEvent(viewGroup: ViewGroup) {
        // One params object is changed and set again on every keyboard change.
        val relativeLayoutMLP = viewGroup.layoutParams as ViewGroup.MarginLayoutParams
        SoftKeyBoardListener.setListener(
            activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(screenHeight: Int, visibleHeight: Int) {
                    // The content is shifted up by a fraction of the container height. A container
                    // 600 px high moves up 100 px in portrait and 200 px in landscape.
                    if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        relativeLayoutMLP.topMargin =
                            -(viewGroup.height / 6)
                    } else {
                        // 横屏
                        relativeLayoutMLP.topMargin = -(viewGroup.height / 3)
                    }
                    viewGroup.layoutParams = relativeLayoutMLP
                }

                override fun keyBoardHide(screenHeight: Int, visibleHeight: Int) {
                    relativeLayoutMLP.topMargin = 0
                    viewGroup.layoutParams = relativeLayoutMLP
                }
            })
    }
    /**
     * Being an inner class, it reads the outer instance's activity and feedBackWebView as they
     * stand when the client is created.
     */
    inner class FeedBackClient : BaseWebViewClient(feedBackWebView, context) {
        private val TAG: String = "LoginViewClient"

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The page must define isLoaded and return true. Any other result, including an error
            // or undefined, is treated as a failed load: the user sees a toast and the dialog
            // closes.
            view?.evaluateJavascript("javascript:isLoaded()") { result ->
                if (result != "true") {
                    Toast.makeText(
                        activity,
                        getFunnyString(activity, R.string.funny_load_page_error),
                        Toast.LENGTH_LONG
                    ).show()
                    uiActionFeedBackListener?.invoke(FeedBackAction.CLOSE)
                    dismissFeedBackDialog()
                }
            }
        }

        override fun onWebCrash() {
            dismissFeedBackDialog()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Only funnyapp links with the host close or logout are handled here. Every other URL
         * returns false so the WebView loads it itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url == null) {
                return false
            }
            val uri = Uri.parse(url)
            if (uri.scheme != "funnyapp") {
                logDebug("$TAG shouldOverrideUrlLoading: scheme not match")
                return false
            }
            when (uri.host) {
                "logout", "close" -> {
                    uiActionFeedBackListener?.invoke(FeedBackAction.CLOSE)
                    dismissFeedBackDialog()
                }
                else -> {
                    logDebug("$TAG shouldOverrideUrlLoading: host not match")
                    return false
                }
            }
            // Returning true stops the WebView from trying to load the funnyapp link.
            return true
        }

    }

    /**
     * Cancels this instance's scope, so later bridge replies launched on it are dropped.
     */
    override fun dismiss() {
        super.dismiss()
        mainScope.cancel()
    }

    /**
     * Tears down the shared dialog and WebView, not only this window, before telling the listener
     * CLOSE.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismissFeedBackDialog()
        uiActionFeedBackListener?.invoke(FeedBackAction.CLOSE)
    }
}
