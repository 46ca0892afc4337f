/*
 * Declares what a host must supply to serve the web bridge. complete, getConfig and getTokenCode
 * are abstract, while every other request defaults to doing nothing unless it is overridden.
 */
package com.zaldetra.funnysdk.bootstrap

import org.json.JSONException
import org.json.JSONObject

internal interface IWebDataCallback {
    // 收尾
    fun complete()

    @Throws(JSONException::class)
    fun getConfig(jsonObject: JSONObject, methodName: String)

    // 请求funny的access_token，返回给web
    fun getTokenCode(jsonObject: JSONObject, methodName: String)

    fun authorize(type: String, isBind: Boolean, methodName: String) {}

    fun bindCompleted(data: String) {}

    @Throws(JSONException::class)
    fun showDatePicker(date: String) {}

    fun nextTime(data: String) {}

    fun updateSuccess(data: String) {}

    fun bind(type: String, methodName: String) {}

    fun unBind(id: String, methodName: String) {}
}
