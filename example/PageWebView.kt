/*
 * The web pages' part, for the host example and the tests: Robolectric's WebView loads nothing,
 * so this shadow plays a page that has loaded. Each address the SDK loads is printed and finishes
 * loading (the client's onPageStarted and onPageFinished run), and so does a page the SDK builds
 * from data (printed as "data <html>"); isLoaded() answers true, as the SDK's pages do; every other
 * script the SDK runs in the page is printed.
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
        loadUrl(url, null)
    }

    /** ShadowWebView's loadUrl(url) comes here with no headers; a script leaves the page as it is. */
    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        report(url)
        if (!url.startsWith("javascript:")) {
            if (!pages.contains(view)) pages.add(view)
            performSuccessfulPageLoadClientCallbacks()
        }
        super.loadUrl(url, additionalHttpHeaders)
    }

    /** A page the SDK builds itself (the billboard's item): printed on one line, then loaded. */
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        report("data " + data.replace(Regex("\\s+"), " ").trim())
        if (!pages.contains(view)) pages.add(view)
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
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
