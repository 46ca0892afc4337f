/*
 * Event base carrying both a login id, empty by default, and the user id read at construction.
 */
package com.zaldetra.funnysdk.bootstrap.base

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.utils.getUserId

abstract class MixLoginParam(
    @SerializedName("sdk_login_id")
    var sdkLoginId : String = "",
    @SerializedName("sdk_user_id")
    var sdkUserId : String = getUserId()
): CommonParam()
