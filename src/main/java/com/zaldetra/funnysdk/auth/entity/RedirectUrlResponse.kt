/*
 * Holds one location string, which is empty by default when none is given.
 */
package com.zaldetra.funnysdk.auth.entity

class RedirectUrlResponse(
    val location: String = ""
)
