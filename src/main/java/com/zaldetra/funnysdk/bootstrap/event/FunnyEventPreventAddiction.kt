/*
 * Anti-addiction event sdk_preventing_addiction with main_body, action and age fields. build also
 * sets the inherited status.
 */
package com.zaldetra.funnysdk.bootstrap.event

import com.zaldetra.funnysdk.bootstrap.base.StateMixLoginParam

class FunnyEventPreventAddiction(
        var main_body: Int,
        var action: Int,
        var age: String
) : StateMixLoginParam() {

    companion object {

        @JvmStatic
        fun build(subj: Int, action: Int, age: String, status: Int): FunnyEventPreventAddiction {
            return FunnyEventPreventAddiction(subj, action, age).apply {
                this.status = status
            }
        }

    }

    override fun getName(): String = "sdk_preventing_addiction"

}
