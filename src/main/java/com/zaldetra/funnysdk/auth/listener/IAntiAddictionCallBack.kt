/*
 * Declares a callback that receives one boolean block decision.
 */
package com.zaldetra.funnysdk.auth.listener

import java.lang.reflect.InvocationTargetException

interface IAntiAddictionCallBack {
    /**
     * Java callers must handle these reflection exceptions, which implementations may throw.
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun block(isBlock: Boolean)
}
