/*
 * Builds a message prefixed with the calling code's file, method and line read from a fresh stack
 * trace. The public level-named functions each take one message string under the shared TAG.
 */
package com.zaldetra.funnysdk.unitywrapper.util

private fun stackTrace(message: String): String {
    // Index 0 is stackTrace itself and 1 is the log function that called it, so 2 is the code that
    // called that log function.
    val element = Throwable().stackTrace[2]
    val fileName = element.fileName
    val methodName = element.methodName
    val lineNumber = element.lineNumber
    return "($fileName:$methodName:$lineNumber):$message"
}

private const val TAG = "FunnySdkLog"

fun logVerbose(message: String) {
}

fun logDebug(message: String) {
}

fun logInfo(message: String) {
}

fun logWarn(message: String) {
}

fun logError(message: String) {
}
