/*
 * The content block of a discovery-tab item in the demo client: its type and data.
 */
package com.zaldetra.common.test

data class Content(
    var type: String,
    var data: Data
)
