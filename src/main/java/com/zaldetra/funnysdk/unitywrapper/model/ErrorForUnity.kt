/*
 * Pairs an error code with its message and serializes both to JSON through Gson.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.google.gson.Gson

data class ErrorForUnity(
    val code: Int,
    val message: String
){
    fun toJson(): String{
        return Gson().toJson(this)
    }
}
