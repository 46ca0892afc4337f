/*
 * Base WebViewClient for one WebView: when that view's render process dies, it calls the subclass
 * hook onWebCrash, shows a long load-error toast and reports the crash as handled, while other
 * views get the default handling.
 */
package com.zaldetra.funnysdk.webview

import android.content.Context
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.utils.getFunnyString

abstract class BaseWebViewClient(val webView: WebView?, val context: Context) : WebViewClient() {
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // WebView 发生了崩溃。你可以处理崩溃事件并决定是否重启 WebView。
        if (view === webView) {
            // 本 WebView 崩溃，交由子类处理并提示用户
            onWebCrash()
            Toast.makeText(context, getFunnyString(context, R.string.funny_load_page_error), Toast.LENGTH_LONG).show()
            // Returning true tells WebView the loss was handled, so the app process survives. The
            // crashed view must not be reused.
            return true
        }
        // 将其他引用的 WebView 视为正常行为
        return super.onRenderProcessGone(view, detail)
    }

    abstract fun onWebCrash()
}
