/*
 * The SDK's shared network pieces: one OkHttp client (HeaderInterceptor, then RetryInterceptor for
 * the /v1/pay calls), the Retrofit FunnyService on EnvironmentConfig.SERVER_BASE_URL with the Gson
 * converter, and the access token cache of the active app id, which the login answers are saved
 * to. trackFinalReq reports how each request ended as an sdk_net_conn_status event.
 */
package com.zaldetra.funnysdk.internal.nwclient.core

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventNetConnectStatusEvent
import com.zaldetra.funnysdk.constant.EnvironmentConfig
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.internal.nwclient.core.service.FunnyService
import com.zaldetra.funnysdk.utils.logError
import com.zaldetra.funnysdk.utils.logInfo
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object FunnyClient {

    private const val TIMEOUT_SECONDS = 15L

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(RetryInterceptor())
            .build()
    }

    val SERVICE: FunnyService by lazy {
        Retrofit.Builder()
            .baseUrl(EnvironmentConfig.SERVER_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FunnyService::class.java)
    }

    /**
     * Built on first use for the app id that FunnyChannelManager holds then (activeChannel sets
     * it). The cache keeps nothing in memory, so this instance and any other AccessTokenCache of
     * the same app id see the same token.
     */
    val accessTokenCache: Lazy<AccessTokenCache> = lazy {
        AccessTokenCache(FunnyChannelManager.getActivity(), FunnyChannelManager.getFunnyAppId())
    }

    /**
     * There is no HTTP-DNS service: EnvironmentConfig.HOST_NAME is resolved by the system
     * resolver (OkHttp's default Dns), so nothing is set up here beyond noting that.
     */
    fun initHttpDns() {
        logInfo("http dns not used, ${EnvironmentConfig.HOST_NAME} resolves through the system dns")
    }

    /**
     * status is 1 when the request reached the server (whatever its HTTP status) and 0 when it
     * failed with an exception, whose text is message. Callers run it inside their request's
     * try block, so a failure here is only logged and never changes the request's outcome.
     */
    fun trackFinalReq(status: Int, message: String) {
        try {
            val event = FunnyEventNetConnectStatusEvent()
            event.status = status
            event.errorMsg = message
            event.traceId = HeaderInterceptor.getTraceIds()
            TrackDataManager.reportEvent(event)
        } catch (e: Exception) {
            logError("track request result failed: $e")
        }
    }
}
