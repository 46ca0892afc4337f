/*
 * Runs the user-center actions for one Activity: opening the center behind a loading dialog,
 * switching to a saved or a new account, revoking the token and logging out. startUserCenter runs
 * a StartCenterTask on an IO coroutine and moves to the main thread for every dialog. A failed
 * result is turned into a tips alert. Account switching and logout cancel the login manager's
 * count timers and notify listeners kept in the companion object, which every instance shares.
 */
package com.zaldetra.funnysdk.user.center

import android.app.Activity
import android.content.DialogInterface
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.entity.FunnyLocalAccountBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventAccountOperation
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.ui.FunnyLoadingDialog
import com.zaldetra.funnysdk.ui.FunnyTipsAlertView
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener
import com.zaldetra.funnysdk.user.center.task.StartCenterTask
import com.zaldetra.funnysdk.user.center.task.SwitchLoggedAccountTask
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.utils.getFunnyString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

class FunnyUserCenterController(val activity: Activity) {

    /**
     * Built once per controller from the activity and the app id read at construction; only
     * logoutNoReport clears it.
     */
    var accessTokenCache = AccessTokenCache(
        activity,
        FunnyChannelManager.getFunnyAppId()
    )

    /**
     * Writes the listener into the companion field, so it replaces the listener for every
     * controller, not just this one.
     */
    constructor(activity: Activity, listener: OnFunnyUserCenterListener?) : this(
        activity
    ) {
        onFunnyUserCenterListener = listener
    }

    fun startUserCenter() {
        GlobalScope.launch(Dispatchers.IO) {
            // Declared outside the main-thread block so the task callback below can dismiss the
            // same dialog instance.
            var loading: FunnyLoadingDialog? = null
            withContext(Dispatchers.Main) {
                loading = FunnyLoadingDialog.getLoadingDialog()
                loading?.show()
            }

            // The callback picks the message by precedence. A 401 code means an expired token.
            // Otherwise a profile with isDeleteFlag set gives the account-limit text. Any other
            // failure, with or without a profile, gives the generic open-failed text.
            val startCenterTask = StartCenterTask { funnyRequestResult ->

                if (!funnyRequestResult.isSuccess) {

                    if (funnyRequestResult.errorData.httpResponseCode == 401) {
                        withContext(Dispatchers.Main) {

                            showErrorMsg(getFunnyString(activity, R.string.funny_token_expired))
                        }
                    } else if (funnyRequestResult.funnyProfile != null) {
                        funnyRequestResult.funnyProfile?.let {
                            if (it.isDeleteFlag) {

                                withContext(Dispatchers.Main) {
                                    showErrorMsg(
                                        getFunnyString(activity, R.string.funny_account_limit)
                                    )
                                }

                            } else {

                                withContext(Dispatchers.Main) {
                                    showErrorMsg(
                                        getFunnyString(
                                            activity,
                                            R.string.funny_center_tip_view_open_user_center_failed
                                        )
                                    )
                                }
                            }


                        }
                    } else {
                        withContext(Dispatchers.Main) {

                            showErrorMsg(
                                getFunnyString(
                                    activity,
                                    R.string.funny_center_tip_view_open_user_center_failed
                                )
                            )
                        }
                    }
                }

                // Reached on success and on failure alike, so the loading dialog is dismissed
                // whenever the callback runs.
                withContext(Dispatchers.Main) {
                    loading?.dismiss()
                }
            }

            startCenterTask.start()

        }

    }


    //弹框提示用户
    private fun showErrorMsg(msg: String) {

        // Shows an alert with a fixed title and a button that only dismisses it; every caller here
        // reaches it inside withContext(Dispatchers.Main).
        FunnyTipsAlertView.callAlertView(
            activity,
            getFunnyString(activity, R.string.funny_center_tip_view_title),
            msg,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )

    }



    suspend fun switchLoggedAccount(
        funnyLocalAccountBean: FunnyLocalAccountBean,
        uiCallBack: suspend (FunnyRequestResult) -> Unit
    ) {
        // uiCallBack is a suspend function and is handed to the task unchanged.
        SwitchLoggedAccountTask(funnyLocalAccountBean, uiCallBack).start()
    }

    suspend fun switchOtherAccount(onFunnyUserCenterListener: OnFunnyUserCenterListener?) {
        // Closes the center dialog and cancels the timers on the main thread, then runs the shared
        // onSwitchNewAccountChangedListener if one is set.
        withContext(Dispatchers.Main) {
            FunnyUserCenterDialog.dismissUserCenterDialog()
            FunnyLoginManager.cancelAllCountTimers()

            onSwitchNewAccountChangedListener?.invoke()
        }
    }



    fun revokeAccessToken() {

        val funnyApiResponse =
            FunnyApi.revokeAccessToken(FunnyChannelManager.getFunnyAppId())

        // The logout event carries the revoke call's success flag, and the timers are cancelled
        // whichever way it went.
        TrackDataManager.reportEvent(FunnyEventAccountOperation.buildLogoutResult(funnyApiResponse.isSuccess))

        FunnyLoginManager.cancelAllCountTimers()

    }


    fun logoutNoReport(onFunnyUserCenterListener: OnFunnyUserCenterListener?) {

        TrackDataManager.reportEvent(FunnyEventAccountOperation.buildLogoutResult())
        FunnyLoginManager.cancelAllCountTimers()
        accessTokenCache.clear()
        onFunnyUserCenterListener?.onSwitchNewAccount()
        FunnyLoginManager.returnLogoutResult()
    }

    companion object {
        /**
         * Companion fields are process-wide: every controller reads and overwrites the same
         * listeners.
         */
        var onBindStatusChangedListener: (() -> Unit)? = null
        var onSwitchNewAccountChangedListener: (() -> Unit)? = null
        var onFunnyUserCenterListener: OnFunnyUserCenterListener? = null

        @JvmStatic
        fun getUserCenterController(activity: Activity): FunnyUserCenterController {
            // Builds a new controller on every call and keeps no cached instance.
            return FunnyUserCenterController(activity);
        }
    }

}
