/*
 * Bridges string-named calls from Unity to the native SDK. Unity calls callMethod or callReturn
 * with a method name and an optional parameter string, which matchMethod parses into a NativeModel
 * and then dispatches to login, user center, billboard, feedback, protocol, toast, alert, privacy
 * or logout actions. When the parameter carries a task ID, a FunnySDKCallBackInfo is stored in
 * sCallBackHashMap so that later asynchronous listeners can find the pending call. setupSDK must
 * run first, because it assigns currentActivity and registers the login, user-center, privacy,
 * billboard and feedback listeners. Results go back either through the stored callback info or as
 * broadcast events through FunnyCallbackUtils.
 */
package com.zaldetra.funnysdk.unitywrapper

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import com.unity3d.player.UnityPlayer
import com.google.gson.Gson
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.FunnyCallbackManager
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.internal.FunnyWebLoginDialog
import com.zaldetra.funnysdk.auth.listener.OnFunnyLoginListener
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.auth.ui.FunnyFeedBackDialog
import com.zaldetra.funnysdk.auth.ui.FunnyProtocolDialog
import com.zaldetra.funnysdk.billboard.constant.Action
import com.zaldetra.funnysdk.billboard.manager.BillBoardManager
import com.zaldetra.funnysdk.ui.FunnyTipsAlertView
import com.zaldetra.funnysdk.unity.SandBoxDelegate
import com.zaldetra.funnysdk.unitywrapper.constant.sCallBackHashMap
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.isSandBox
import com.zaldetra.funnysdk.unitywrapper.listener.FunnySdkCallback
import com.zaldetra.funnysdk.unitywrapper.listener.FunnySdkListener
import com.zaldetra.funnysdk.unitywrapper.model.AccessToken4UnityWrapper
import com.zaldetra.funnysdk.unitywrapper.model.AccessTokenForUnity
import com.zaldetra.funnysdk.unitywrapper.model.ErrorForUnity
import com.zaldetra.funnysdk.unitywrapper.model.FunnyUserProfile
import com.zaldetra.funnysdk.unitywrapper.model.LoginResultForUnity
import com.zaldetra.funnysdk.unitywrapper.model.NativeModel
import com.zaldetra.funnysdk.unitywrapper.model.NativeResult
import com.zaldetra.funnysdk.unitywrapper.model.PrivacyProfile
import com.zaldetra.funnysdk.unitywrapper.util.logDebug
import com.zaldetra.funnysdk.unitywrapper.util.logError
import com.zaldetra.funnysdk.unitywrapper.util.logInfo
import com.zaldetra.funnysdk.unitywrapper.util.toast.FunnyToast
import com.zaldetra.funnysdk.user.center.FunnyUserCenterApi
import com.zaldetra.funnysdk.user.center.FunnyUserCenterController
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.user.people.FunnyPeopleApi
import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResult
import com.zaldetra.funnysdk.user.people.callback.IPeopleApiCallBack
import com.zaldetra.funnysdk.utils.ParcelUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * One instance holds the Unity-facing state: the serializer, both callback managers and the
 * activity captured in setupSDK. Every public entry point funnels into matchMethod.
 */
class FunnySdkWrapper {
    /**
     * With no parameter no NativeModel is built, so no callback info is recorded and handlers such
     * as getProfile and logout receive null.
     */
    @Suppress("unused") // called by Unity
    fun callMethod(method: String) {
        matchMethod(method = method)
    }

    @Suppress("unused")
    fun callMethod(method: String, parameter: String) {
        matchMethod(method = method, parameter = parameter)
    }

    /**
     * The callback is attached only if the parameter yields a NativeModel with a non-null taskID;
     * otherwise matchMethod discards it.
     */
    @Suppress("unused")
    fun callMethod(method: String, parameter: String, funnySdkCallback: FunnySdkCallback) {
        matchMethod(method = method, parameter = parameter, funnySdkCallback = funnySdkCallback)
    }

