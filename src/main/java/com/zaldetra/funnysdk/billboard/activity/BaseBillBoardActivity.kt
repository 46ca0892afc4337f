/*
 * Shows the billboard screen: it builds the layout, reports that the page opened, sets up the
 * WebView and the list, then asks BillBoardManager for data. A failed or empty load shows an alert
 * whose dismissal closes the screen; otherwise the data goes to initListData, which subclasses
 * override. Subclasses call onRightContentChanged when an item is picked; it stores that item and
 * renders its HTML into the WebView. Link taps inside the page are reported with the stored item's
 * id and opened outside this screen. finish destroys the WebView and clears the manager's data
 * callback, so every close path releases both; a load that ends after that is ignored.
 */
package com.zaldetra.funnysdk.billboard.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.billboard.R
import com.zaldetra.funnysdk.billboard.constant.Action
import com.zaldetra.funnysdk.billboard.event.FunnyBillBoardLinkJump
import com.zaldetra.funnysdk.billboard.manager.BillBoardManager
import com.zaldetra.funnysdk.billboard.model.list.BillBoardItem
import com.zaldetra.funnysdk.billboard.model.list.BillBoards
import com.zaldetra.funnysdk.billboard.utils.toDateFormat
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventCloseWindow
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.ui.FunnyTipsAlertView
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.isTapBeta
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.setGlobalDlgWindowFeature
import com.zaldetra.funnysdk.webview.BaseWebViewClient

internal open class BaseBillBoardActivity : AppCompatActivity() {

    /**
     * Assigned in initWebView and destroyed in finish; every WebView call here assumes initWebView
     * has already run.
     */
    lateinit var webView: WebView

    /**
     * Set only by onRightContentChanged; both link handlers read its id to tag the jump report.
     */
    private lateinit var curBillBoardItem: BillBoardItem



    /**
     * Assigned in initListView, which onCreate runs before any data arrives, so subclasses can use
     * it in initListData.
     */
    lateinit var listView: RecyclerView



    private var cornerWrapContain: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so whatever it does to the window is
        // applied before any content exists.
        setGlobalDlgWindowFeature(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bill_board_layout)

        // Close button: notifies the UI callback, reports a close event for page 601, then
        // finishes.
        findViewById<View>(R.id.img_btn_close).setOnClickListener {
            BillBoardManager.uiActionCallBack?.invoke(Action.CLOSE)
            val event = FunnyEventCloseWindow(Constants.PAGE_ID_BILLBOARD)
            event.isNeedReport = true
            TrackDataManager.reportEvent(event)
            webView.destroy()
            finish()
        }

        findViewById<TextView>(R.id.tv_billBoard_title).let {
            it.text = getFunnyString(this, R.string.biilboard_title)
        }

        findViewById<View>(R.id.iv_bd_funny_logo).let {
            // INVISIBLE rather than GONE keeps the logo's layout space when isTapBeta is true.
            it.visibility = when (isTapBeta(applicationContext)) {
                true -> View.INVISIBLE
                else -> View.VISIBLE
            }
        }

        BillBoardManager.uiActionCallBack?.invoke(Action.OPEN)
        TrackDataManager.reportEvent(FunnyEventPageOpen.create(Constants.PAGE_ID_BILLBOARD, true))

        // Both views are set up before getData, so its callback can fill them right away.
        initWebView()
        initListView()

        cornerWrapContain = findViewById(R.id.corner_wrap_contain)

