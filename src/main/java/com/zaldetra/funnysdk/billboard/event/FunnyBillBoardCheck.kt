/*
 * Event named sdk_check_billboard that carries the billboard id under the JSON key billboard_id,
 * along with CommonParam's fields.
 */
package com.zaldetra.funnysdk.billboard.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.CommonParam

class FunnyBillBoardCheck(billboardId: String) : CommonParam() {
    @SerializedName("billboard_id")
    var billboardId: String
    override fun getName(): String = "sdk_check_billboard"

    init {
        this.billboardId = billboardId
    }
}
