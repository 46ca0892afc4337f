/*
 * The anti-addiction state of an account as v1/native/minor_info returns it: whether the player
 * is a minor and how many seconds of play remain today.
 */
package com.zaldetra.funnysdk.auth.entity

import com.google.gson.annotations.SerializedName

class FunnyMinorBean(
    @SerializedName("remain_time")
    val remainTime: Int = 0,
    @SerializedName("minor_flag")
    val minorFlag: Boolean = false
)
