/*
 * Retries requests whose path begins with /v1/pay and passes every other request through unchanged
 * with a single proceed. intercept runs the attempt loop over the chain and, after a 400, a 5xx or
 * a thrown exception, asks modifyRequest to rebuild the request from the original with fresh sign,
 * nonce and timestamp headers. Each pay request counts its own attempts, and its last attempt's
 * answer or exception goes back to the caller as it is.
 */
package com.zaldetra.funnysdk.internal.nwclient.core

import android.os.SystemClock
import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import com.zaldetra.funnysdk.utils.NTPClient
import com.zaldetra.funnysdk.utils.SignUtils
import com.zaldetra.funnysdk.utils.logInfo
import java.io.IOException
import java.nio.charset.Charset
import java.util.Date
import java.util.UUID

class RetryInterceptor : Interceptor {
    companion object {
        /**
         * Counts total attempts, not extra retries: with 2 the loop runs for counts 0 and 1, which
         * is the first send plus at most one re-signed send.
         */
        private const val MAX_RETRY_COUNT = 2
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var newRequest = request.newBuilder()
        val path = request.url().encodedPath()
        // encodedPath keeps its leading slash, so this matches service paths such as
        // /v1/pay/create_order and /v1/pay/verify_order.
        if (path.startsWith("/v1/pay")) {
            var retryCount = 0
            while (retryCount < MAX_RETRY_COUNT) {
                logInfo("retry cnt: $retryCount")
                try {
                    // The first pass sends an unchanged copy of the original request; later passes
                    // send whatever modifyRequest last built.
                    val response = chain.proceed(newRequest.build())
                    // The last attempt's answer is returned even when it failed, so the caller
                    // reads the server's status and error body.
                    if (response.isSuccessful || retryCount == MAX_RETRY_COUNT - 1) return response
                    // A failed answer is closed before the next attempt, which may not start
                    // while it is open.
                    response.close()
                    // Only 400 and 5xx trigger re-signing; another failure such as 404 leaves
                    // newRequest as it was, so the next pass resends the same signature.
                    if (response.code() == 400 || response.code() >= 500) {
                        // re-sign the request with a fresh nonce and timestamp
                        newRequest = modifyRequest(request)
                    }
                } catch (e: Exception) {
                    logInfo("retry cnt: $retryCount")
                    // The last attempt's exception, such as a network error, goes to the caller.
                    if (retryCount == MAX_RETRY_COUNT - 1) throw e
                    // Thrown errors also rebuild from the original request, never from the
                    // previous retry.
                    newRequest = modifyRequest(request)
                }
                retryCount++
            }

            // Not reached: the last attempt returns its answer or throws its exception.
            throw Exception("retry $MAX_RETRY_COUNT times timeout failed")
        }

        return chain.proceed(newRequest.build())
    }

    /**
     * Starts from originRequest on every call, so signature headers never pile up across retries;
     * a null or empty body returns the builder with the original headers intact.
     */
    private fun modifyRequest(originRequest: Request): Request.Builder {
        val newBuilder = originRequest.newBuilder()
        val requestBody: RequestBody? = originRequest.body()
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val content = buffer.readString(Charset.forName("UTF-8"))
            if (TextUtils.isEmpty(content)) return newBuilder
            val nonceString = UUID.randomUUID().toString()
            val date: Date = NTPClient.sCalibratedTimeWithNTP.get(SystemClock.elapsedRealtime())
            // Truncates milliseconds to whole seconds, e.g. 12345 ms gives "12".
            val timestamp = (date.time / 1000).toString()
            // The signed string is timestamp, then nonce, then the raw body text, in that order.
            val sign = SignUtils.digestBySHA256(timestamp + nonceString + content)
            // addHeader appends, so the old values are removed first to leave exactly one of each.
            newBuilder.removeHeader("sign")
            newBuilder.removeHeader("nonce")
            newBuilder.removeHeader("timestamp")
            newBuilder.addHeader("sign", sign)
            newBuilder.addHeader("nonce", nonceString)
            newBuilder.addHeader("timestamp", timestamp)
        }

        return newBuilder
    }
}
