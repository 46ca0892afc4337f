/*
 * Opens the user center after a chain of checks. It fetches the current access token, then the
 * init info for the app id and package name, then the profile. It stops at the first failed
 * response and passes that response to callBack as an error. On success it refreshes login state,
 * stores the account, builds the page URL and shows the dialog on the main thread. It then reports
 * the profile response code through callBack.
 */
package com.zaldetra.funnysdk.user.center.task

import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.api.login.refresh
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import com.zaldetra.funnysdk.user.center.FunnyUserCenterController
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.categoryToString

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every path through start invokes callBack once: with an error built from the failing response,
 * or with a result carrying the profile response code.
 */
internal class StartCenterTask(private val callBack: suspend (FunnyRequestResult) -> Unit) :
    UserCenterTask() {

    override suspend fun start() {
        val tokenResponse = FunnyApi.getCurrentAccessToken()
        if (!tokenResponse.isSuccess()) {
            val errorResult = FunnyRequestResult.error(tokenResponse)
            callBack(errorResult)
            return
        }

        val response = FunnyApi.getInitInfoInSync(
            FunnyChannelManager.getFunnyAppId(),
            FunnyChannelManager.getActivity().packageName
        )
        if (!response.isSuccess()) {
            val errorResult = FunnyRequestResult.error(response)
            callBack(errorResult)
            return
        }
        val bean = response.getResponseData()
        val list = bean.getAppAuthItem()
        categoryToString(list)
        // This is reached only when both the token request and the init info request succeed.
        startUserCenterTask()
    }

    private suspend fun startUserCenterTask() {
        val profileResponse = requestProfile()
        if (!profileResponse.isSuccess()) {
            val errorResult = FunnyRequestResult.error(profileResponse)
            callBack(errorResult)
            return
        }
        val accessTokenCache = getAccessTokenCache()

        val activity = FunnyChannelManager.getActivity()

        val account = FunnyAccountManager.getInstance().currentAccount
        val profile = profileResponse.getResponseData()

        // A missing account yields empty amr and platform, which then flow into refresh and into
        // the URL query.
        val amr = account?.amr ?: ""
        val type = account?.platform ?: ""

        profile.refresh(amr, type)
        // 将登陆账号信息存储在本地
        FunnyAccountManager.getInstance()
            .updateList(profile, accessTokenCache.accessToken, null)

        val isMainLind = ParcelUtils.getMetaData(activity, "com.zaldetra.funnysdk.Mainland")
        // A profile with the delete flag ends here with an internal error carrying that profile,
        // so no dialog opens and the caller can tell the account limit.
        if (profile.isDeleteFlag()) {
            withContext(Dispatchers.Main) {
                val errorResponse = FunnyRequestResult.Builder()
                    .responseCode(FunnyApiResponseCode.INTERNAL_ERROR).funnyProfile(profile).build()
                callBack.invoke(errorResponse)
            }
            return
        }
        // Query values are inserted as they are, so empty account fields produce "amr=&platform=".
        val webUrl = FunnyDefaultEnvConfig.webPageUrl + FunnyDefaultEnvConfig.gameUserCenterPagePath +
                "?system=android&isMainland=$isMainLind&amr=$amr&platform=$type"
        // The dialog is created inside a main-thread context because it is built from the
        // activity.
        withContext(Dispatchers.Main) {
            val userCenterDialog = FunnyUserCenterDialog(activity)
            userCenterDialog.createDialog(
                activity, webUrl,
                FunnyUserCenterController.onFunnyUserCenterListener
            )
        }
        // The success result carries only the profile response code, not the profile data.
        val result = FunnyRequestResult.Builder()
            .responseCode(profileResponse.getResponseCode())
            .build()

        callBack.invoke(result)
    }
}
