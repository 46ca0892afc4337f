/*
 * Checks the current account's real-name information and reports the outcome to the registered
 * IPeopleApiCallBack. callFunnyPeopleDlg runs on the IO dispatcher and reports a start event. For
 * a Google login it hands off to a separate activity. Otherwise it fetches the profile and
 * branches on privateInfo: null counts as disabled, completed counts as success, and anything else
 * opens the fill-in dialog on the main thread. The disabled, success and request-failure branches
 * each call onPeopleAuthResult and report a matching tracking event. The two callback fields are
 * global state set from outside this object.
 */
package com.zaldetra.funnysdk.user.people

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventGetAccountInfo
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResult
import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResultCode
import com.zaldetra.funnysdk.user.people.bean.PrivateInfo
import com.zaldetra.funnysdk.user.people.callback.IPeopleApiCallBack
import com.zaldetra.funnysdk.user.people.callback.IPeopleOperation
import com.zaldetra.funnysdk.user.people.ui.FunnyPeopleDialog
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FunnyPeopleApi {
    /**
     * Set to true as an extra on the intent built in startPeopleAuth.
     */
    const val INTENT_KEY_PEOPLE_ENABLE = "enablePeopleApi"

    @Deprecated("用于纯 web 项目将要被废弃")
    var iPeopleApiCallBack: IPeopleApiCallBack? = null

    /**
     * revokeGoogleAccess delegates to this; while it is null that call does nothing.
     */
    var iPeopleOperation: IPeopleOperation? = null

    /**
     * 获取账号的实名信息，信息未完善时弹出填写对话框
     */
    @JvmStatic
    fun callFunnyPeopleDlg() {
        // GlobalScope ties the work to no lifecycle, and the IO dispatcher keeps the blocking
        // FunnyApi.getProfile call off the main thread.
        GlobalScope.launch(Dispatchers.IO) {

            TrackDataManager.reportEvent(
                FunnyEventGetAccountInfo.build(Constants.GetAccountStatus.START.code)
                )

            // GOOGLE 平台打开独立 apk
            if(FunnyAccountManager.getInstance().isGoogleLogin) {
                // On the main thread, where starting an activity and the failure toast belong.
                withContext(Dispatchers.Main) { startPeopleAuth() }
            } else {
                val profileRsp = FunnyApi.getProfile()
                if (profileRsp.isSuccess) {
                    val privateInfo = profileRsp.responseData!!.privateInfo
                    if (privateInfo == null) {// privateInfo 为 null 时算作验证禁用
                        onPeopleAuthResult("", "", false, PeopleAuthResultCode.DISABLED.code)
                        TrackDataManager.reportEvent(
                            FunnyEventGetAccountInfo.build(Constants.GetAccountStatus.DISABLED.code)
                            )
                    } else if (privateInfo.isCompleted) {
                        onPeopleAuthResult(privateInfo.sex, privateInfo.birthday)
                        TrackDataManager.reportEvent(
                            FunnyEventGetAccountInfo.build(Constants.GetAccountStatus.SUCCESS.code)
                        )
                    } else {
                        // The dialog is created and shown on the main thread; this branch sends no
                        // result callback and no tracking event.
                        withContext(Dispatchers.Main) {
                            FunnyPeopleDialog.getPeopleDialog().show()
                        }
                    }
                } else {
                    val error = profileRsp.errorData
                    // On failure the HTTP response code becomes the result code and the error
                    // message becomes msg, with isSuccess false and empty sex and birthday.
                    val httpResponseCode = error.httpResponseCode
                    onPeopleAuthResult(
                        "",
                        "",
                        false,
                        httpResponseCode,
                        error.message.toString()
                    )
                    TrackDataManager.reportEvent(
                        FunnyEventGetAccountInfo.build(Constants.GetAccountStatus.FAILED.code, httpResponseCode, error.message.toString())
                        )
                }
            }
        }
    }

    /**
     * The defaults describe a successful result. For example, onPeopleAuthResult("m",
     * "2000-01-01") delivers sex "M", that birthday, isSuccess true, code 0 and msg "". If no
     * callback is registered, nothing is delivered.
     */
    fun onPeopleAuthResult(
        sex: String? = "",           //实名认证的性别
        birthday: String? = "",     //实名认证的生日
        isSuccess: Boolean = true,  //实名认证流程是否成功
        code: Int = 0,              //错误码
        msg: String = ""             //错误信息
    ) {
        val curAccount = FunnyAccountManager.getInstance().currentAccount
        // Null when no account is current, and then the result carries a null platform.
        val platform = curAccount?.getPlatform()
        iPeopleApiCallBack?.onData(
            PeopleAuthResult(
                platform,
                PrivateInfo().apply {
                    // Uppercased with a fixed locale so the result does not depend on the device
                    // language; a null sex stays null.
                    this.sex = sex?.uppercase(Locale.CHINA)
                    this.birthday = birthday
                },
                isSuccess,
                code,
                msg
            )
        )
    }

    fun revokeGoogleAccess() {
        iPeopleOperation?.revokeAccess()
    }


    /**
     * Starts an activity of the fixed class name inside the host app's own package, marked with
     * INTENT_KEY_PEOPLE_ENABLE. Any throwable from building or starting the intent is shown as a
     * short toast instead of being thrown.
     */
    private fun startPeopleAuth() {
        val ctx: Context = FunnyChannelManager.getActivity()

        try {
            val intent = Intent()
            intent.putExtra(INTENT_KEY_PEOPLE_ENABLE, true)
            intent.component = ComponentName(ctx.packageName, "com.zaldetra.funnysdkgoogleplay.ui.GooglePlayCallbackActivity")
            ctx.startActivity(intent)
        } catch (exception: Throwable) {
            Toast.makeText(ctx, exception.toString(), Toast.LENGTH_SHORT).show()
        }
    }

}
