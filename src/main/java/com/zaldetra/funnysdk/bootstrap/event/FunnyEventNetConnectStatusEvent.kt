/*
 * Network connection status event sdk_net_conn_status. Each instance defaults to the current
 * network availability result and an empty ips string.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.zaldetra.funnysdk.bootstrap.base.StatePureParam
import com.zaldetra.funnysdk.utils.NetworkUtils
import com.zaldetra.funnysdk.utils.getStaticFieldValue

class FunnyEventNetConnectStatusEvent(
    var net_status: Int = NetworkUtils.isNetworkAvailable(),
    var ips: String = "",
    var net_version: String = netVersion,

) : StatePureParam() {

    companion object {
        /**
         * Read once by reflection on first access, then shared by every instance.
         */
        val netVersion: String by lazy { getStaticFieldValue("okhttp3.OkHttp", "VERSION").toString() }
    }

    override fun getName(): String = "sdk_net_conn_status"
}
