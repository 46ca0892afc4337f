/*
 * Runs a javascript: call in the WebView, passing params as a quoted string and the JSON object as
 * a literal second argument.
 */
package com.zaldetra.funnysdk.utils

import android.webkit.WebView

import org.json.JSONObject

fun invokeWebJsMethod(
    jsonObject: JSONObject,
    methodName: String,
    params: String,
    webView: WebView?
) {
    webView?.evaluateJavascript(
        "javascript:$methodName('$params'," + jsonObject.toString() + ")"
    ) { }
}
