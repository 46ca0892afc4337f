/*
 * Callback that receives a task identifier and its result as JSON.
 */
package com.zaldetra.funnysdk.unitywrapper.listener

interface FunnySdkCallback{
    fun OnComplete(taskID: String, jsonResult: String)
}
