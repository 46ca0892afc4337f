/*
 * Turns server login data into client state. categoryToString maps the enabled auth items to an
 * underscore-joined list of method names and stores it for web login. processLoginResult stores
 * the tokens of a successful login in the access token cache.
 */
package com.zaldetra.funnysdk.utils

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.login.LoginResponse
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.auth.internal.FunnyAuthenticationController
import com.zaldetra.funnysdk.internal.InternalAccessToken
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient

fun categoryToString(appAuthItems: List<InitializeInfoBean.AppAuthItem>): String {
    var result = ""

    val len = appAuthItems.size
    // Names follow the list order. Disabled items and unmapped categories add nothing, and
    // categories 6 and 9 both add "_email", so that name can appear twice.
    for (i in 0 until len) {
        val category = appAuthItems[i].category
        if (appAuthItems[i].enable) {
            if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_FACEBOOK) {
                result += "_facebook"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_GOOGLEPLAY) {
                result += "_googleplay"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_TWITTER) {
                result += "_twitter"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_EMAIL) {
                result += "_email"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_WECHAT) {
                result += "_wechat"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_QQ) {
                result += "_qq"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_GUEST) {
                result += "_guest"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_PHONE_NUM) {
                result += "_email"
            } else if (category == FunnyAuthenticationController.LOGIN_METHOD_CATEGORY_TAPTAP) {
                result += "_taptap"
            }
        }
    }

    // Drops the leading separator. For example, enabled items 1 then 5 give "_facebook_guest",
    // which becomes "facebook_guest". An empty result stays empty.
    if (result.startsWith("_")) {
        result = result.substring(1)
    }
    FunnyAuthenticationController.webLoginMethodsString = result
    return result
}

fun processLoginResult(response: FunnyApiResponse<LoginResponse>) {
    if (response.isSuccess) {
        val loginResponse = response.responseData
        // A null access token is stored as an empty string. The issue time is taken now so that
        // expiry is counted from this moment.
        val accessToken = InternalAccessToken(
            loginResponse.access_token ?: "", loginResponse.expires_in, System.currentTimeMillis(), loginResponse.refresh_token
        )
        // A failure to save is logged and swallowed, and failed responses are ignored entirely.
        try {
            FunnyClient.accessTokenCache.value.saveAccessToken(accessToken)
        } catch (e: Exception) {
            logError(e.toString())
        }
    }
}
