/*
 * Describes an order-creation request. @SerializedName fixes each JSON key, so camelCase
 * properties such as productId are still written as product_id.
 */
package com.zaldetra.funnysdk.auth.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so callers can set only what they need: pay_category is 2, quantity
 * is 1 and the rest are empty strings.
 */
class CreateOrderParam(
    @field:SerializedName("pay_category")
    var pay_category: Int = 2,

    @field:SerializedName("game_uid")
    var game_uid: String = "",

    @field:SerializedName("game_area")
    var gameArea: String = "",

    @field:SerializedName("game_nickname")
    var game_nickname: String = "",

    @field:SerializedName("product_name")
    var productName: String = "",

    @field:SerializedName("quantity")
    var quantity: Int = 1,

    @field:SerializedName("product_id")
    var productId: String = "",

    @field:SerializedName("money")
    var money: String = "",

    @field:SerializedName("currency")
    var currency: String = "",

    @field:SerializedName("device_id")
    var deviceId: String = "",

    @field:SerializedName("user_id")
    var userId: String = "",

    @field:SerializedName("extra")
    var extra: String = "",

    @field:SerializedName("app_id")
    var app_id: String = ""
)
