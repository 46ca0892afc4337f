/*
 * Declares two GET calls on one discovery path under the shared base URL.
 */
package com.zaldetra.common.test

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import com.zaldetra.common.test.bean.CommomItemResponse

interface ITestService {

    /**
     * Returns the raw body, bypassing the Gson converter.
     */
    @GET("v7/index/tab/discovery")
    fun getFindData(): Call<ResponseBody>


    @GET("v7/index/tab/discovery")
    fun getFindData2(): Call<CommomItemResponse>


    companion object {
        // Lets ITestService() return the single instance.
        operator fun invoke(): ITestService = instance
        val instance: ITestService = RetrofitManager.retrofit.create(ITestService::class.java)
    }
}
