/*
 * Event base that adds the current user id, read when each event is constructed.
 */
package com.zaldetra.funnysdk.bootstrap.base

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.utils.getUserId

abstract class LoggedParam(
    @SerializedName("sdk_user_id")
    var sdkUserId: String = getUserId()
) : CommonParam()
