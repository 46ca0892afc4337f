/*
 * Groups one entry's fields, nesting Header, Detail, Cover, Content and ItemListItem values.
 */
package com.zaldetra.common.test

import com.zaldetra.common.test.bean.Detail
import com.zaldetra.common.test.bean.Header
import com.zaldetra.common.test.bean.ItemListItem

/**
 * No property has a default, so the constructor needs all fourteen values.
 */
data class Data(
    var adTrack: Any,
    var content: Content,
    var dataType: String,
    var header: Header,
    var itemList: ArrayList<ItemListItem>,
    var text: String,
    var detail: Detail,
    var cover: Cover,
    var icon: String,
    var title: String,
    var description: String,
    var category: String,
    var image: String,
    var rightText: String
)
