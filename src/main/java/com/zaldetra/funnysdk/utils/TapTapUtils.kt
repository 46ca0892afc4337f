/*
 * Reads the player age range from the TapTap anti-addiction kit by reflection. It returns "-1"
 * when the kit is absent or any step of the call throws.
 */
package com.zaldetra.funnysdk.utils

fun getAgeFromTapTap(): String {
    var age = "-1"
    try {
        val antiAddictionUIKitClazz = Class.forName("com.tapsdk.antiaddictionui.AntiAddictionUIKit")
        val getAgeRangeMethod = antiAddictionUIKitClazz.getMethod("getAgeRange")
        // getAgeRange is static, so it is invoked with a null receiver.
        age = (getAgeRangeMethod.invoke(null) as Int).toString()
    } catch (throwable: Throwable) {
    }
    return age
}
