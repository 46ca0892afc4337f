/*
 * Builds the values attached to report events from the current login state and from JSON
 * responses. The JSON readers give null when the object or key is missing. appendCodeMsg fills in
 * absent error fields through getValueByStatus. getLoginWay, getUserId and getLoginFrom all read
 * the account only while FunnyApi.isLogin() holds, so they fall back to 0 or "0" when no one is
 * logged in.
 */
package com.zaldetra.funnysdk.utils

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.auth.entity.FunnyLocalAccountBean
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import org.json.JSONObject

var sRealPackageName = ""

fun getStringValueByObj(key: String, obj: JSONObject?): String? {
    if (obj == null) {
        return null
    }
    // isNull is true both for a missing key and for an explicit JSON null, so either gives null
    // instead of the text "null".
    return if (obj.isNull(key)) {
        null
    } else obj.optString(key, null)
}

fun getIntValueByObj(key: String, obj: JSONObject?): Int? {
    if (obj == null) {
        return null
    }
    return if (obj.isNull(key)) {
        null
    } else {
        // A present but non-numeric value gives 0, not null.
        obj.optInt(key, 0)
    }
}

/**
 * Only absent or null fields are filled, so values already in the object survive. Since zero is
 * never passed, getValueByStatus always returns its default here: error_code becomes 0 and
 * error_msg becomes "".
 */
fun appendCodeMsg(jsonObject: JSONObject) {
    val status = jsonObject.optInt("status", 0)
    if (jsonObject.isNull("error_code")) {
        jsonObject.put("error_code", getValueByStatus(status, default = 0))
    }
    if (jsonObject.isNull("error_msg")) {
        jsonObject.put("error_msg", getValueByStatus(status))
    }
}

fun removeUnlessNode(jsonObject: JSONObject) {
    jsonObject.remove("event")
    jsonObject.remove("callback")
}

fun getLoginWay(funnyLocalAccount: FunnyLocalAccountBean? = null): Int {
    var loginWay = 0
    val account = funnyLocalAccount
        ?: if (FunnyApi.isLogin()) FunnyAccountManager.getInstance().currentAccount else null
    // An unknown or null platform leaves loginWay at 0.
    when (account?.platform) {
        "gp" -> loginWay = Constants.LOGIN_WAY_GOOGLE_PLAY
        "we" -> loginWay = Constants.LOGIN_WAY_WE_CHAT
        "qq" -> loginWay = Constants.LOGIN_WAY_QQ
        "tw" -> loginWay = Constants.LOGIN_WAY_TWITTER
        "fb" -> loginWay = Constants.LOGIN_WAY_FACEBOOK
        "taptap" -> loginWay = Constants.LOGIN_WAY_TAPTAP
        "zyq" -> {
            // The metadata is compared as the strings "true" and "false". Any other value, or an
            // amr outside pwd, code and gu, leaves the way at 0.
            when (ParcelUtils.getMetaData(FunnyChannelManager.getActivity(), "com.zaldetra.funnysdk.Mainland")) {
                "true" -> loginWay = Constants.LOGIN_WAY_PHONE
                "false" -> when (account?.amr) {
                    "pwd", "code" -> loginWay = Constants.LOGIN_WAY_EMAIL
                    "gu" -> loginWay = Constants.LOGIN_WAY_GUEST
                }
            }
        }
    }
    logInfo("loginWay: $loginWay")
    return loginWay
}

/**
 * The default account is read at each call. The login check still applies, so a passed-in account
 * yields "0" when logged out.
 */
fun getUserId(funnyLocalAccount: FunnyLocalAccountBean? = FunnyAccountManager.getInstance().currentAccount): String {
    return if (!FunnyApi.isLogin() || funnyLocalAccount == null) {
        "0"
    } else funnyLocalAccount.userId ?: "0"
}

fun getLoginFrom(): Int {
    var loginFrom = 0
    val account = if (FunnyApi.isLogin()) FunnyAccountManager.getInstance().currentAccount else null
    val profile: FunnyProfile? = account?.funnyProfile
    if (profile != null) {
        when (profile.amr) {
            "gu" -> loginFrom = Constants.LoginFrom.GUEST.value
            "oauth" -> loginFrom = Constants.LoginFrom.THIRD_PART_LOGIN.value
            else -> loginFrom = Constants.LoginFrom.PWD.value
        }
    }

    return loginFrom
}

/**
 * Returns zero only when status is 0 and zero is non-null. For example, (0, "ok") gives "ok",
 * while (5, "ok") and (0, null) both give the default.
 */
fun getValueByStatus(status: Int, zero: Any? = null, default: Any = ""): Any {
    return if (status != 0 || zero == null) {
        default
    } else zero
}
