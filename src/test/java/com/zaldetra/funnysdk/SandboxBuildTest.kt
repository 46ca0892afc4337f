package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.auth.entity.CreateOrderParam
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A sandbox build (manifest ENV other than 1): RegisterCallUnityImpl hands the engine-call object
 * to the sandbox module, which then answers beta logins and
 * payment orders. One test: the build flag is read once per process.
 */
class SandboxBuildTest : HostTest() {
    @Test
    fun theSandboxModuleTakesTheEngineCallAndAnswersLoginsAndOrders() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putInt("com.zaldetra.funnysdk.ENV", 2)
        run("A setupSDK", "B GetNativeConfig").assertHas("""return {"appID":"10001","mainland":false,"env":2""")
        run("""B Initialize ["10001"]""")

        // Before the module is registered there is no delegate.
        run("""B BetaLoginWithAccount ["tester9"]""").assertHas("failure -1 sandbox not inject!")
        run("""B BetaLoginWithCode ["BETA-0001"]""").assertHas("failure -1 sandbox not inject!")

        // The sandbox module's user center asks the engine for the profile once it has the object.
        val lines = run("B RegisterCallUnityImpl", """A openUserCenter {"taskID":"u1"}""")
        lines.assertHas("engine GetCurProfile")
        lines.assertHas("event event.open.userCenter")

        run("""B BetaLoginWithAccount ["tester9"]""").assertHas("""success {"access_token":"sandbox-""")
        run("""B BetaLoginWithCode ["BETA-0001"]""").assertHas("""success {"access_token":"sandbox-""")
        run("""B BetaLoginWithCode ["NOPE"]""").assertHas("failure -1 unknown code NOPE")

        val order = FunnyApi.createOrderId(CreateOrderParam(productId = "gem.100", app_id = "10001"))
        assertEquals("sandbox-order-1", order.responseData.order_id)
        val verified = FunnyApi.verifyOrder(
            VerifyOrderParam(orderId = "sandbox-order-1", device_id = "d1", receipt = "", userId = "", app_id = "10001", txId = "", product_id = "gem.100", mainland = false)
        )
        assertEquals("order not paid", verified.responseData.message)
    }
}
