/*
 * Gives the demo client's OkHttp builder a TLS socket factory: the platform's default trust, so
 * certificates are checked as usual.
 */
package com.zaldetra.common.test

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

object SSLSocketFactoryCreate {

    fun createSSLSocketFactory(): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, null, null)
        return sslContext.socketFactory
    }
}
