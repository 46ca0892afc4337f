/*
 * The demo client's discovery-tab answer: one page of items and the address of the next page.
 */
package com.zaldetra.common.test.bean

data class CommomItemResponse(
    var itemList: ArrayList<ItemListItem>,
    var nextPageUrl: String?
)
