/*
 * Holds a return code, message and order id as mutable fields.
 */
package com.zaldetra.funnysdk.auth.entity

class VerifyBean(
    var retcode: Int,
    var message: String,
    var order_id: String
)
