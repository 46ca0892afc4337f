/*
 * The detail block of a discovery-tab item in the demo client.
 */
package com.zaldetra.common.test.bean

data class Detail(
    var title: String,
    var description: String
)
