/*
 * Declares the sdk_guest_value_type event, whose single guest_value_type field takes one of the
 * companion constants, with 0 meaning unknown.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.zaldetra.funnysdk.bootstrap.base.CommonParam

class FunnyEventGuestValueType(
    var guest_value_type: Int = 0
) : CommonParam() {

    companion object {
        const val GUEST_TYPE_UNKNOWN = 0
        const val GUEST_TYPE_GMS_GAMES_PLAYER_ID = 1
        const val GUEST_TYPE_GMS_GAMES_IMEI = 2
        const val GUEST_TYPE_GMS_GAMES_ANDROID_ID = 3
        const val GUEST_TYPE_GMS_GAMES_GAID = 4
        const val GUEST_TYPE_GMS_GAMES_UUID = 5
    }

    override fun getName() = "sdk_guest_value_type"
}
