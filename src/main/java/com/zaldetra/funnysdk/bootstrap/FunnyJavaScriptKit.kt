/*
 * Bridges a WebView page to the native SDK: each @JavascriptInterface method takes a JSON string
 * from the page, reads fields such as type, id or callback, and hands them to the IWebDataCallback
 * given to the constructor. The callback name travels with each request so the host can answer the
 * page through that JavaScript function. Android runs bridge calls on a WebView background thread,
 * not the main thread. Because of that, UI work is moved to Dispatchers.Main, and the token, bind
 * and unbind calls are moved to Dispatchers.IO, all through one shared MainScope; the other
 * forwards run directly on the bridge thread.
 */
package com.zaldetra.funnysdk.bootstrap

import android.os.Build
import android.webkit.JavascriptInterface

import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.internal.FunnyAuthenticationController
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.auth.ui.FunnyFeedBackDialog
import com.zaldetra.funnysdk.auth.ui.FunnyProtocolDialog
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.utils.SharePreference
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.logError
import com.zaldetra.funnysdk.utils.logInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

internal open class FunnyJavaScriptKit(private val callback: IWebDataCallback) {

    /**
     * Each launch below names its own dispatcher, so this scope's default Main dispatcher only
     * serves as a base.
     */
    private var mainScope = MainScope()

    // 收尾
    @JavascriptInterface
    fun complete(data: String) {
        mainScope.launch(Dispatchers.Main) {
            callback.complete()
        }
    }

    // 私有上报
    @JavascriptInterface
    fun trackData(data: String, event: String): String {
        logDebug("trackData=data:${data}  event:$event")
        TrackDataManager.webTrackData(data, event)
        // The page gets the same fixed reply whether or not the event name was recognised and
        // reported.
        return TRACK_DATA_RET_STR
    }

    // 获取当前app的login info(包含可用帐户,登录方式，手机型号，id)
    @JavascriptInterface
    fun getConfig(data: String): String {
        // Malformed JSON throws JSONException here, and this method does not catch it.
        val json = JSONObject(data)
        // A missing or JSON-null callback only logs: nothing is sent back, yet "getConfig" is
        // still returned.
        if (json.isNull("callback")) {
            logError("method callback is not found")
        }
        else {
            val methodName = json.getString("callback")
            // 所有帐号列表
            val userList =
                FunnyAccountManager.getInstance().userCenterAccountList
            val funnyAuth = FunnyAuthenticationController.webLoginMethodsString
            val jsonObject = JSONObject()
            jsonObject.put("accounts", userList)
            jsonObject.put("loginMethod", funnyAuth)
            jsonObject.put("deviceModel", Build.MODEL)
            jsonObject.put("clientID", FunnyChannelManager.getFunnyAppId())
            // Runs synchronously on the bridge thread; the implementation decides where the reply
            // is delivered.
            callback.getConfig(jsonObject, methodName)
        }
        logDebug("config=$data")
        return "getConfig"
    }

    // 请求funny的access_token，返回给web
    @JavascriptInterface
    fun getTokenCode(data: String): String {
        val json = JSONObject(data)
        var methodName = ""
        if (!json.isNull("callback")) {
            methodName = json.getString("callback")
        }
        // Without a callback name the token is never fetched.
        if (methodName != "") {
            // Android规定，主线程中不能用于处理网络, 否则会抛出：android.os.NetworkOnMainThreadException 异常
            mainScope.launch(Dispatchers.IO) {
                val wrapper = FunnyApi.getCurrentAccessToken()
                val jsonObject = JSONObject()
                // 获取失败时返回空token
                jsonObject.put("token", wrapper.let {
                    if (it.isSuccess) it.responseData.tokenString else ""
                })
                // Called from the IO coroutine, not from the main thread.
                callback.getTokenCode(jsonObject, methodName)
            }
        }
        logDebug("tokenCode=$data")
        return "getTokenCode"
    }

    // 授权登录
    @JavascriptInterface
    fun authorize(data: String) {
        val json = JSONObject(data)
        // type and callback are required, and getString throws JSONException if either is absent.
        // isBind is optional and defaults to false.
        val channel = json.getString("type")
        val methodName = json.getString("callback")
        if (!json.isNull("isBind")) {
            val isBind = json.getBoolean("isBind")
            callback.authorize(channel, isBind, methodName)
        }
        else {
            callback.authorize(channel, false, methodName)
        }
        logDebug("web_type = $data")
    }

    // 绑定结果，成功或者失败
    @JavascriptInterface
    fun bindCompleted(data: String) {
        // The result string is passed on unparsed.
        callback.bindCompleted(data)
        logDebug("bindComplete=$data")
    }

    // 日期选择
    @JavascriptInterface
    fun showDatePicker(data: String) {
        callback.showDatePicker(data)
    }

    // 协议框的素材到期，下一次检查
    @JavascriptInterface
    fun nextTime(data: String) {
        callback.nextTime(data)
        logInfo("nextTime")
    }

    // 协议到期，可以进行更新勾选框的图片
    @JavascriptInterface
    fun updateSuccess(data: String) {
        callback.updateSuccess(data)
        logInfo("updateSuccess")
    }

    // 打开反馈窗口
    @JavascriptInterface
    fun openFeedback(data: String) {
        mainScope.launch(Dispatchers.Main) {
            FunnyFeedBackDialog().showDlg(isFromInternal = true)
        }
    }

    // 同意协议
    @JavascriptInterface
    fun agreeProtocol(data: String) {
        mainScope.launch(Dispatchers.Main) {
            // The approval is saved as the string "true" before the confirm listener fires with
            // true, and the dialog closes last; a null listener is skipped.
            val pref = SharePreference(FunnyChannelManager.getActivity())
            pref.saveData("protocol_approved_state", true.toString())
            FunnyProtocolDialog.uiConfirmListener?.invoke(true)
            FunnyProtocolDialog.dismissDialog()
        }
    }

    // 帐号绑定
    @JavascriptInterface
    fun bind(data: String) {
        val json = JSONObject(data)
        // Parsing happens before the launch, so a missing type or callback throws on the bridge
        // thread and bind is never started.
        val channel = json.getString("type")
        val methodName = json.getString("callback")
        mainScope.launch(Dispatchers.IO) {
            callback.bind(channel, methodName)
        }
    }

    // 帐号解绑
    @JavascriptInterface
    fun unbind(data: String) {
        val json = JSONObject(data)
        // Same pattern as bind: id and callback are required, and unBind runs on an IO thread.
        val id = json.getString("id")
        val methodName = json.getString("callback")
        mainScope.launch(Dispatchers.IO) {
            callback.unBind(id, methodName)
        }
    }
}
