package com.zaldetra.funnysdk.api.login

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager

/**
 * 修改密码request params
 */
class ChangePwdRequestParam(
        val account: String,
        val chk_code: String,
        val code_category: Int,
        var password: String,
        var app_id: String = FunnyChannelManager.getFunnyAppId()
)
