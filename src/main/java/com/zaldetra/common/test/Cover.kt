/*
 * Holds a cover's image URLs, with sharing left untyped as Any.
 */
package com.zaldetra.common.test

data class Cover(
    var blurred: String,
    var detail: String,
    var feed: String,
    var homepage: String,
    var sharing: Any
)
