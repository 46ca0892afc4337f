/*
 * Bridges a Unity game to the Android SDK for login, sign-up, password recovery, verification
 * codes, account binding, profiles and announcements. Most request-style calls build a parameter
 * object, JSONObject or empty string and pass it to UnityCommunicationManager.request, together
 * with a RequestId ordinal and a callback built from the caller's FunnyUnityCallBack. Other calls
 * launch a GlobalScope coroutine and return at once; UI work runs on Dispatchers.Main and
 * everything else on Dispatchers.IO. The synchronous getters read shared singleton state (FunnyApi
 * login status, FunnyAccountManager, FunnyVerifyLimitsBean and BillBoardManager's cache) and
 * return either JSON or an empty string.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.unity3d.player.UnityPlayer
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.api.login.ChangePwdRequestParam
import com.zaldetra.funnysdk.api.login.CreateCodeRequestParam
import com.zaldetra.funnysdk.api.login.LoginByChkCodeRequestParam
import com.zaldetra.funnysdk.api.login.LoginByPwdRequestParam
import com.zaldetra.funnysdk.api.login.LoginBySignUpRequestParam
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.billboard.manager.BillBoardManager
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.unity.SandBoxDelegate
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.unity.callback.Android2GameEngineCall
import com.zaldetra.funnysdk.unity.constant.RequestId
import com.zaldetra.funnysdk.unitywrapper.internal.model.NativeConfig
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInLoginScope
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.isSandBox
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.packageEvn
import com.zaldetra.funnysdk.unitywrapper.util.logDebug
import com.zaldetra.funnysdk.utils.getAppId
import com.zaldetra.funnysdk.utils.isMainLand
import com.zaldetra.funnysdk.utils.isWebLoginUI
import com.zaldetra.funnysdk.utils.updateLang

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
class FunnySdkWrapper4Unity {

    /**
     * Only acts in sandbox mode and does nothing otherwise. SandBoxDelegate.Init runs first so
     * that sISandBoxDelegate can be set before the engine-call instance is injected, and the ?.
     * call skips the injection if the delegate is still null.
     */
    fun RegisterCallUnityImpl(android2GameEngineCall: Android2GameEngineCall) {
        if (isSandBox) {
            SandBoxDelegate.Init()
            SandBoxDelegate.sISandBoxDelegate?.injectAndroid2UnityCallInstance(android2GameEngineCall)
        }
    }

    /**
     * Passes false to FunnyApi.isLogin, which is the same argument every login check in this class
     * uses.
     */
    fun IsAuthorized(): Boolean {
        return FunnyApi.isLogin(false)
    }

    /**
     * Delegates to the callback overload of GetUserProfile, so the fetch runs on an IO coroutine
     * and this call returns immediately.
     */
    fun FetchUserProfile(iUnityCallBack: FunnyUnityCallBack) {
        GetUserProfile(iUnityCallBack)
    }

    /**
     * Returns the cached verify-limits bean serialized to JSON, not a bare token string. The
     * result is empty when the user is not logged in or when no bean is cached.
     */
    fun GetCurrentAccessToken(): String {
        logDebug("GetCurrentAccessToken")
        if (!FunnyApi.isLogin(false)) {
            return ""
        }
        return FunnyVerifyLimitsBean.sVerifyLimitsBean?.let { JSONUtils.toJson(it) } ?: ""
    }

    /**
     * Resets isWebLoginUI to false and initializes BillBoardManager with the current Unity
     * activity, whose cacheController isRead and markAsRead later read.
     */
    fun Initialize(appId: String) {
        logDebug("app: $appId")
        isWebLoginUI().set(false)
        BillBoardManager.init(UnityPlayer.currentActivity)
    }

    /**
     * Synchronous overload that returns an empty string when the user is not logged in or has no
     * current account, and otherwise the account's funnyProfile as JSON.
     */
    fun GetUserProfile(): String {
        if (!FunnyApi.isLogin(false)) {
            return ""
        }
        val curAccount = FunnyAccountManager.getInstance().currentAccount ?: return ""
        return JSONUtils.toJson(curAccount.funnyProfile)
    }

    /**
     * Launches on Dispatchers.Main, so openFeedbackTask runs on the main thread while the caller
     * returns at once.
     */
    fun OpenFeedback(playerID: String) {
        GlobalScope.launch(Dispatchers.Main) {
            openFeedbackTask(playerID)
        }
    }

    /**
     * In sandbox mode, getAppInfoTask runs on an IO coroutine, and the early return keeps the
     * request channel unused. Otherwise an AppInfoRequest with an empty payload goes through
     * UnityCommunicationManager.
     */
    fun GetAppInfo(iUnityCallBack: FunnyUnityCallBack) {
        if (isSandBox) {
            GlobalScope.launch(Dispatchers.IO) {
                getAppInfoTask(iUnityCallBack)
            }
            return
        }
        UnityCommunicationManager.request(
            RequestId.AppInfoRequest.ordinal,
            "",
            GetAppInfoCallback(iUnityCallBack)
        )
    }


    fun SendVerificationCode(
        account: String,
        codeAction: Int,
        codeCategory: Int,
        iUnityCallBack: FunnyUnityCallBack
    ) {
        // ticket is always sent as an empty string.
        val param = CreateCodeRequestParam(
            account = account,
            code_action = codeAction,
            code_category = codeCategory,
            ticket = ""
        )
        // The request id is the enum's ordinal, so reordering RequestId entries changes the ids
        // sent by every method here.
        UnityCommunicationManager.request(
            RequestId.CreateCode.ordinal,
            param,
            SendVerificationCodeCallback(iUnityCallBack)
        )
    }

    fun GetUserProfile(iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            getUserProfileTask(iUnityCallBack)
        }
    }

    fun Logout() {
        GlobalScope.launch(Dispatchers.IO) {
            logoutTask()
        }
    }

    fun LoginWithPassword(account: String, code: String, iUnityCallBack: FunnyUnityCallBack) {
        // The parameter named code is sent as password, and app_id comes from FunnyChannelManager
        // rather than from Initialize.
        val param = LoginByPwdRequestParam(
            account = account,
            password = code,
            app_id = FunnyChannelManager.getFunnyAppId()
        )
        UnityCommunicationManager.request(
            RequestId.LoginByAccountPwd.ordinal,
            param,
            LoginWithPasswordCallback(iUnityCallBack)
        )
    }

    fun LoginWithProvider(provider: Int, iUnityCallBack: FunnyUnityCallBack) {
        // The lookup matches on RequestId.code, but the request below sends the matched entry's
        // ordinal, so provider values must use the code numbering, not the ordinal one. Code 0
        // marks the requests that are not login types, so it matches no provider.
        val id = RequestId.values().find { it.code != 0 && it.code == provider }
        // An unknown provider is reported to Unity as an INTERNAL_ERROR response through
        // callBack2UnityInLoginScope, and no request is sent.
        if (id == null) {
            val response: FunnyApiResponse<String> =
                FunnyApiResponse.createAsError(
                    FunnyApiResponseCode.INTERNAL_ERROR,
                    FunnyApiError("provider $provider not find!")
                )
            callBack2UnityInLoginScope(iUnityCallBack, response)
            return
        }
        UnityCommunicationManager.request(
            id.ordinal,
            "",
            LoginWithProviderCallback(iUnityCallBack),
        )
    }

    fun LoginWithCode(account: String, code: String, iUnityCallBack: FunnyUnityCallBack) {
        // The arguments are positional (account, app id, check code), so their order must match
        // the constructor.
        val param = LoginByChkCodeRequestParam(
            account,
            FunnyChannelManager.getFunnyAppId(),
            code
        )
        UnityCommunicationManager.request(
            RequestId.LoginByAccountChk.ordinal,
            param,
            LoginWithCodeCallback(iUnityCallBack)
        )
    }

    fun NativeVerifyLimit(iUnityCallBack: FunnyUnityCallBack) {
        UnityCommunicationManager.request(
            RequestId.NativeVerifyLimit.ordinal,
            "",
            NativeVerifyLimitCallback(iUnityCallBack)
        )
    }

    /**
     * 注册
     */
    fun RegisterAccount(
        account: String,
        password: String,
        chkCode: String,
        iUnityCallBack: FunnyUnityCallBack
    ) {
        // The arguments are positional (account, app id, chkCode, password); password comes last,
        // unlike this method's own parameter order.
        val param = LoginBySignUpRequestParam(
            account,
            FunnyChannelManager.getFunnyAppId(),
            chkCode,
            password
        )
        UnityCommunicationManager.request(
            RequestId.RegisterAccount.ordinal,
            param,
            RegisterAccountCallback(iUnityCallBack)
        )
    }

    /**
     * 找回密码
     */
    fun RetrievePassword(
        account: String,
        password: String,
        chkCode: String,
        category: Int,
        iUnityCallBack: FunnyUnityCallBack
    ) {
        // category is forwarded as code_category, alongside the check code and the new password.
        val param = ChangePwdRequestParam(
            account = account,
            chk_code = chkCode,
            code_category = category,
            password = password
        )
        UnityCommunicationManager.request(
            RequestId.RetrievePassword.ordinal,
            param,
            RetrievePasswordCallback(iUnityCallBack)
        )
    }

    /**
     * 提交兑换码
     */
    @Throws(JSONException::class)
    fun ActivationCodeCommit(code: String, iUnityCallBack: FunnyUnityCallBack) {
        // The body holds a single activation_code key; put can throw JSONException, which @Throws
        // declares for Java callers.
        val json = JSONObject()
        json.put("activation_code", code)
        UnityCommunicationManager.request(
            RequestId.ActionCode.ordinal,
            json,
            ActivationCodeCommitCallback(iUnityCallBack)
        )
    }

    /**
     * 实名认证
     */
    @Throws(JSONException::class)
    fun RealnameInfoCommit(realname: String, cardID: String, iUnityCallBack: FunnyUnityCallBack) {
        // The body uses the keys realname and cardID exactly as spelled here.
        val json = JSONObject()
        json.put("realname", realname)
        json.put("cardID", cardID)
        UnityCommunicationManager.request(
            RequestId.RealNameCommit.ordinal,
            json,
            RealnameInfoCommitCallback(iUnityCallBack)
        )
    }

    /**
     * 撤销账号注销
     */
    fun RecallAccountDelete(iUnityCallBack: FunnyUnityCallBack) {
        // This request carries no payload beyond its id, so an empty string is sent as the object.
        UnityCommunicationManager.request(
            RequestId.RecallAccountDelete.ordinal,
            "",
            RecallAccountDeleteCallback(iUnityCallBack)
        )
    }

    /**
     * 获取电脑端信息
     */
    fun GetWebPCInfo(iUnityCallBack: FunnyUnityCallBack) {
        // Like RecallAccountDelete, this sends an empty string as the object and leaves the result
        // to the callback.
        UnityCommunicationManager.request(
            RequestId.GetPCInfo.ordinal,
            "",
            GetWebPCInfoCallback(iUnityCallBack)
        )
    }

    /**
     * 打开隐私政策
     */
    fun OpenPrivacyProtocol() {
        GlobalScope.launch(Dispatchers.Main) {
            openPrivacyProtocolTask()
        }
    }

    /**
     * 打开用户协议
     */
    fun OpenUserAgreenment() {
        GlobalScope.launch(Dispatchers.Main) {
            openUserAgreenmentTask()
        }
    }

    /**
     * 打开反馈界面
     */
    fun OpenFeedback() {
        GlobalScope.launch(Dispatchers.Main) {
            openFeedbackDialogTask()
        }
    }

    /**
     * 上报埋点数据
     */
    fun TrackData(data: String, eventName: String) {
        // Runs synchronously on the caller's thread and returns Unit, with no callback to Unity.
        return TrackDataManager.webTrackData(data, eventName)
    }

    /**
     * 提交个人信息
     */
    fun CommitPrivateInfo(birthDay: String, sex: String, iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            // The task receives sex before birthDay, the reverse of this method's parameter order.
            commitPrivateInfoTask(iUnityCallBack, sex, birthDay)
        }
    }

    /**
     * 获取个人信息
     */
    fun GetPrivateProfile(iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            getPrivateProfileTask(iUnityCallBack)
        }
    }

    /**
     * 显示日期选择器
     */
    fun ShowDatePicker(date: String, iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.Main) {
            // The incoming date string is passed unchanged to the picker task on the main thread.
            showDatePickerTask(date, iUnityCallBack)
        }
    }

    fun SetLanguage(language: String) {
        // Uses FunnyChannelManager's stored activity rather than UnityPlayer.currentActivity,
        // which GetNativeConfig keeps in sync.
        val activity = FunnyChannelManager.getActivity()
        updateLang(language, activity)
    }

    fun FetchBindInfo(iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            fetchBindInfoTask(iUnityCallBack)
        }
    }

    fun BindWithEmail(
        email: String,
        pwd: String,
        code: String,
        iUnityCallBack: FunnyUnityCallBack
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The task takes code, email, pwd in that order, which differs from this method's
            // parameters.
            bindWithEmailTask(code, email, pwd, iUnityCallBack)
        }
    }

    fun ForedBindPhone(
        phoneNum: String,
        code: String,
        bindCode: String,
        iUnityCallBack: FunnyUnityCallBack
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The task takes phoneNum, bindCode, code in that order; bindCode and code are swapped
            // relative to this method's parameters.
            foredBindPhoneTask(phoneNum, bindCode, code, iUnityCallBack)
        }
    }

    fun BindWithProvider(
        provide: String,
        iUnityCallBack: FunnyUnityCallBack
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The provider name is passed as a string here, unlike LoginWithProvider, which takes
            // an int code.
            bindWithProviderTask(provide, iUnityCallBack)
        }
    }

    fun BetaLoginWithAccount(account: String, iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            // Runs betaLoginWithAccountTask on an IO coroutine, so this call returns before the
            // login finishes.
            betaLoginWithAccountTask(account, iUnityCallBack)
        }

    }

    fun BetaLoginWithCode(code: String, iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            betaLoginWithCodeTask(code, iUnityCallBack)
        }
    }

    fun fetchAnnouncements(iUnityCallBack: FunnyUnityCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            // Announcements are fetched on an IO coroutine; the synchronous isRead and markAsRead
            // below work only on BillBoardManager's cache.
            fetchAnnouncementsTask(iUnityCallBack)
        }
    }

    /**
     * Searches only the first wrapper in billBoardItemWrappers. It returns false when the cache,
     * the list or a matching id is missing, so an unknown id reads as unread.
     */
    fun isRead(id: String): Boolean {
        return BillBoardManager.cacheController?.getBillBoards()?.billBoardItemWrappers?.getOrNull(0)?.billBoardList?.find { it.id.equals(id) }?.isRead
            ?: false
    }

    /**
     * Returns quietly when nothing is cached or the id is not found. Otherwise it flips the item
     * in place and writes the whole billBoards object back through updateDirect, so the change
     * persists beyond the in-memory item.
     */
    fun markAsRead(id: String, isRead: Boolean) {
        val billBoards = BillBoardManager.cacheController?.getBillBoards() ?: return
        val item = billBoards.billBoardItemWrappers?.getOrNull(0)?.billBoardList?.find { it.id.equals(id) }
        item?.apply {
            this.isRead = isRead
            BillBoardManager.cacheController?.updateDirect(billBoards)
        }
    }

    companion object {

        @JvmStatic
        fun GetNativeConfig(): String {
            val activity = UnityPlayer.currentActivity.also {
                FunnyChannelManager.updateOutActivity(it)
            }
            val config = NativeConfig(
                appID = getAppId(activity),
                mainland = isMainLand,
                env = packageEvn,
                webURL = ""
            )
            return JSONUtils.toJson(config)
        }

    }
}
