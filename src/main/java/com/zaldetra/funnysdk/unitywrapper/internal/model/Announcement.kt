/*
 * Announcement record. The two timestamps are read through SerializedName from snake_case JSON
 * keys, and the other fields map by their own names.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.model

import com.google.gson.annotations.SerializedName

class Announcement(
    var id: String?,
    var title: String?,
    var content: String?,
    var banner: String?,
    @SerializedName("tag_start_at")
    var tagStartAt: Long,
    @SerializedName("modify_at")
    var modifyAt: Long
)
