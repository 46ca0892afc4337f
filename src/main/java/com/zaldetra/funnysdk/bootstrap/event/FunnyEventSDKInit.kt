/*
 * SDK init event sdk_init, carrying device identifiers and the Android API level. build is the way
 * to fill it from a Context.
 */
package com.zaldetra.funnysdk.bootstrap.event

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.CommonParam
import com.zaldetra.funnysdk.utils.DeviceInfo

class FunnyEventSDKInit(
        @SerializedName("imei")
        var imei: String? = null,
        @SerializedName("android_id")
        var androidId: String? = null,
        @SerializedName("gaid")
        var gaid: String? = null,
        @SerializedName("api_level")
        var apiLevel: Int = 0
) : CommonParam() {

    companion object {

        fun build(ctx: Context): FunnyEventSDKInit {
            // Each identifier comes from DeviceInfo and may be null. apiLevel is the running
            // device's SDK_INT, for example 30 on Android 11.
            return FunnyEventSDKInit(imei = DeviceInfo.getIMEI(ctx), androidId = DeviceInfo.getAndroidID(ctx), gaid = DeviceInfo.getGAID(ctx), apiLevel = Build.VERSION.SDK_INT)
        }
    }

    override fun getName(): String = "sdk_init"

}
