/*
 * Fixed reply that trackData returns to the web page.
 */
@file:JvmName("FunnyJavaScriptKitKt")

package com.zaldetra.funnysdk.bootstrap

internal const val TRACK_DATA_RET_STR = "trackData"
