/*
 * The header of a discovery-tab item in the demo client.
 */
package com.zaldetra.common.test.bean

data class Header(
    var title: String,
    var description: String
)
