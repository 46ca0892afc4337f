package com.zaldetra.funnysdk.auth.entity

/**
 * code2token接口的请求参数
 */
class Code2NativeTokenRequestParam(
    var code_verifier: String,
    var client_id: String,
    var redirect_uri: String,
    var authorization_code: String,
    var grant_type: String
)
