/*
 * Declares the bridge operations for initialization, game login, order creation and verification,
 * and opening the user center. Each request method returns its FunnyApiResponse directly. Login
 * and initialization responses use a star-projected payload, while the payment calls carry typed
 * OrderInfo and VerifyBean payloads. The engine-side callback object comes in through
 * injectAndroid2UnityCallInstance.
 */
package com.zaldetra.funnysdk.unity.callback

import android.app.Activity
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam
import com.zaldetra.funnysdk.auth.entity.OrderInfo
import com.zaldetra.funnysdk.auth.entity.VerifyBean
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener

interface ISandBoxDelegate {

    // 初始化
    fun requestInitInfo():FunnyApiResponse<*>


    // 初始化能注册的注册 android端调用unity
    fun injectAndroid2UnityCallInstance(android2GameEngineCall: Android2GameEngineCall)




    //游戏登录
    fun requestAccountLogin(account:String):FunnyApiResponse<*>

    /**
     * Logs in with a code string instead of an account string, and returns the same untyped
     * response shape as account login.
     */
    fun requestAccountCodeLogin(code:String):FunnyApiResponse<*>


    //游戏支付
    fun  createOrderId(createOrderParam: CreateOrderParam):FunnyApiResponse<OrderInfo>

    /**
     * Takes the order parameters to verify and returns a response typed to VerifyBean.
     */
    fun verifyOrderId(verifyOrderParam: VerifyOrderParam): FunnyApiResponse<VerifyBean>

    //用户中心
    fun openUserCenter(currentActivity: Activity, onFunnyUserCenterListener: OnFunnyUserCenterListener)
}
