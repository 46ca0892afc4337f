/*
 * Verify code event sdk_verify_code. build sets the status and derives the inherited error code
 * and message from an optional API error.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.bootstrap.base.StateLoggingParam
import com.zaldetra.funnysdk.utils.getValueByStatus

//验证码校验
class FunnyEventVerifyCode(
        @SerializedName("code_type")
        var codeType: Int = 0,//类型：int. 验证码类型
        @SerializedName("verify_reason")
        var verifyReason: Int = 0//类型：int. 校验原因

) : StateLoggingParam() {

    companion object {

        /**
         * 根据情况失败返回的参数
         */
        fun build(errorData: FunnyApiError?, codeType: Int, verifyReason: Int, statusIn: Int): FunnyEventVerifyCode {
            // codeType and verifyReason are passed by position, in declaration order.
            val result = FunnyEventVerifyCode(codeType, verifyReason)
            result.apply {
                status = statusIn
                // getValueByStatus receives the status, the error's statusCode (null when
                // errorData is null) and 0. The message lookup below gets no third argument.
                errorCode = getValueByStatus(status, errorData?.statusCode, 0) as Int
                errorMsg = getValueByStatus(status, errorData?.message) as String
            }
            return result
        }
    }

    override fun getName(): String = "sdk_verify_code"
}
