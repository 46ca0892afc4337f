/*
 * Defines the SDK's logging entry points and a helper that prefixes a message with the caller's
 * location and thread id.
 */
package com.zaldetra.funnysdk.utils

private val TAG = "FunnySdkLog"

/**
 * These log functions have empty bodies, so any message passed to them is dropped.
 */
fun logError(message: String) {
}

fun logWarn(message: String) {
}

fun logDebug(message: String) {
}

fun logInfo(message: String) {
}

fun logVerbose(message: String) {
}

private fun getStackTrace(msg: String): String {
    val stackTrace = Throwable().stackTrace
    // Frame 0 is getStackTrace itself and frame 1 is its caller, so index 2 is the code that
    // called that caller.
    val fileName = stackTrace[2].fileName
    val methodName = stackTrace[2].methodName
    val lineNumber: Int = stackTrace[2].lineNumber

    val threadId = Thread.currentThread().id
    val location = fileName + ":" + methodName + ":" + lineNumber
    val stringBuilder: StringBuilder = StringBuilder()
    stringBuilder.append("(")
    stringBuilder.append(location)
    stringBuilder.append(") ")
    stringBuilder.append(" thread id ")
    stringBuilder.append(threadId)
    stringBuilder.append(":")
    stringBuilder.append(msg)
    return stringBuilder.toString()
}
