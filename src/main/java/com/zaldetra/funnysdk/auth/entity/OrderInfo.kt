package com.zaldetra.funnysdk.auth.entity

import com.google.gson.annotations.SerializedName

/**
 * 创建订单接口服务器返回体
 */
class OrderInfo(
    @field:SerializedName("retcode")
    var retcode: Int,
    @field:SerializedName("message")
    var message: String,
    @field:SerializedName("uuid")
    var uuid: String,
    @field:SerializedName("order_id")
    var order_id: String,
    @field:SerializedName("prepare_id")
    var prepare_id: String,
    @field:SerializedName("extend_wechat")
    var wechatParam: WechatParam? = null
)
