/*
 * Formats a billboard time, given in Unix seconds as the server sends it, as a local date such as
 * 2024-03-05.
 */
package com.zaldetra.funnysdk.billboard.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.toDateFormat(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this * 1000))
