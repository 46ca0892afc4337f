/*
 * Switches the current session to a saved local account and reports the outcome to a UI callback
 * and the user-center listener. start installs the target account's tokens in the access-token
 * cache, then verifyLimited checks limits. On success, getProfileTask fetches the profile and
 * refreshes the local account list, and handleSwitchSucs builds the result. For mainland profiles
 * with the NPPA timer enabled, getMinorInfo applies the minor play-time rule before
 * handleLoginResult delivers the result and may start the heartbeat timer. Every failure branch
 * returns early, so each path ends in at most one success delivery; a failure before the profile is
 * stored puts the previous account's tokens back in the cache.
 */
package com.zaldetra.funnysdk.user.center.task

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.api.login.refresh
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.entity.FunnyLocalAccountBean
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager
import com.zaldetra.funnysdk.auth.internal.FunnyWebLoginDialog
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.internal.InternalAccessToken
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.user.center.FunnyUserCenterController
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.utils.FunnyTimerService
import com.zaldetra.funnysdk.utils.getFunnyString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The uiCallBack given here is the one passed down the whole chain, so in practice it is never
 * null in the nullable-parameter methods below.
 */
class SwitchLoggedAccountTask(
    private val targetAccount: FunnyLocalAccountBean,
    private val uiCallBack: (suspend (FunnyRequestResult) -> Unit)
) : UserCenterTask() {
    private var previousToken: InternalAccessToken? = null

    override suspend fun start() {
        // Timers are cancelled before the token swap. Any countdown left from the previous account
        // then cannot run under the new credentials.
        FunnyLoginManager.cancelAllCountTimers()
        // The tokens are written into the cache before any request. getProfileTask later reads the
        // current access token back from this same cache.
        previousToken = getAccessTokenCache().accessToken
        getAccessTokenCache().saveAccessToken(
            InternalAccessToken(
                targetAccount.accessToken,
                targetAccount.expiresInMillis,
                targetAccount.issuedClientTimeMillis,
                targetAccount.refreshToken
            )
        )
        verifyLimited(targetAccount)
    }

    private suspend fun verifyLimited(funnyLocalAccountBean: FunnyLocalAccountBean) {
        val result = FunnyApi.verifyLimits(VerifyBaseRequestParam(true))
        // A failed limits check reports the same error twice: once through uiCallBack and once
        // through the listener. Both calls run on the main thread.
        if(!result.isSuccess) {
            restorePreviousToken()
            withContext(Dispatchers.Main) {
                uiCallBack(FunnyRequestResult.error(result))
                FunnyUserCenterController.onFunnyUserCenterListener?.onSwitchOtherAccount(FunnyRequestResult.error(result))
            }
            return
        }
        result.responseData.let {
            // Only retCode 1 continues the switch. Any other code goes to uiCallBack as an
            // internal "token expired" error, and the listener is not called.
            if (it.retCode == 1) {
                getProfileTask(result, uiCallBack, funnyLocalAccountBean)
            } else {
                restorePreviousToken()
                withContext(Dispatchers.Main) {
                    uiCallBack(FunnyRequestResult.internalError("token expired"))
                }
            }
        }
    }

    private suspend fun getProfileTask(
        verifyLimitsResponse: FunnyApiResponse<FunnyVerifyLimitsBean>,
        uiCallBack: (suspend (FunnyRequestResult) -> Unit)?,
        funnyLocalAccountBean: FunnyLocalAccountBean
    ) {
        val profileResponse = FunnyApi.getProfile()
        if (profileResponse.isSuccess) {
            val profile: FunnyProfile = profileResponse.responseData
            val accessTokenCache = getAccessTokenCache()
            val token = accessTokenCache.accessToken
            val timeInMills =
                FunnyAccountManager.getInstance().queryTimeInMillsWithToken(token!!.accessToken)
            if (timeInMills != "") {
                FunnyAccountManager.getInstance().deleteLocalAccountForCurrentLogin(timeInMills)
            }
            //保存基本信息
            profile.refresh(
                funnyLocalAccountBean.amr,
                funnyLocalAccountBean.platform
            )
            //更新列表
            FunnyAccountManager.getInstance().updateList(profile, accessTokenCache.accessToken, funnyLocalAccountBean.nickName)
            // The switched account is already stored locally at this point, even if the minor
            // check later blocks delivery.
            handleSwitchSucs(verifyLimitsResponse, profileResponse, uiCallBack)
        } else {
            restorePreviousToken()
            withContext(Dispatchers.Main) {
                uiCallBack?.invoke(FunnyRequestResult.error(profileResponse))
                FunnyUserCenterController.onFunnyUserCenterListener?.onSwitchOtherAccount(FunnyRequestResult.error(profileResponse))
            }
        }
    }

    private fun restorePreviousToken() {
        previousToken?.let { getAccessTokenCache().saveAccessToken(it) }
    }

    private suspend fun handleSwitchSucs(
        verifyLimitsResponse: FunnyApiResponse<FunnyVerifyLimitsBean>,
        profileResponse: FunnyApiResponse<FunnyProfile>,
        uiCallBack: (suspend (FunnyRequestResult) -> Unit)?
    ) {
        FunnyLoginManager.cancelAllCountTimers()
        // This method is only reached after the check in verifyLimited has passed, so this guard
        // does not stop the normal flow.
        if (!verifyLimitsResponse.isSuccess) return

        val postResult = buildProfileResult(profileResponse)
        val bean = profileResponse.responseData

        // The minor check applies only when both conditions hold. Otherwise the built result goes
        // straight to the callback.
        if (bean.mainland && FunnyTimerService.sIsNppaEnable) {
            getMinorInfo(postResult, uiCallBack)
        } else {
            uiCallBack?.invoke(postResult)
        }
    }

    private suspend fun getMinorInfo(
        funnyRequestResult: FunnyRequestResult,
        handler: (suspend (FunnyRequestResult) -> Unit)?
    ) {
        val minorInfoResponse = FunnyApi.getMinorInfo()
        withContext(Dispatchers.Main) {
            // If the minor-info request fails, the switch fails with that error, told to the
            // handler and the listener as a failed limits check is.
            if (!minorInfoResponse.isSuccess) {
                handler?.invoke(FunnyRequestResult.error(minorInfoResponse))
                FunnyUserCenterController.onFunnyUserCenterListener?.onSwitchOtherAccount(FunnyRequestResult.error(minorInfoResponse))
                return@withContext
            }
            val info = minorInfoResponse.responseData
            val remainTime = info.remainTime
            if (info.minorFlag) {
                // A minor with remainTime 0 or less is blocked and shown the minor tip dialog.
                // With remainTime 30, for example, the account proceeds like a non-minor one.
                if (remainTime <= 0) {
                    val activity = FunnyChannelManager.getActivity()
                    FunnyUserCenterDialog.switchAccountError(
                        getFunnyString(activity, R.string.funny_minor_tips),
                        true
                    )
                    FunnyUserCenterController.onFunnyUserCenterListener?.onSwitchOtherAccount(funnyRequestResult)
                } else {
                    handleLoginResult(handler, funnyRequestResult)
                }
            } else {
                handleLoginResult(handler, funnyRequestResult)
            }
        }

    }

    private suspend fun handleLoginResult(
        uiCallHandler: (suspend (FunnyRequestResult) -> Unit)?,
        funnyRequestResult: FunnyRequestResult
    ) {
        // The result goes to the handler or, if there is no handler, to the listener, never to
        // both.
        if (uiCallHandler == null) {
            FunnyUserCenterController.onFunnyUserCenterListener?.onSwitchOtherAccount(funnyRequestResult)
        } else {
            uiCallHandler(funnyRequestResult)
        }
        FunnyWebLoginDialog.dismissLoginWebViewDialog()
        // The heartbeat starts only after the result has been delivered and the web login dialog
        // has been dismissed.
        if (FunnyTimerService.sIsNppaEnable){
            FunnyLoginManager.createHeartbeatTimerService()
        }
    }
}
