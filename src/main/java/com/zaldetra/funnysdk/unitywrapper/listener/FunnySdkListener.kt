/*
 * Listener that receives an identifier, either alone or with a JSON value.
 */
package com.zaldetra.funnysdk.unitywrapper.listener

interface FunnySdkListener{
    fun Post(identifier: String)
    fun Post(identifier: String, jsonValue: String)
}
