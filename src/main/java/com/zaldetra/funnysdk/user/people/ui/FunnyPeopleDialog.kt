/*
 * Hosts a web page for completing the user's profile inside a modal dialog, and turns that page's
 * events into native results. show() sets up the WebView, its client and a ShowMonitor, then loads
 * the page behind a spinner. The JavaScript kit callbacks and the page client then lead the dialog
 * to one of several exits. A failure or skip reports CANCEL through FunnyPeopleApi, tracks an
 * event and calls dismissPeopleDlg. A successful update instead goes through FunnyPeopleController
 * and closes from its callback. The companion's showDatePicker serves the page's birthday field,
 * and the picked date goes back through window.setBirthDay.
 */
package com.zaldetra.funnysdk.user.people.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.FunnyJavaScriptKit
import com.zaldetra.funnysdk.bootstrap.IWebDataCallback
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventGetAccountInfo
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.constant.EnvironmentConfig
import com.zaldetra.funnysdk.ui.ModalWebDialog
import com.zaldetra.funnysdk.user.people.ShowMonitor
import com.zaldetra.funnysdk.user.people.FunnyPeopleApi
import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResultCode
import com.zaldetra.funnysdk.user.people.controller.FunnyPeopleController
import com.zaldetra.funnysdk.utils.appendUrlExtras
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.invokeWebJsMethod
import com.zaldetra.funnysdk.utils.logWarn
import com.zaldetra.funnysdk.webview.BaseWebViewClient
import com.zaldetra.funnysdk.widget.pickerview.builder.TimePickerBuilder
import com.zaldetra.funnysdk.widget.pickerview.listener.OnTimeSelectChangeListener
import com.zaldetra.funnysdk.widget.pickerview.listener.OnTimeSelectListener
import com.zaldetra.funnysdk.widget.pickerview.view.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class FunnyPeopleDialog(activity: Activity): ModalWebDialog(activity, R.style.FunnyDialogActivityTheme) {

    companion object {
        //获取窗口实例
        @JvmStatic
        fun getPeopleDialog(): FunnyPeopleDialog {
            // Each call builds a new dialog bound to whatever activity FunnyChannelManager returns
            // at that moment; nothing is loaded until show() is called.
            return FunnyPeopleDialog(FunnyChannelManager.getActivity())
        }

        @JvmStatic
        fun showDatePicker(context: Context, dateStr: String, listener: OnTimeSelectListener) {
            // The type array enables only the first three of six columns, so the wheel offers
            // year, month and day but no time.
            val timePickerView = TimePickerBuilder(context, listener)
                .setTimeSelectChangeListener(
                    OnTimeSelectChangeListener { selectTime, v ->
                        val curTime = Calendar.getInstance()
                        // Scrolling past the current moment snaps the wheel back to now, so a
                        // future date can never be selected.
                        if (selectTime.after(curTime.time)) {
                            v.setDate(curTime)
                        }
                    })
                .setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        false,
                        false,
                        false
                    )
                )
                .isDialog(true)
                .setItemVisibleCount(8)
                .setLineSpacingMultiplier(2.0.toFloat())
                .isAlphaGradient(true)
                .build()

            timePickerView.dialog?.run {
                // Restyles the picker as a bottom sheet: full width with no side margins, a slide
                // animation and a half-dimmed background.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                params.leftMargin = 0
                params.rightMargin = 0
                timePickerView.dialogContainerLayout.layoutParams = params
                window?.run {
                    setWindowAnimations(R.style.picker_view_slide_anim)
                    setGravity(Gravity.BOTTOM)
                    setDimAmount(0.5f)
                }
            }

            // dateStr is read as "yyyy-MM-dd". For example, "1990-05-12" becomes Calendar month 4,
            // because Calendar months start at zero. Empty input or fewer than three parts leaves
            // the picker's default date. A non-numeric part throws NumberFormatException, which is
            // only logged.
            if (!TextUtils.isEmpty(dateStr)) {
                val strings = dateStr.split("-")
                if (strings.size >= 3) {
                    try {
                        val date = Calendar.getInstance()
                        date.set(strings[0].toInt(), strings[1].toInt() - 1, strings[2].toInt())
                        timePickerView.setDate(date)
                    } catch (e: Exception) {
                        logWarn(e.toString())
                    }
                }
            }
            timePickerView.show()
        }
    }

    /**
     * Scope for bridge callbacks. nextTime cancels it, after which coroutines launched on it no
     * longer run their bodies.
     */
    private val mainScope = MainScope()

    private var funnyPeopleController: FunnyPeopleController? = null

    private var peopleWebView: WebView? = null
    private var progressbar: ProgressBar? = null
    private var showMonitor: ShowMonitor? = null

    /**
     * Stops the monitor first so its failure callback cannot fire after this exit. The WebView is
     * then destroyed and the dialog dismissed on the UI handler, so this works from whichever
     * thread calls it.
     */
    private fun dismissPeopleDlg() {
        showMonitor?.stop()
        uiHandler.post {
            peopleWebView?.destroy()
            peopleWebView = null
            dismiss()
        }
    }

    override fun show() {
        super.show()
        onInit(this, funnyJavaScriptKit)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        funnyPeopleController = FunnyPeopleController()

        // Views are looked up only after super.show(), once the dialog's layout is in place.
        peopleWebView = findViewById(R.id.login_webView)
        peopleWebView?.run {
            webViewClient = PeopleWebViewClient()
        }

        progressbar = findViewById(R.id.pb_extras_loading_progress)
        progressbar?.visibility = View.VISIBLE
        // The page stays transparent behind the spinner until the bridge reports complete().
        peopleWebView?.alpha = 0f
        peopleWebView?.loadUrl(EnvironmentConfig.WEB_PAGE_URL_PEOPLE.appendUrlExtras())

        // The monitor's callback is a failure exit: unless onPageFinished or dismissPeopleDlg
        // stops it first, the caller gets CANCEL, a FAILED account-info event is tracked and the
        // dialog closes.
        showMonitor = ShowMonitor {
            uiHandler.post {
                FunnyPeopleApi.onPeopleAuthResult(
                    null,
                    null,
                    false,
                    PeopleAuthResultCode.CANCEL.code
                )
                TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(
                    Constants.GetAccountStatus.FAILED.code))
                dismissPeopleDlg()
            }
        }
        showMonitor?.start()
        TrackDataManager.reportEvent(FunnyEventPageOpen(Constants.PAGE_ID_GET_ACCOUNT_INFO))
    }

    private val funnyJavaScriptKit = FunnyJavaScriptKit(object : IWebDataCallback {
        override fun complete() {
            // Reveals the page and hides the spinner 200 ms after the page signals it is complete.
            uiHandler.postDelayed({
                peopleWebView?.alpha = 1f
                progressbar?.visibility = View.GONE
            }, 200L)
        }

        override fun nextTime(data: String) {
            // The skip path: it drops pending coroutine work, reports CANCEL and tracks a CANCEL
            // event rather than FAILED.
            mainScope.cancel()
            FunnyPeopleApi.onPeopleAuthResult(
                null,
                null,
                false,
                PeopleAuthResultCode.CANCEL.code
            )
            TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(Constants.GetAccountStatus.CANCEL.code))
            dismissPeopleDlg()
        }

        override fun updateSuccess(data: String) {
            // updateProfile runs on the IO dispatcher. The dialog closes only when updateProfile
            // invokes its callback, and no auth result is reported from here.
            mainScope.launch {
                withContext(Dispatchers.IO) {
                    funnyPeopleController?.updateProfile {
                        dismissPeopleDlg()
                    }
                }
            }
        }

        override fun getTokenCode(jsonObject: JSONObject, methodName: String) {
           // Token and config requests both answer the page by calling the named JS method on the
           // main thread, as WebView calls require.
           mainScope.launch(Dispatchers.Main) {
                 invokeWebJsMethod(jsonObject, methodName, "getTokenCode", peopleWebView)
           }
        }

        override fun getConfig(jsonObject: JSONObject, methodName: String) {
            mainScope.launch(Dispatchers.Main) {
                invokeWebJsMethod(jsonObject, methodName, "getConfig", peopleWebView)
            }
        }

        override fun showDatePicker(date: String) {
            // The page sends JSON such as {"date":"1990-05-12"}. Input that is not JSON throws
            // JSONException here, while a missing key gives an empty string and the picker opens
            // at its default date.
            val dateJson = JSONObject(date)
            val dateStr = dateJson.optString("date")

            uiHandler.post{
                FunnyPeopleDialog.showDatePicker(context, dateStr, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        peopleWebView?.run {
                            // Sends the picked day back as yyyy-MM-dd; SetBirthDayCallback only
                            // logs what the page returns.
                            evaluateJavascript(
                                "javascript:window.setBirthDay('" + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date) + "')",
                                SetBirthDayCallback
                            )
                        }
                    }
                });
            }
        }
    })

    /**
     * Created in show() only after peopleWebView is assigned, so the base class receives the live
     * view rather than null.
     */
    inner class PeopleWebViewClient : BaseWebViewClient(peopleWebView, context) {
        override fun onWebCrash() {
            dismissPeopleDlg()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            showMonitor?.stop()
            // The loaded page must answer isLoaded() with true. evaluateJavascript delivers a
            // JSON-encoded result, so anything other than the text true, including null, shows a
            // toast, reports CANCEL, tracks FAILED and closes the dialog.
            view?.evaluateJavascript("javascript:isLoaded()") {
                if (it != "true") {
                    Toast.makeText(context, getFunnyString(context, R.string.funny_load_page_error), Toast.LENGTH_LONG).show()
                    FunnyPeopleApi.onPeopleAuthResult(
                        null,
                        null,
                        false,
                        PeopleAuthResultCode.CANCEL.code
                    )
                    TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(
                        Constants.GetAccountStatus.FAILED.code))
                    dismissPeopleDlg()
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            //拦截所有网页跳转，host 为 logout 或 close 时关闭窗口
            if (url == null) return false
            val uri = Uri.parse(url)
            if (uri.host == "logout" || uri.host == "close") {
                // Closing the page without completing it answers the caller as a cancel.
                FunnyPeopleApi.onPeopleAuthResult(
                    null,
                    null,
                    false,
                    PeopleAuthResultCode.CANCEL.code
                )
                TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(
                    Constants.GetAccountStatus.CANCEL.code))
                dismissPeopleDlg();
                return true
            }
            return true
        }
    }
}
