/*
 * Carries one people-auth outcome: login type, private info, success flag, code and message.
 */
package com.zaldetra.funnysdk.user.people.bean

data class PeopleAuthResult(
    var loginType: String?,
    var privateInfo: PrivateInfo,
    var isSuccess: Boolean = true,
    var code: Int,
    var msg: String
)
