/*
 * Stand-in for the sandbox module that unity.SandBoxDelegate.Init() loads by class name in
 * sandbox builds (manifest ENV other than 1). The real module talks to a test backend; this one
 * answers from its own small state: accounts log in by name, invitation codes map to accounts,
 * orders are made but never paid, and the user center only opens and closes.
 */
package com.zaldetra.funnysdk.sandbox

import android.app.Activity
import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.api.login.LoginResponse
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.auth.entity.OrderInfo
import com.zaldetra.funnysdk.auth.entity.VerifyBean
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam
import com.zaldetra.funnysdk.unity.callback.Android2GameEngineCall
import com.zaldetra.funnysdk.unity.callback.ISandBoxDelegate
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener
import java.util.UUID

class SandBoxDelegateImpl : ISandBoxDelegate {
    private val inviteCodes = mapOf("BETA-0001" to "tester1", "BETA-0002" to "tester2")
    private val accounts = mutableSetOf<String>()
    private val orders = mutableSetOf<String>()
    private var engine: Android2GameEngineCall? = null

    override fun requestInitInfo(): FunnyApiResponse<*> =
        FunnyApiResponse.createAsSuccess(InitializeInfoBean(listOf(InitializeInfoBean.AppAuthItem(6, true)), false))

    override fun injectAndroid2UnityCallInstance(android2GameEngineCall: Android2GameEngineCall) {
        engine = android2GameEngineCall
    }

    override fun requestAccountLogin(account: String): FunnyApiResponse<*> {
        if (account.isBlank()) {
            return FunnyApiResponse.createAsError<Any>(FunnyApiResponseCode.SERVER_ERROR, FunnyApiError("account is empty"))
        }
        val isNew = accounts.add(account)
        return FunnyApiResponse.createAsSuccess(
            LoginResponse(access_token = "sandbox-" + UUID.randomUUID(), expires_in = 86_400_000L, is_register = isNew)
        )
    }

    override fun requestAccountCodeLogin(code: String): FunnyApiResponse<*> {
        val account = inviteCodes[code]
            ?: return FunnyApiResponse.createAsError<Any>(FunnyApiResponseCode.SERVER_ERROR, FunnyApiError("unknown code $code"))
        return requestAccountLogin(account)
    }

    override fun createOrderId(createOrderParam: CreateOrderParam): FunnyApiResponse<OrderInfo> {
        val orderId = "sandbox-order-" + (orders.size + 1)
        orders.add(orderId)
        return FunnyApiResponse.createAsSuccess(OrderInfo(0, "created", UUID.randomUUID().toString(), orderId, ""))
    }

    override fun verifyOrderId(verifyOrderParam: VerifyOrderParam): FunnyApiResponse<VerifyBean> {
        val orderId = verifyOrderParam.orderId
        val message = if (orderId in orders) "order not paid" else "unknown order"
        return FunnyApiResponse.createAsSuccess(VerifyBean(1, message, orderId))
    }

    override fun openUserCenter(currentActivity: Activity, onFunnyUserCenterListener: OnFunnyUserCenterListener) {
        onFunnyUserCenterListener.onUserCenterOpen()
        engine?.GetCurProfile()
        onFunnyUserCenterListener.onUserCenterClose()
    }
}
