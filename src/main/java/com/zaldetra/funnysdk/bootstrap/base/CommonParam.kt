/*
 * Base for event payloads: the constructor defaults fill the shared fields, init replaces traceId
 * with the current request trace ids, and getJsonStr serializes the whole object using its
 * SerializedName keys.
 */
package com.zaldetra.funnysdk.bootstrap.base

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.internal.nwclient.core.HeaderInterceptor
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.utils.NetworkUtils
import com.zaldetra.funnysdk.utils.sRealPackageName

abstract class CommonParam(
    @SerializedName("real_package_name")
    val realPackageName: String = sRealPackageName,
    @SerializedName("sdk_version")
    val sdkVersion: String = Constants.SDK_VERSION,
    @SerializedName("ui_type") val uiType: Int = 0,
    @SerializedName("vpn_status") val vpnStatus:Int = NetworkUtils.isVpnEnabled(),
    @SerializedName("trace_id") var traceId: String = ""
) : IEvent {
    /**
     * Transient, so JSON serialization leaves it out of the payload.
     */
    @Transient
    var isNeedReport = false

    override fun isReportDirect() = true;

    /**
     * Runs after the constructor arguments are stored, so a passed-in traceId is kept only for the
     * event named sdk_net_conn_status.
     */
    init {
        // 网络状态事件保留传入的 traceId，其他事件使用请求的 traceId
        if ("sdk_net_conn_status" != getName()) {
            traceId = HeaderInterceptor.getTraceIds()
        }
    }

    override fun webDataFillIn() : IEvent? {
       return this;
    }

    override fun getJsonStr(): String = JSONUtils.toJson(this)
}
