/*
 * Enumerates the login channels, each carrying the platform code that profiles and local accounts
 * store (see Constants.PLATFORM_*).
 */
package com.zaldetra.funnysdk

enum class FunnyChannel(val shortCut: String) {

    FUNNY("zyq"),
    GUEST("zyq"),
    GOOGLEPLAY("gp"),
    FACEBOOK("fb"),
    TWITTER("tw"),
    WECHAT("we"),
    QQ("qq"),
    TAPTAP("taptap");
}
