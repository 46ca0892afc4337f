/*
 * Adds the headers every SDK request carries, unless the request already has them: the device
 * language (Accept-Language), the host app's com.zaldetra.funnysdk.Mainland meta-data (mainland)
 * and a fresh trace id. The trace id of the latest request is kept for the tracking events, which
 * read it through getTraceIds.
 */
package com.zaldetra.funnysdk.internal.nwclient.core

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.getCurrentLanguage
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

class HeaderInterceptor : Interceptor {

    companion object {
        const val HEADER_TRACE_ID = "X-Trace-Id"

        @Volatile
        private var latestTraceId = ""

        /**
         * The trace id sent with the latest request, or "" before any request.
         */
        @JvmStatic
        fun getTraceIds(): String = latestTraceId
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", getCurrentLanguage().language)
        }
        if (request.header("mainland") == null) {
            builder.header(
                "mainland",
                ParcelUtils.getMetaData(FunnyChannelManager.getActivity(), "com.zaldetra.funnysdk.Mainland")
            )
        }
        val traceId = request.header(HEADER_TRACE_ID) ?: UUID.randomUUID().toString()
        latestTraceId = traceId
        builder.header(HEADER_TRACE_ID, traceId)
        return chain.proceed(builder.build())
    }
}
