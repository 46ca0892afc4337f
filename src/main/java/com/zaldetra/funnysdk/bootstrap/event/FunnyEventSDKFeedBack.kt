/*
 * Feedback event sdk_feedback with no fields beyond those it inherits.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.zaldetra.funnysdk.bootstrap.base.StateMixLoginParam

class FunnyEventSDKFeedBack : StateMixLoginParam() {

    override fun getName(): String = "sdk_feedback"
}
