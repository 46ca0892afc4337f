/*
 * User-id event base that adds error code, error message and status, all zero or empty by default.
 */
package com.zaldetra.funnysdk.bootstrap.base

import com.google.gson.annotations.SerializedName

abstract class StateLoggedParam(
    @SerializedName("error_code") var errorCode: Int = 0,
    @SerializedName("error_msg") var errorMsg: String = "",
    @SerializedName("status") var status: Int = 0
) : LoggedParam()
