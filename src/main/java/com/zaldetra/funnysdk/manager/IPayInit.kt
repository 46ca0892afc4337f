/*
 * Contract for the payment module, which is created by reflection and then given the host
 * Activity.
 */
package com.zaldetra.funnysdk.manager

import android.app.Activity

import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean

/**
 * 支付sdk初始化接口
 */
interface IPayInit {

    fun init(outActivity: Activity?, appPayItems: List<InitializeInfoBean.AppPayItem>? = null)

    fun initGooglePay(activity: Activity)
}
