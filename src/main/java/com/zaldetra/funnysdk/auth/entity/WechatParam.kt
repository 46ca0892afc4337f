/*
 * Holds five mutable string fields of a WeChat request, all required.
 */
package com.zaldetra.funnysdk.auth.entity

class WechatParam(
        var partner_id: String,
        var nonce_str: String,
        var timestamp: String,
        var sign: String,
        var package_name: String
)
