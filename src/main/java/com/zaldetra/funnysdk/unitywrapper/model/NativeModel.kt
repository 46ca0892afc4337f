/*
 * Builds a request from incoming JSON: an optional task ID plus a map of parameters, parsed by one
 * Gson instance that the companion shares.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.google.gson.Gson

data class NativeModel(
    val taskID:String? = null,
    val parameters:Map<String,Any?>
){
    companion object{
        private var gson = Gson()

        /**
         * This method convert json to NativeModel object
         *
         * 接受外部傳入的json,然後轉換成NativeModel物件
         */
        fun create(json:String):NativeModel = gson.fromJson(json, NativeModel::class.java)
    }
}
