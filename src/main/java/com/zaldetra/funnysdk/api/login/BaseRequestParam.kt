/*
 * Base for request parameter classes that fills in the device ID and device name from the current
 * activity each time an instance is built.
 */
package com.zaldetra.funnysdk.api.login

import android.content.Context
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.utils.DeviceInfo

open class BaseRequestParam  {
    var device_id: String
    var device_name: String
    init {

        val context: Context = FunnyChannelManager.getActivity()
        device_id = DeviceInfo.getAndroidID(context)
        device_name = DeviceInfo.getDeviceName(context)

    }
}