        // The callback first hides the loading spinner, then picks one of three outcomes: failure
        // alert, empty alert, or list data.
        BillBoardManager.getData(applicationContext) { result, data ->
            // A result that arrives after the screen was closed is dropped.
            if (isFinishing) return@getData
            val loadingProgress =  findViewById<View>(R.id.bds_loading_progress)
            loadingProgress.visibility = View.GONE


            // A null result counts as a failure, the same as a result that is not successful.
            if (result == null || !result.isSuccess) {
                FunnyTipsAlertView.callAlertView(this,
                    getFunnyString(this, R.string.billboard_hint_dlg_title),
                    getFunnyString(
                        this,
                        R.string.hint_open_billboards_failed
                    )) { _, _ ->
                    BillBoardManager.uiActionCallBack?.invoke(Action.CLOSE)
                    val event = FunnyEventCloseWindow(Constants.PAGE_ID_BILLBOARD)
                    event.isNeedReport = true
                    TrackDataManager.reportEvent(event)
                    finish()
                }
            } else {
                // Only the first wrapper's list is checked; any later wrappers are ignored.
                val list = data?.billBoardItemWrappers?.getOrNull(0)?.billBoardList
                if (list.isNullOrEmpty()) {
                    FunnyTipsAlertView.callAlertView(this,
                        getFunnyString(this, R.string.billboard_hint_dlg_title),
                        getFunnyString(
                            this,
                            R.string.hint_empty_billboards
                        )) { _, _ ->
                        BillBoardManager.uiActionCallBack?.invoke(Action.CLOSE)
                        val event = FunnyEventCloseWindow(Constants.PAGE_ID_BILLBOARD)
                        event.isNeedReport = true
                        TrackDataManager.reportEvent(event)
                        finish()
                    }
                } else {
                    // The whole BillBoards object is passed on, not just the list that was
                    // checked.
                    initListData(data)
                }
            }
        }
    }

    /**
     * Hook for subclasses; the base class does nothing with the data.
     */
    open fun initListData(billBoards: BillBoards?) {

    }

    protected open fun initListView() {
        listView = findViewById(R.id.bill_board_left_list)
        listView.layoutManager = LinearLayoutManager(this)
    }

    fun initWebView() {
        webView = findViewById(R.id.billBoard_webview)
        // textZoom 100 ignores the system font scale. supportMultipleWindows sends new-window
        // links to onCreateWindow instead of opening them in place.
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = 100
        webView.settings.setSupportMultipleWindows(true)

        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {

                // Returning false turns down the new window, so scripted popups without a tap open
                // nothing.
                if (!isUserGesture) {
                    logDebug("notUserGesture ignore")
                    return false
                }

                // The URL comes from the hit test of the last touch; when it is null,
                // url.toString() reports the text "null".
                var url = view?.hitTestResult?.extra
                logDebug("load external url: $url")

                TrackDataManager.reportEvent(
                    FunnyBillBoardLinkJump(curBillBoardItem.id.toString(), url.toString())
                )

                view?.stopLoading()
                // If no app handles ACTION_VIEW for the URI, startActivity throws; that is caught,
                // a toast is shown, and the window is turned down.
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val uri = Uri.parse(url)
                    intent.data = uri
                    startActivity(intent)
                    return true
                } catch (e: Exception){
                    logDebug("Can't resolve intent:// $e")
                    Toast.makeText(
                        this@BaseBillBoardActivity, getFunnyString(
                            applicationContext,
                            R.string.webview_hint_jump_failed
                        ), Toast.LENGTH_LONG
                    ).show()

                    return false
                }
            }

        }

        // A renderer crash reported by BaseWebViewClient closes the whole screen.
        webView.webViewClient = object : BaseWebViewClient(webView, this) {
            override fun onWebCrash() {
                this@BaseBillBoardActivity.finish()
            }

            // Every in-page navigation is reported and opened in WebViewActivity; returning true
            // keeps this WebView on the item's content.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                TrackDataManager.reportEvent(
                    FunnyBillBoardLinkJump(curBillBoardItem.id.toString(), url.toString())
                )
                startActivity(Intent(this@BaseBillBoardActivity, WebViewActivity::class.java).apply {
                    data = Uri.parse(url)
                })
                return true
            }
        }
    }

    /**
     * Builds one HTML page from the item's date, banner and content, and loads it with a null base
     * URL.
     */
    protected open fun onRightContentChanged(data: BillBoardItem) {

        curBillBoardItem = data

        // When the image fails to load, onerror hides it; setting onerror to null first stops the
        // handler from running again.
        val bannerHtml = if (!data.banner.isNullOrEmpty()) {
            "<img src=\"${data.banner}\" alt=\"\" onerror=\"this.onerror=null;this.style.display='none'\" style=\"width: 100%;\">"
        } else {
            ""
        }

        // A null startAt adds no date line, and an empty banner adds no image tag.
        val timeHtml = data.startAt?.let {
            "<p style=\"color:#828282;margin-bottom: 2px;\">${it.toDateFormat()}</p>"
        } ?: ""

        webView.loadDataWithBaseURL(null, """
        <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no, viewport-fit=cover"/>
        </head>
        <body style = "margin: 0px 8px 0px 10px; background: #F8F8F8">
               $timeHtml
               $bannerHtml
               ${data.billBoardContentItem?.content}
        </body>
        
        """, null, "UTF-8", null);
    }

    /**
     * Called by every close path, so the WebView and the manager's callback are always released
     * here.
     */
    override fun finish() {
        webView.destroy()
        BillBoardManager.clearDataCallBack()
        super.finish()
    }
}
