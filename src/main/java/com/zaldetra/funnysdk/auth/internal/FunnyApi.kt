/*
 * Holds the SDK's single authentication entry point. activeFunnySdk builds the shared
 * FunnyApiClient from the app id. Most other methods pass straight through to that client, so they
 * need activation first. The login-by-provider methods and thirdPartyAccount instead call
 * FunnyClient.SERVICE through FunnyAuthenticationApiClient.callInterface, then run
 * processLoginResult on the response. Activity results from login screens are decoded in
 * onActivityResult and sent to every FunnyCallbackManager kept in callbackMap.
 */
package com.zaldetra.funnysdk.auth.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zaldetra.funnysdk.FunnyAccessToken
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyCallbackManager
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.api.FunnyApiClient
import com.zaldetra.funnysdk.api.FunnyApiClientBuilder
import com.zaldetra.funnysdk.api.bind.BindAppleIdParam
import com.zaldetra.funnysdk.api.bind.BindFaceBookParam
import com.zaldetra.funnysdk.api.bind.BindGoogleParam
import com.zaldetra.funnysdk.api.bind.BindQQParam
import com.zaldetra.funnysdk.api.bind.BindRequestParam
import com.zaldetra.funnysdk.api.bind.BindTwitterParma
import com.zaldetra.funnysdk.api.bind.BindWeChatParam
import com.zaldetra.funnysdk.api.bind.OauthItemResponse
import com.zaldetra.funnysdk.api.bind.UnBindParam
import com.zaldetra.funnysdk.api.login.CreateCodeRequestParam
import com.zaldetra.funnysdk.api.login.CreateCodeResponse
import com.zaldetra.funnysdk.api.login.CreateTicketsResponse
import com.zaldetra.funnysdk.api.login.LoginByChkCodeRequestParam
import com.zaldetra.funnysdk.api.login.LoginByFaceBookRequestParam
import com.zaldetra.funnysdk.api.login.LoginByGoogleRequestParam
import com.zaldetra.funnysdk.api.login.LoginByGuestRequestParam
import com.zaldetra.funnysdk.api.login.LoginByPwdRequestParam
import com.zaldetra.funnysdk.api.login.LoginByQQRequestParam
import com.zaldetra.funnysdk.api.login.LoginBySignUpRequestParam
import com.zaldetra.funnysdk.api.login.LoginByTapTapRequestParam
import com.zaldetra.funnysdk.api.login.LoginByTwitterRequestParam
import com.zaldetra.funnysdk.api.login.LoginByWeChatRequestParam
import com.zaldetra.funnysdk.api.login.LoginResponse
import com.zaldetra.funnysdk.api.login.PCInfoResponse
import com.zaldetra.funnysdk.api.login.ThirdPartBindRequestParam
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam
import com.zaldetra.funnysdk.api.people.model.UserPrivateInfo
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam
import com.zaldetra.funnysdk.auth.entity.FunnyMinorBean
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.auth.entity.OrderInfo
import com.zaldetra.funnysdk.auth.entity.RedirectUrlResponse
import com.zaldetra.funnysdk.auth.entity.VerifyBean
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.base.LoggingParam
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventSDKInit
import com.zaldetra.funnysdk.internal.OpenIdDiscoveryDocument
import com.zaldetra.funnysdk.internal.nwclient.FunnyAuthenticationApiClient
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.manager.ModuleInitManager
import com.zaldetra.funnysdk.utils.NTPClient
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.SharePreference
import com.zaldetra.funnysdk.utils.logInfo
import com.zaldetra.funnysdk.utils.processLoginResult
import com.zaldetra.funnysdk.utils.sRealPackageName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FunnyApi {

    /**
     * Becomes true only as the last step of activeFunnySdk. If an earlier step throws, it stays
     * false and the next call runs the whole sequence again.
     */
    var isInit = false

    /**
     * Stays null until activeFunnySdk builds it. Every pass-through method dereferences it with
     * !!, so calling one before activation throws NullPointerException.
     */
    private var funnyApiClient: FunnyApiClient? = null

    @JvmField
    var callbackMap = mutableMapOf<String, FunnyCallbackManager>()

    /**
     * registerAuthControllerManager adds only while this map is empty, so it holds at most one
     * manager until unRegisterAuthControllerManager clears it.
     */
    var authControllerMap = mutableMapOf<String, FunnyAuthControllerManager>()

    /**
     * Extra read by onActivityResult. The literal values "error" and "cancel" switch it to reading
     * the result parcel stored under PARAM_KEY_CHANNEL_LOGIN_ERROR_MSG.
     */
    private const val PARAM_KEY_CHANNEL_LOGIN_RESULT = "channel_login_result"

    private const val PARAM_KEY_CHANNEL_LOGIN_ERROR_MSG = "channel_login_error_msg"

    /**
     * onActivityResult below does not branch on requestCode, so none of these codes changes how a
     * result is decoded there.
     */
    const val REQUEST_CODE_FUNNY = 1001

    const val REQUEST_CODE_GOOGLEPLAY = 1002

    const val REQUEST_CODE_FACEBOOK = 1003

    const val REQUEST_CODE_TWITTER = 1004

    const val REQUEST_CODE_GUEST = 1005

    const val REQUEST_CODE_WECHAT = 1006

    const val REQUEST_CODE_QQ = 1007

    const val REQUEST_CODE_TAPTAP = 1008

    const val RE_VERIFY_LIMITS = 34000

    const val TOKEN_IS_INVALID = 401

    @JvmStatic
    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun activeFunnySdk(activity: Activity) {
        // Launched on the IO dispatcher and not awaited, before the isInit check, so the time
        // check runs on every call, repeated ones included.
        GlobalScope.launch(Dispatchers.IO) {
            NTPClient.check()
        }
        //这里重新更新一遍outActivity
        FunnyChannelManager.updateOutActivity(activity)
        if (isInit) {
            logInfo("funnySDK is active, ignore")
            return
        }

        // The value comes from the activity's meta-data under this name and is logged as-is; it is
        // handed to activeChannel rather than used directly.
        val key = ParcelUtils.getMetaData(activity,"com.zaldetra.funnysdk.FunnyAppId")
        logInfo("funny app id: $key")

        FunnyChannelManager.activeChannel(activity,key)

        // The client is built with FunnyChannelManager.getFunnyAppId() rather than the raw key, so
        // activeChannel must run before this line.
        funnyApiClient = FunnyApiClientBuilder(activity,FunnyChannelManager.getFunnyAppId()).build()

        sRealPackageName = activity.packageName
        LoggingParam.reGenSDKLoginId()

        FunnyClient.initHttpDns()

        ModuleInitManager().init(activity)

        TrackDataManager.reportEvent(FunnyEventSDKInit.build(activity.application))

        isInit = true

    }

    @JvmStatic
    fun checkAppId(context: Context):Boolean {
        val funnyAppId = FunnyChannelManager.getFunnyAppId()
        val sharePreference = SharePreference(context)
        val savedAppId =
            sharePreference.getStrData("key_app_id", null)
        logInfo("funnyAppId: $funnyAppId savedAppId: $savedAppId")
        return when {
            savedAppId.isNullOrEmpty() -> {
                sharePreference.saveData("key_app_id", funnyAppId)
                false
            }
            savedAppId != funnyAppId -> {
                sharePreference.saveData("key_app_id", funnyAppId)
                true
            }
            else -> {
                false
            }
        }
    }

    @JvmStatic
    fun callFunnyLogin() {
        val outActivity = FunnyChannelManager.getActivity()
        val intent = FunnyAuthenticationActivity.getLoginDialogIntent(outActivity)
        outActivity.startActivity(intent)
    }

    @JvmStatic
    fun registerFunnyCallbackManager(funnyCallbackManager: FunnyCallbackManager) {
        callbackMap[funnyCallbackManager.loginKey] = funnyCallbackManager
    }

    @JvmStatic
    fun unRegisterFunnyCallbackManager(funnyCallbackManager: FunnyCallbackManager) {
        // An empty key is skipped, leaving any entry stored under "" in place.
        if(funnyCallbackManager.loginKey.isNotEmpty()) {
            callbackMap.remove(funnyCallbackManager.loginKey)
        }
    }

    //This method does not require any parameters.
    fun unRegisterAllFunnyCallbackManager(){
        callbackMap.clear()
    }

    @JvmStatic
    fun registerAuthControllerManager(authControllerManager: FunnyAuthControllerManager) {
        if (authControllerMap.values.isEmpty()) {
            authControllerMap[authControllerManager.key] = authControllerManager
        }
    }

    fun unRegisterAuthControllerManager() {
        authControllerMap.clear()
    }

    //删除本地帐号的数据
    fun deleteLocalAccount(strTimeInMillis: String?){
        FunnyAccountManager.getInstance().deleteLocalAccount(strTimeInMillis)
    }

    fun clearAccessToken(){
        funnyApiClient!!.clearAccessToken()
    }

    @JvmStatic
    fun getLoginResultFromIntent(intent: Intent?): FunnyRequestResult {
        return when (intent) {
            null -> {
                FunnyRequestResult.internalError("Callback intent is null")
            }
            else -> {
                FunnyAuthenticationActivity.getResultFromIntent(intent)
            }
        }
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no data intent, no callback is notified at all, not even with an error.
        if (data == null) return

        val loginResult = data.getStringExtra(PARAM_KEY_CHANNEL_LOGIN_RESULT)

        // Choosing the result: "error" or "cancel" reads a FunnyRequestResult parcel, which is
        // null if that extra is absent. Any other value, null included, goes through
        // FunnyAuthenticationActivity's normal decoding.
        val loginResultData: FunnyRequestResult? =
            when {
                ( loginResult != null && loginResult == "error") ->
                    data.getParcelableExtra<FunnyRequestResult>(
                        PARAM_KEY_CHANNEL_LOGIN_ERROR_MSG
                    )
                ( loginResult != null && loginResult == "cancel") ->
                    data.getParcelableExtra<FunnyRequestResult>(
                        PARAM_KEY_CHANNEL_LOGIN_ERROR_MSG
                    )
                else ->
                    getLoginResultFromIntent(data)
            }

        // Every registered manager receives the same result, which may be null, whichever request
        // produced it.
        for (oneCallback in callbackMap.values) {
            oneCallback.onFunnyLoginListener.onFunnyLoginResult(loginResultData)
        }
    }

    @JvmStatic
    fun logout(): FunnyApiResponse<*> {
        // Pending count timers in FunnyLoginManager are cancelled before the logout request is
        // made, so they stop even if the request fails.
        FunnyLoginManager.cancelAllCountTimers()
        return funnyApiClient!!.logout()
    }

    fun refreshAccessToken(): FunnyApiResponse<FunnyAccessToken> {
        return funnyApiClient!!.refreshAccessToken()
    }

    fun getCurrentAccessToken(): FunnyApiResponse<FunnyAccessToken> {
        // Reads the client's currentAccessToken property, so each call fetches a fresh response
        // object from the client.
        return funnyApiClient!!.currentAccessToken
    }

    fun verifyLimits(body: VerifyBaseRequestParam): FunnyApiResponse<FunnyVerifyLimitsBean> {
        return funnyApiClient!!.verifyLimits(body)
    }

    fun getMinorInfo(): FunnyApiResponse<FunnyMinorBean> {
        return funnyApiClient!!.minorInfo
    }

    fun getProfile() : FunnyApiResponse<FunnyProfile>{
        return funnyApiClient!!.profile
    }

    fun getInitInfoInSync(funnyAppId:String, packageName:String) : FunnyApiResponse<InitializeInfoBean>{
        return funnyApiClient!!.getInitInfoInSync(funnyAppId,packageName)
    }

    fun openIdDiscoveryDocument(): FunnyApiResponse<OpenIdDiscoveryDocument> {
        return funnyApiClient!!.openIdDiscoveryDocument()
    }

    fun recallDelete() : FunnyApiResponse<*>{
        return funnyApiClient!!.recallDelete()
    }

    fun revokeAccessToken(funnyAppId:String?) : FunnyApiResponse<*>{
        return funnyApiClient!!.revokeAccessToken(funnyAppId)
    }

    /**
     * The token lookup must succeed, and by default the stored local account's accessToken must
     * also equal the token string. Example: token "t1", local account token "t1" → true; local
     * account missing or holding "t0" → false. Passing false skips the local-account comparison,
     * so success alone counts.
     */
    fun isLogin(isJudgeAccountSaved:Boolean=true): Boolean {
        var isLogin = false
        val respAccessToken = funnyApiClient!!.currentAccessToken
        if(respAccessToken.isSuccess){
            isLogin = true
            if(isJudgeAccountSaved){
                // Reset here so that, once local-account checking is requested, only an exact
                // token match below can make the result true.
                isLogin = false
                //通走本地存储的account来判断是否已经登录
                val localAccount = FunnyAccountManager.getInstance().getCurrentAccount()
                if(localAccount != null && localAccount.accessToken != null
                        && localAccount.accessToken == respAccessToken.responseData.tokenString){
                    isLogin = true
                }
            }
        }
        return isLogin
    }

    fun notifyLogout(){
        // Only relays to FunnyLoginManager; no request is made and no token is cleared here.
        FunnyLoginManager.returnLogoutResult()
    }

    fun createOrderId(createOrderParam: CreateOrderParam): FunnyApiResponse<OrderInfo> {
        return funnyApiClient!!.createOrderId(createOrderParam)
    }

    fun verifyOrder(verifyOrderParam: VerifyOrderParam): FunnyApiResponse<VerifyBean> {
        return funnyApiClient!!.verifyOrderId(verifyOrderParam)
    }

    /**
     * Unlike the other login methods, this goes through funnyApiClient, so it requires activation,
     * and processLoginResult is not called on its response here.
     */
    fun loginByGuest(loginByGuestRequestParam: LoginByGuestRequestParam): FunnyApiResponse<LoginResponse> {
        return funnyApiClient!!.loginByGuestId(loginByGuestRequestParam)
    }

    fun getRedirectUrl(params: Map<String, String>): FunnyApiResponse<RedirectUrlResponse> {
        return funnyApiClient!!.getRedirectUrl(params)
    }

    /**
     * Builds the call from FunnyClient.SERVICE and runs it through
     * FunnyAuthenticationApiClient.callInterface without touching funnyApiClient.
     * processLoginResult is applied to the response before the same object is returned. The other
     * loginBy* methods below follow this exact sequence, each with its own service call.
     */
    fun loginByPwd(loginByPwdRequestParam: LoginByPwdRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByAccountPwd(loginByPwdRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByChkCode(loginByChkCodeRequestParam: LoginByChkCodeRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByAccountChk(loginByChkCodeRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginBySignUp(loginBySignUpRequestParam: LoginBySignUpRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginBySignUp(loginBySignUpRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByFaceBook(loginByFaceBookRequestParam: LoginByFaceBookRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByFaceBook(loginByFaceBookRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByTwitter(loginByTwitterRequestParam: LoginByTwitterRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByTwitter(loginByTwitterRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByGoogle(loginByGoogleRequestParam: LoginByGoogleRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByGooglePlay(loginByGoogleRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByTapTap(loginByTapTapRequestParam: LoginByTapTapRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByTapTap(loginByTapTapRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByWeChat(loginByWeChatRequestParam: LoginByWeChatRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByWeChat(loginByWeChatRequestParam)
        )

        processLoginResult(response)

        return response
    }

    fun loginByQQ(loginByQQRequestParam: LoginByQQRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.loginByQQ(loginByQQRequestParam)
        )

        processLoginResult(response)

        return response
    }

    /**
     * funnyAppId may be null and is forwarded as-is; createCode, getPCInfo and the private-info
     * calls below are likewise plain pass-throughs that need activation.
     */
    fun createTickets(funnyAppId:String?): FunnyApiResponse<CreateTicketsResponse>{
        return funnyApiClient!!.createTickets(funnyAppId)
    }

    fun createCode(createCodeRequestParam: CreateCodeRequestParam): FunnyApiResponse<CreateCodeResponse>{
        return funnyApiClient!!.createCode(createCodeRequestParam)
    }

    fun getPCInfo(): FunnyApiResponse<PCInfoResponse>{
        return funnyApiClient!!.pcInfo
    }

    fun getPrivateInfo(): FunnyApiResponse<UserPrivateInfo>{
        return funnyApiClient!!.privateInfo
    }

    fun putPrivateInfo(sex: String, birthday: String): FunnyApiResponse<Void> {
        return funnyApiClient!!.putPrivateInfo(sex,birthday)
    }

    fun getOauthItem(): FunnyApiResponse<OauthItemResponse> {
        return funnyApiClient!!.accountOauth
    }

    /**
     * The bind and unBind calls return FunnyApiResponse<Void>, so callers learn only success or
     * failure from the response, not account data.
     */
    fun bindAccount(param: BindRequestParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindAccount(param)
    }

    fun bindAppleId(bindAppleIdParam: BindAppleIdParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindAppleId(bindAppleIdParam)
    }

    fun bindFacebook(bindFaceBookParam: BindFaceBookParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindFacebook(bindFaceBookParam)
    }

    fun bindGooglePlay(bindGoogleParam: BindGoogleParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindGooglePlay(bindGoogleParam)
    }

    fun bindQQ(bindQQParam: BindQQParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindQQ(bindQQParam)
    }

    fun bindTwitter(bindTwitterParma: BindTwitterParma): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindTwitter(bindTwitterParma)
    }

    fun bindWechat(bindWeChatParam: BindWeChatParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.bindWechat(bindWeChatParam)
    }

    fun unBind(unBindParam: UnBindParam): FunnyApiResponse<Void> {
        return funnyApiClient!!.unBind(unBindParam)
    }

    /**
     * Although named like a binding call, this uses the login path: a FunnyClient.SERVICE call
     * through callInterface, then processLoginResult, returning a LoginResponse rather than Void
     * like the bind methods above.
     */
    fun thirdPartyAccount(thirdPartBindRequestParam: ThirdPartBindRequestParam): FunnyApiResponse<LoginResponse> {
        val response = FunnyAuthenticationApiClient.callInterface(
            FunnyClient.SERVICE.thirdPartyAccount(thirdPartBindRequestParam)
        )

        processLoginResult(response)

        return response
    }
}
