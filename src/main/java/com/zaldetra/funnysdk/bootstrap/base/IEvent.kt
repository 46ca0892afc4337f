/*
 * Contract for reportable events: a name, a JSON body, a direct-report flag and a fill-in step.
 */
package com.zaldetra.funnysdk.bootstrap.base

interface IEvent {

    /** 数据转为json字符串 */
    fun getJsonStr(): String

    fun getName(): String

    /**
     * 是否直接上报
     */
    fun isReportDirect(): Boolean

    fun webDataFillIn() : IEvent?
}
