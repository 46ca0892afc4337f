/*
 * Holds one reply's author nickname, message and action URL.
 */
package com.zaldetra.common.test

data class RecentOnceReply(
    var actionUrl: String,
    var contentType: Any,
    var dataType: String,
    var message: String,
    var nickname: String
)
