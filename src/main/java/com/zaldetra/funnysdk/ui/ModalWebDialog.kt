/*
 * Base for dialogs that show a web page. onInit builds the content of the given dialog from a
 * WebView layout and turns on JavaScript and DOM storage. It then exposes a FunnyJavaScriptKit to
 * page scripts and sizes the WebView with the inherited helpers.
 */
package com.zaldetra.funnysdk.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.bootstrap.FunnyJavaScriptKit
import com.zaldetra.funnysdk.utils.setGlobalDlgWindowFeature

/**
 * 通用模态式Web加载类
 */
open class ModalWebDialog(var activity: Activity, dialogTheme: Int) :
    FunnyBaseDialog(activity, dialogTheme) {

    /**
     * Configures the dialog passed in, not necessarily this instance, while inflating and sizing
     * against this instance's activity.
     */
    internal fun onInit(
        dialog: Dialog, funnyJavaScriptKit: FunnyJavaScriptKit
    ) {
        dialog.run {
            // A transparent window background leaves only the layout's own drawing visible around
            // the page.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dailog_web_modal_layout, null, false)
            setContentView(contentView)
            val loginWebView = contentView.findViewById<WebView>(R.id.login_webView)
            loginWebView.settings.apply {
                domStorageEnabled = true //设置启用或禁用DOM缓存
                javaScriptEnabled = true //设置WebView是否应该执行JavaScript
            }

            loginWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            loginWebView.settings.pluginState = WebSettings.PluginState.ON
            // Page JavaScript reaches the kit through a global object named FunnyJavaScriptKit.
            loginWebView.addJavascriptInterface(funnyJavaScriptKit, "FunnyJavaScriptKit")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loginWebView.settings.apply {
                    //https页面中允许加载http图片等被动内容，不加载http脚本
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
            setCancelable(false)
            setGlobalDlgWindowFeature(dialog.window)
            // Runs after setContentView, once the inflated WebView carries layout params from its
            // parent in that layout.
            adaptiveScreenOrientationForWebView(activity, loginWebView)
            setWebViewDefaultSetting(loginWebView)
        }
    }


}
