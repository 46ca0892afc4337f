/*
 * Creates the sdk_certification event while still logging in. build sets the status first, then
 * derives the error code and message from it and the optional API error.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.bootstrap.base.StateLoggingParam
import com.zaldetra.funnysdk.utils.getValueByStatus

class FunnyEventCertification : StateLoggingParam() {

    override fun getName() = "sdk_certification"

    companion object {
        fun build(errorData: FunnyApiError? = null, statusIn: Int): FunnyEventCertification {
            return FunnyEventCertification().apply {
                this.status = statusIn
                // When errorData is absent, statusCode and message are passed as null.
                errorCode = getValueByStatus(this.status, errorData?.statusCode, 0) as Int
                errorMsg = getValueByStatus(this.status, errorData?.message) as String
            }
        }
    }
}
