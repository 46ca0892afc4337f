/*
 * Receipt with one non-null order_id, whose field name is used directly as its key.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.model

class IAPReceipt(
    var order_id: String
){
}
