/*
 * Holds PC account info; deadline and unblocked_at default to -1 when unset.
 */
package com.zaldetra.funnysdk.api.login

class PCInfoResponse(
    /**
     * funny 账号名
     */
    var account: String = "",
    var deadline: Long = -1L,
    var unblocked_at: Long = -1L
)
