/*
 * Describes an order verification request. @SerializedName fixes each JSON key, so renaming a
 * property such as txId leaves the key tx_id unchanged.
 */
package com.zaldetra.funnysdk.auth.entity

import com.google.gson.annotations.SerializedName

/**
 * Only pay_category has a default, 2, the same as in CreateOrderParam; every other field must be
 * supplied.
 */
class VerifyOrderParam(
    @field:SerializedName("pay_category")
    var category: Int = 2,
    @field:SerializedName("order_id")
    var orderId: String,
    @field:SerializedName("device_id")
    var device_id: String,
    @field:SerializedName("receipt")
    var receipt: String,
    @field:SerializedName("user_id")
    var userId: String,
    @field:SerializedName("app_id")
    var app_id: String,
    @field:SerializedName("tx_id")
    var txId: String,
    @field:SerializedName("product_id")
    var product_id: String,
    @field:SerializedName("mainland")
    var mainland: Boolean
)
