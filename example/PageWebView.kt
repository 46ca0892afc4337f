/*
 * The web pages' part, for the host example and the tests: Robolectric's WebView loads nothing,
 * so this shadow plays a page that has loaded. Each address the SDK loads is printed and finishes
 * loading (the client's onPageStarted and onPageFinished run); isLoaded() answers true, as the
 * SDK's pages do; every other script the SDK runs in the page is printed.
 */
package example

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class PageWebView : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView

    @Implementation
    override fun loadUrl(url: String) {
        report(url)
        if (!url.startsWith("javascript:")) {
            if (!pages.contains(view)) pages.add(view)
            performSuccessfulPageLoadClientCallbacks()
        }
        // The two-argument form directly: ShadowWebView's one-argument form calls it with null headers.
        super.loadUrl(url, null)
    }

    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        loadUrl(url)
    }

    @Implementation
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
        if (script.contains("isLoaded()")) {
            resultCallback?.onReceiveValue("true")
        } else {
            report(script)
            resultCallback?.onReceiveValue("null")
        }
    }

    @Implementation
    override fun destroy() {
        pages.remove(view)
        super.destroy()
    }

    companion object {
        /** The WebViews that hold a loaded page, newest last. */
        val pages = mutableListOf<WebView>()
        var report: (String) -> Unit = { println("webview $it") }

        @Resetter
        @JvmStatic
        fun resetPages() {
            pages.clear()
        }
    }
}
