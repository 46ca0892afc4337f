package com.zaldetra.funnysdk.utils

/**
 * Reads a static field by class and field name, even a private one, and returns null on any
 * failure.
 */
fun getStaticFieldValue(clzPath: String, staticFieldName: String): Any? {
    return try {
        val clz = Class.forName(clzPath)
        val field = clz.getDeclaredField(staticFieldName)
        field.isAccessible = true
        field.get(null)
    } catch (t: Throwable) {
        null
    }
}
