/*
 * One entry of a discovery-tab item list in the demo client: its type and data.
 */
package com.zaldetra.common.test.bean

import com.zaldetra.common.test.Data

data class ItemListItem(
    var type: String,
    var data: Data
)
