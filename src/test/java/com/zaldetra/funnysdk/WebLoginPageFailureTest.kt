package com.zaldetra.funnysdk

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import standin.server.FunnyServerStandIn

/**
 * Issue 11.3, web login-UI mode: when init_info fails (here the server is down, so the request
 * cannot connect), the user sees the network message handleLoginMethodsError chooses and the task
 * gets its error.
 */
class WebLoginPageFailureTest : HostTest() {
    @Test
    fun initInfoFailureShowsTheNetworkMessageAndAnswersTheTask() {
        run("A setupSDK")
        FunnyServerStandIn.stop()

        val lines = run("""A login {"taskID":"t1"}""")

        val message = RuntimeEnvironment.getApplication().getString(R.string.funny_network_error_tip_check)
        lines.assertHas("dialog Login | $message")
        val complete = lines.line("complete t1")
        assertTrue(complete, complete.contains("\"success\":false") && complete.contains("ConnectException"))
    }
}
