/*
 * Keeps one replaceable main-thread coroutine scope, created once per process, in which
 * sendRequest launches its coroutine.
 */
package com.zaldetra.funnysdk.internal.request

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 请求门面对象
 */
object RequestPort {

    var mainScope: CoroutineScope = MainScope()

    /**
     * 在主协程作用域中发起请求
     */
    fun sendRequest() {
        mainScope.launch {
        }
    }

    fun verifyLimits() {

    }

}
