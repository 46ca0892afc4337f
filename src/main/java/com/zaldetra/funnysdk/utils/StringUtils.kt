/*
 * Adds query parameters and prefixes to URL and token strings. appendUrlExtras chains the
 * language, mainland and TapTap bonfire flags, using the current channel activity for both
 * metadata and locale.
 */
package com.zaldetra.funnysdk.utils

import android.app.Activity
import android.net.Uri
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager

fun String.appendUrlExtras(): String {
    val act = FunnyChannelManager.getActivity()
    return appendUrlLang(act) +
            "&isMainland=" + ParcelUtils.getMetaData(act, "com.zaldetra.funnysdk.Mainland") +
            "&isBonfire=" + isBonfire(act)
}

fun String.appendUrlLang(ctx: Activity): String {
    val uri = Uri.parse(this)
    return this + (if (uri.queryParameterNames.size == 0) "?" else "&") +
            "language=" +  getCurLang(ctx)
}

fun String.appendClientId(ctx: Activity): String {
    val clientId = ParcelUtils.getMetaData(ctx, "com.zaldetra.funnysdk.FunnyAppId")
    val uri = Uri.parse(this)
    return this + (if (uri.queryParameterNames.size == 0) "?" else "&") +
            "client_id=" +  clientId
}

fun String.appendCategory(category: String): String {
    // Always uses "&", so the string must already carry a query.
    return "$this&category=$category"
}

fun String.appendProtocolPre(): String {
    return this + "protocol/index.html"
}

fun String.appendBear(): String {
    return "Bearer $this"
}

object StringUtils {
    private const val ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    @JvmStatic
    fun createRandomAlphaNumeric(length: Int): String {
        val random = java.security.SecureRandom()
        return (1..length).map { ALPHA_NUMERIC[random.nextInt(ALPHA_NUMERIC.length)] }.joinToString("")
    }
}
