/*
 * Opens a link from a billboard page: shows the URI it is started with (intent data) in a WebView
 * of its own, where later navigations stay. Back goes back in the page history first. A renderer
 * crash closes the screen.
 */
package com.zaldetra.funnysdk.billboard.activity

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.zaldetra.funnysdk.webview.BaseWebViewClient

internal class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : BaseWebViewClient(webView, this) {
            override fun onWebCrash() {
                finish()
            }
        }
        setContentView(webView)
        intent.data?.let { webView.loadUrl(it.toString()) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