    /**
     * Returns matchMethod's result, which is the empty string for every method except
     * getCurrentAccessToken.
     */
    @Suppress("unused")
    fun callReturn(method: String): String {
        return matchMethod(method = method)
    }

    @Suppress("unused")
    fun callReturn(method: String, parameter: String): String {
        return matchMethod(method = method, parameter = parameter)
    }

    /**
     * Serializes login, token and privacy results; getProfile uses FunnyCallbackUtils.gson
     * instead.
     */
    private val gson = Gson()

    /**
     * 用于登录
     */
    private var loginCallbackManager: FunnyCallbackManager? = null

    /**
     * 用于个人中心回调
     */
    private lateinit var userCenterCallbackManager: FunnyCallbackManager

    private var channelId: String? = null

    // 在 setupSDK 中赋值
    private lateinit var currentActivity: Activity

    /**
     * 根据unity调用法
     * 分发事件
     */
    private fun matchMethod(method: String, parameter: String? = null, funnySdkCallback: FunnySdkCallback? = null): String {
        // A null parameter leaves nativeModel null, and branches that read parameters then do
        // nothing.
        val nativeModel = parameter?.let { NativeModel.create(it) }
        var callBackInfo: FunnySDKCallBackInfo? = null
        // The info is stored before dispatch so that asynchronous listeners can look it up by
        // method name later. A repeated taskID overwrites the earlier entry.
        if (nativeModel != null && nativeModel.taskID != null){
            callBackInfo = FunnySDKCallBackInfo().apply {
                // Without a callback argument, the info keeps whatever default callback
                // FunnySDKCallBackInfo has.
                if (funnySdkCallback!=null){
                    this.callback = funnySdkCallback
                }
                this.model = nativeModel
                this.method = method
                sCallBackHashMap[nativeModel.taskID] = this
            }
        }
        // Branches that use the lateinit currentActivity (openBillboard, anyBillMessage,
        // showAlert, openUserCenter) throw UninitializedPropertyAccessException if setupSDK has
        // not run yet.
        when (method) {
            "setupSDK" -> {
                // 配置sdk
                setupSDK()
            }
            "login" -> {
                // 登录
                login()
            }
            "openUserCenter" -> {
                // 个人中心
                openUserCenter()
            }
            "getCurrentAccessToken" -> {
                // The only branch that returns data synchronously; all others fall through to the
                // empty string.
                return getCurrentAccessToken()
            }
            "getProfile" -> {
                // callBackInfo is null when no taskID was sent, so the profile result then has no
                // pending call to reach.
                getProfile(callBackInfo)
            }
            "openBillboard" -> {
                BillBoardManager.jumpPage(currentActivity)
            }
            "anyBillMessage" -> {
                // Runs only when a parameter was supplied. The billboard result's toString is sent
                // as the success payload.
                nativeModel?.run {
                    BillBoardManager.anyMsg(currentActivity) {
                        sendSuccessData(NativeResult(true, it.toString()), callBackInfo)
                    }

                }
            }
            "openFeedback" -> {
                //意见反馈
                GlobalScope.launch(Dispatchers.Main) {
                    // The parameters must hold playerID as a String, or the cast fails inside the
                    // coroutine. The dialog is shown on the main thread.
                    nativeModel?.run {
                        val playerId = parameters["playerID"] as String
                        FunnyFeedBackDialog().showDlg(playerId)
                    }
                }
            }
            "logout" -> {
                // 注销
                logout(callBackInfo)
            }
            "openProtocol" ->{
                // Reads UnityPlayer.currentActivity directly instead of the lateinit field, so
                // this branch works even before setupSDK.
                val activity = UnityPlayer.currentActivity
                FunnyChannelManager.updateOutActivity(activity)

                // The app id comes from the manifest meta-data entry of the current activity.
                FunnyChannelManager.updateAppId(ParcelUtils.getMetaData(activity, "com.zaldetra.funnysdk.FunnyAppId"))

                // If the protocol was approved earlier, true is reported at once and no dialog is
                // shown.
                if (FunnyProtocolDialog.isProtocolApproved(activity)) {
                    FunnyCallbackUtils.openProtocol(true)
                } else {
                    // The listener is installed only when none is pending, and it clears itself
                    // after firing. Repeated calls while a dialog is open therefore share one
                    // listener.
                    if (FunnyProtocolDialog.uiConfirmListener == null) {
                        FunnyProtocolDialog.uiConfirmListener = {
                            FunnyCallbackUtils.openProtocol(it)
                            FunnyProtocolDialog.uiConfirmListener = null
                        }
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        FunnyProtocolDialog(activity).showDlg()
                    }
                }
            }
            "showToast" ->{
                //显示Toast
               showToast(nativeModel)
            }
            "showAlert" ->{
                //显示一个弹框
                showAlert(nativeModel)
            }
            "privacyProfile"->{
                //获取隐私信息授权回调也会用这个方法
                getPrivacyProfile()
            }
            else -> {
                // Unknown names are only logged; the caller still gets the empty string.
                logError("缺少方法:$method")
            }
        }
        return ""
    }

