/*
 * Base for user-center tasks: it supplies default profile and verification-limit requests through
 * FunnyApi, and merges a profile response with any cached access token into one
 * FunnyRequestResult.
 */
package com.zaldetra.funnysdk.user.center.task

import com.zaldetra.funnysdk.FunnyAccessToken
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyCredential
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.Scope
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient
import com.zaldetra.funnysdk.utils.StringUtils
import com.zaldetra.funnysdk.utils.getFunnyString

abstract class UserCenterTask : IUserCenterTask {

    /**
     * Does nothing by default, so subclasses that need startup work must override it.
     */
    override suspend fun start() {

    }

    override fun requestProfile(): FunnyApiResponse<FunnyProfile> {
        return FunnyApi.getProfile()
    }

    override fun requestVerifyLimited(): FunnyApiResponse<FunnyVerifyLimitsBean> {
        return FunnyApi.verifyLimits(VerifyBaseRequestParam())
    }

    /**
     * The profile is set only when the response succeeded, but the credential is attached whenever
     * the cache holds a token; a failed response can still yield a result carrying a credential,
     * and with neither the result is empty apart from the nonce.
     */
    fun buildProfileResult(funnyApiResponse: FunnyApiResponse<FunnyProfile>): FunnyRequestResult {
        val builder = FunnyRequestResult.Builder()
                .nonce(StringUtils.createRandomAlphaNumeric(16))          //透传参数

        if (funnyApiResponse.isSuccess) {
            builder.funnyProfile(funnyApiResponse.responseData)
        }

        // The cached token's value, expiry and issue time are copied into a new FunnyAccessToken,
        // granted only the NATIVE scope.
        getAccessTokenCache().getAccessToken()?.let { accessToken ->
            builder.funnyCredential(FunnyCredential(
                    FunnyAccessToken(accessToken.accessToken, accessToken.expiresInMillis, accessToken.issuedClientTimeMillis),
                    listOf(Scope.NATIVE)))
        }
        return builder.build()
    }


    /**
     * Resolves the string through the activity that FunnyChannelManager currently holds, so an
     * activity must be available.
     */
    protected fun getString(strResId: Int): String {
        return getFunnyString(FunnyChannelManager.getActivity(), strResId)
    }

    /**
     * Read from FunnyClient on every call rather than kept in a field.
     */
    protected fun getAccessTokenCache(): AccessTokenCache = FunnyClient.accessTokenCache.value
}
