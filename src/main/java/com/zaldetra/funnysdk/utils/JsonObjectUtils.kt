/*
 * Reads the private_info object into a PrivateInfo and returns null when that key is missing or
 * not an object. Missing fields become empty strings.
 */
package com.zaldetra.funnysdk.utils

import com.zaldetra.funnysdk.user.people.bean.PrivateInfo

import org.json.JSONObject

fun JSONObject.toPrivateInfo(): PrivateInfo? {
    val jo = optJSONObject("private_info") ?: return null
    val privateInfo = PrivateInfo()
    privateInfo.birthday = jo.optString("birthday")
    privateInfo.sex = jo.optString("sex")
    return privateInfo
}