    /**
     * The outcome arrives through the IPeopleApiCallBack installed by addPeopleListener, not as a
     * return value.
     */
    private fun getPrivacyProfile(){
        FunnyPeopleApi.callFunnyPeopleDlg()
    }
    private fun showAlert(nativeModel: NativeModel?){
        nativeModel ?: return
        // Both title and content must be Strings, or the casts in the next call fail.
        val title  = nativeModel.parameters["title"]
        val message = nativeModel.parameters["content"]
        // The single button only dismisses the alert; nothing is reported back to Unity.
        FunnyTipsAlertView.callAlertView(currentActivity,title as String,message as String,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
    }

    private fun showToast(nativeModel: NativeModel?){
        nativeModel ?: return
        val message = nativeModel.parameters["message"] as String
        // time must arrive as a Double. Zero or a negative value falls back to 2000.0 ms, and
        // other values are rounded, so 1499.6 becomes 1500.
        var time   = nativeModel.parameters["time"] as Double
        time = if (time<=0) 2 * 1000.0 else time
        // Gravity.CENTER, as in the single-argument overload.
        showToast(message,Gravity.CENTER,time.roundToInt())
    }

    /**
     * 做一些初始化工作
     */
    private fun setupSDK() {
        // Assigned first because every later step and most dispatch branches read currentActivity.
        currentActivity = UnityPlayer.currentActivity
        FunnyApi.activeFunnySdk(currentActivity)
        // Listener registration must come before login, openUserCenter or privacyProfile is
        // called, or their results have no handler here.
        getLoginResult()
        getUserCenterHandleResult()
        addPeopleListener()
        addBillBoardListener()
        addFeedBackListener()
        FunnyUserCenterController.onBindStatusChangedListener = {
            FunnyCallbackUtils.postBindStatusChanged()
        }

        FunnyUserCenterController.onSwitchNewAccountChangedListener = {
            FunnyCallbackUtils.switchNewAccountPost()
        }
        // When checkAppId returns true, the wrapper logs out with no pending call info, so Unity
        // only sees the logout broadcast.
        if (FunnyApi.checkAppId(currentActivity)){
            logInfo("appId misMatch logout now")
            logout(null)
        }

        logInfo("FunnySdkWrapper Version: 1.11.0")
    }

    private fun addFeedBackListener() {
        // CLOSE posts the close event; any other action is treated as open.
        FunnyFeedBackDialog.uiActionFeedBackListener = {
            if (it == Constants.FeedBackAction.CLOSE) {
                FunnyCallbackUtils.closeFeedBackPost()
            } else {
                FunnyCallbackUtils.openFeedBackPost()
            }

        }
    }

    private fun addBillBoardListener() {
        // Same mapping as for feedback: only Action.CLOSE is a close, and every other action posts
        // open.
        BillBoardManager.uiActionCallBack = {
            if (it == Action.CLOSE) {
                FunnyCallbackUtils.closeBillBoardPost()
            } else {
                FunnyCallbackUtils.openBillBoardPost()
            }
        }
    }

    /**
     * 注册隐私授权监听
     */
    private fun addPeopleListener() {
        FunnyPeopleApi.iPeopleApiCallBack = object : IPeopleApiCallBack {
            override fun onData(peopleAuthResult: PeopleAuthResult) {
                // Collects pending calls whose method is privacyProfile and takes the first in
                // iteration order. If none is pending, callBackInfo is null and is passed on as
                // null.
                val tempMap  = mutableMapOf<String,FunnySDKCallBackInfo>()
                sCallBackHashMap.forEach {
                    if (it.value.method == "privacyProfile") {
                        tempMap[it.key] = it.value
                    }
                }
                val callBackInfo = tempMap.toList().getOrNull(0)?.second
                if (peopleAuthResult.isSuccess) {
                    // On success the PrivacyProfile built from the result is serialized as the
                    // success payload.
                    val result = gson.toJson(PrivacyProfile.from(peopleAuthResult))
                    sendSuccessData(NativeResult(true, result), callBackInfo)
                } else {
                    // On failure the SDK's own code and message are forwarded unchanged.
                    sendErrorForUnityData(callBackInfo, peopleAuthResult.code, peopleAuthResult.msg)
                }
                logInfo(peopleAuthResult.toString())
            }
        }
    }

    /**
     * Listeners registered here receive the broadcast events posted through FunnyCallbackUtils.
     */
    fun registerListener(funnySdkListener: FunnySdkListener) {
        FunnyCallbackUtils.registerSdkListener(funnySdkListener)
    }

    private fun login() {
        // The result comes back through loginCallbackManager, which setupSDK registers.
        FunnyApi.callFunnyLogin()
    }

    /**
     * 注册登录回调
     */
    private fun getLoginResult() {
        // The manager is kept in a field and registered with FunnyApi at the end of this method.
        loginCallbackManager = FunnyCallbackManager(object : OnFunnyLoginListener {
            override fun onFunnyLoginResult(funnyLoginResult: FunnyRequestResult) {
                // Uses the same lookup as the privacy listener: the first pending entry whose
                // method is login, or null if there is none.
                val tempMap  = mutableMapOf<String,FunnySDKCallBackInfo>()
                sCallBackHashMap.forEach {
                    if (it.value.method == "login") {
                        tempMap[it.key] = it.value
                    }
                }
                val callBackInfo = tempMap.toList().getOrNull(0)?.second

                // SUCCESS produces two outputs: LoginResultForUnity for the pending call and an
                // AccessTokenForUnity broadcast via loginPost. It then closes the web login
                // dialog.
                when (funnyLoginResult.responseCode) {
                    FunnyApiResponseCode.SUCCESS -> {
                        // 转换登陆结果为 LoginResultForUnity 类型
                        val loginResult = LoginResultForUnity.convertFunnyResult(funnyLoginResult)
                        val loginResultForUnity = gson.toJson(loginResult)
                        sendSuccessData(NativeResult(true, loginResultForUnity),callBackInfo)

                        // Unity回调登录信息处理
                        val unityAccessToken = AccessTokenForUnity.convertFromFunnyLoginResult(funnyLoginResult)
                        val loginInfo = gson.toJson(unityAccessToken)
                        FunnyCallbackUtils.loginPost(loginInfo)
                        FunnyWebLoginDialog.dismissLoginWebViewDialog()
                        logDebug("\n登录成功:${funnyLoginResult.funnyProfile}")
                    }

                    FunnyApiResponseCode.SERVER_ERROR -> {
                        sendErrorForUnityData(callBackInfo,funnyLoginResult.errorData.statusCode,funnyLoginResult.errorData.message)
                        logDebug("\n网络异常:${funnyLoginResult.errorData.message}")
                    }

                    FunnyApiResponseCode.CANCEL -> {
                        // Cancel maps to the fixed code 3003 and also closes the web dialog.
                        // Server and internal errors leave the dialog open.
                        sendErrorForUnityData(callBackInfo,3003,"The login was cancelled")
                        logDebug("用户取消登录")
                        FunnyWebLoginDialog.dismissLoginWebViewDialog()
                    }

                    FunnyApiResponseCode.INTERNAL_ERROR -> {
                        sendErrorForUnityData(callBackInfo,funnyLoginResult.errorData.statusCode,funnyLoginResult.errorData.message)
                        logDebug("\n内部错误:${funnyLoginResult.errorData.message}")
                    }

                    else -> {
                        // Any other response code is only logged, so the pending call gets no
                        // reply; the message must be non-null here.
                        logDebug(funnyLoginResult.errorData.message!!)
                    }
                }
            }

            /**
             * 注销回调
             */
            override fun onFunnyLogout() {
                // Logout from the SDK side is broadcast to the registered Unity listener.
                FunnyCallbackUtils.logoutPost()
                logDebug("onFunnyLogout")
            }
        })
        FunnyApi.registerFunnyCallbackManager(loginCallbackManager!!)
    }

    /**
     * 用户中心
     *
     */
    private fun openUserCenter() {
        // In sandbox mode the delegate opens the user center on the main thread with this
        // wrapper's listener. If no delegate is set, nothing happens.
        if(isSandBox) {
            GlobalScope.launch(Dispatchers.Main){
                SandBoxDelegate.sISandBoxDelegate?.openUserCenter(currentActivity,userCenterCallbackManager.onFunnyUserCenterListener)
            }
            return
        }

        // The normal path opens the user center, whose events reach the manager registered in
        // getUserCenterHandleResult. It is registered again here because closing the user center
        // unregisters every manager.
        FunnyUserCenterApi.registerFunnyCallbackManager(userCenterCallbackManager)
        FunnyUserCenterApi.callFunnyUserCenter(currentActivity)
    }

    /**
     * 注册个人中心回调
     */
    private fun getUserCenterHandleResult() {
        // Registered with FunnyUserCenterApi at the end of this method. openUserCenter in sandbox
        // mode also reads its listener.
        userCenterCallbackManager = FunnyCallbackManager(object : OnFunnyUserCenterListener {
            override fun onUserCenterOpen() {
                FunnyCallbackUtils.openUserCenterPost()
                logDebug("个人中心打开")
            }

            override fun onUserCenterClose() {
                FunnyCallbackUtils.closeUserCenterPost()
                // After the close event is posted, all user-center callback managers are
                // unregistered; openUserCenter registers this one again.
                FunnyUserCenterApi.unRegisterAllFunnyCallbackManager()
                logDebug("个人中心关闭")
            }

            override fun onSwitchOtherAccount( funnyLoginResult: FunnyRequestResult) {
                val unityAccessToken = AccessTokenForUnity.convertFromFunnyLoginResult(funnyLoginResult)
                val info = gson.toJson(unityAccessToken)
                FunnyCallbackUtils.switchOtherAccountPost(
                    info
                )
                logDebug("切换其他账号")
            }

            override fun onSandBoxSwitchAccount(betaLoginResult: String?) {
                // A null sandbox result is posted as an empty string.
                FunnyCallbackUtils.switchOtherAccountPost(betaLoginResult?:"")
            }

            // After posting the event, the user center dialog is dismissed so the game can start
            // the new account flow.
            override fun onSwitchNewAccount() {
                FunnyCallbackUtils.switchNewAccountPost()
                logDebug("切换新账号")
                //关闭小窝界面
                FunnyUserCenterDialog.dismissUserCenterDialog()
            }

            override fun onBindResult(funnyLoginResult: FunnyRequestResult) {
                // Only a successful bind is posted to Unity; a failure is only logged.
                if (funnyLoginResult.isSuccess) {
                    FunnyCallbackUtils.bindingPost(funnyLoginResult)
                } else {
                    logDebug(funnyLoginResult.errorData.message.toString())
                }
            }
        })
        FunnyUserCenterApi.registerFunnyCallbackManager(userCenterCallbackManager)
    }

    /**
     * 获取当前的 AccessToken
     */
    private fun getCurrentAccessToken(): String {
        // Read synchronously, because the result is the return value of callReturn.
        val currentAccessTokenRes = FunnyApi.getCurrentAccessToken()
        logDebug("currentAccessToken = $currentAccessTokenRes")
        if (currentAccessTokenRes.isSuccess) {
            // On success the token string and expiry are wrapped as AccessToken4UnityWrapper JSON
            // inside a NativeResult marked true.
            val funnyAccessToken = currentAccessTokenRes.responseData
            val unityAccessToken = AccessTokenForUnity(
                funnyAccessToken.tokenString,
                funnyAccessToken.expiresInMillis)
            val info = AccessToken4UnityWrapper(unityAccessToken).toAccessTokenWrapperJson()
            return NativeResult(true,info).toJson()
        } else {
           // On failure an ErrorForUnity JSON is returned inside a NativeResult marked false; the
           // error message must be non-null.
           val errorInfo = ErrorForUnity(currentAccessTokenRes.errorData.statusCode,currentAccessTokenRes.errorData.message!!).toJson()
            return NativeResult(false,errorInfo).toJson()
        }
    }

    /**
     * 获取用户信息
     */
    private fun getProfile( funnySDKCallBackInfo: FunnySDKCallBackInfo?) {
        //网络请求在异步中完成
        GlobalScope.launch(Dispatchers.IO) {
            // The profile request blocks, so it runs on the IO dispatcher.
            val resultProfile = FunnyApi.getProfile()
            if (resultProfile.isSuccess) {
                val unityUserProfile =
                    FunnyUserProfile.convertFunnyProfile(resultProfile.responseData)
                val info = FunnyCallbackUtils.gson.toJson(unityUserProfile)

                // A success is sent from the IO thread, while an error is switched to the main
                // thread below.
                sendSuccessData(NativeResult(true,info),funnySDKCallBackInfo)

            } else {
                //网络拿取用户失败，token过期，清除前端的Token
                if (resultProfile.errorData.httpResponseCode == 401){
                    // An HTTP 401 clears the stored token before the error is reported.
                    FunnyApi.clearAccessToken()
                }
                //这个错误需要通知上去
                withContext(Dispatchers.Main){
                    sendErrorForUnityData(funnySDKCallBackInfo,resultProfile.errorData.statusCode,resultProfile.errorData.message)
                }
            }
        }
    }
    /**
     * 登出
     *
     */
    private fun logout( funnySDKCallBackInfo: FunnySDKCallBackInfo?) {
        // The remote logout runs in the background. The success reply and the logout broadcast
        // below do not wait for it.
        GlobalScope.launch {
            FunnyApi.logout()
        }
        sendTrueOrFalseData(funnySDKCallBackInfo,true)
        FunnyCallbackUtils.logoutPost()
    }

    companion object {
        /**
         * 显示toast
         */
        @JvmStatic
        fun showToast(content: String) {
            // Centered toast shown for 2000 ms.
            showToast(content, Gravity.CENTER,2000)
        }

        /**
         * 显示toast
         */
        fun showToast(
            text: String,
            gravity: Int,
            duration: Int
        ) {
            // Built on UnityPlayer.currentActivity, so it works without setupSDK; alpha 1f keeps
            // the window fully opaque.
            FunnyToast(UnityPlayer.currentActivity)
                .setDuration(duration)
                .setGravity(gravity)
                .setWindowAlpha(1f)
                .setText(text)
                .show()
        }
    }
}
