/*
 * Event named sdk_billboard_link_jump that serializes a billboard id and a link under the keys
 * billboard_id and billboard_link, together with the fields CommonParam adds.
 */
package com.zaldetra.funnysdk.billboard.event

import com.google.gson.annotations.SerializedName
import com.zaldetra.funnysdk.bootstrap.base.CommonParam

class FunnyBillBoardLinkJump(billboardId: String, billboardLink: String) : CommonParam() {
    @SerializedName("billboard_id")
    var billboardId: String

    @SerializedName("billboard_link")
    var billboardLink: String
    override fun getName(): String = "sdk_billboard_link_jump"

    init {
        this.billboardId = billboardId
        this.billboardLink = billboardLink
    }
}
