/*
 * Carries a success flag and a payload; toString splices jsonValue in unquoted as embedded JSON,
 * while toJson serialises it as a quoted string.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.google.gson.Gson

data class NativeResult(
    val success:Boolean,
    val jsonValue:String
){
    override fun toString(): String {
        return "{\"success\":$success, \"jsonValue\":$jsonValue}"
    }

    fun toJson():String{
        return Gson().toJson(this)
    }
}
