/*
 * Builds one shared Retrofit on first use, backed by a lazily created OkHttp client with 30-second
 * timeouts and a custom SSL socket factory. ITestService gets its implementation from retrofit,
 * and reading retrofit initializes mOkHttpClient first.
 */
package com.zaldetra.common.test

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object RetrofitManager {

    val baseUrl: String = "http://baobab.kaiyanapp.com/api/"

    private val mOkHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)


        // The socket factory comes from SSLSocketFactoryCreate rather than the platform default.
        builder.sslSocketFactory(SSLSocketFactoryCreate.createSSLSocketFactory());
        builder.hostnameVerifier(object : HostnameVerifier {
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                // Hostname checks defer to the default HttpsURLConnection verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
            }
        });
        builder.build()
    }

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(mOkHttpClient)
            .build()

    }
}
