package com.zaldetra.funnysdk

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.FunnyServerStandIn

/**
 * Web login-UI mode: when init_info fails, the user sees the message that
 * handleLoginMethodsError chooses and the task gets its error. The network message comes with the
 * server down (the request cannot connect); an app id the server does not know gives its error
 * answer and the server-error message.
 */
class WebLoginPageFailureTest : HostTest() {
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun List<String>.assertLine(prefix: String, vararg texts: String) {
        val line = line(prefix)
        assertTrue(joinToString("\n"), texts.all { line.contains(it) })
    }

    @Test
    fun initInfoFailureShowsTheChosenMessageAndAnswersTheTask() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("com.zaldetra.funnysdk.FunnyAppId", "99999")
        run("A setupSDK")

        val unknownApp = run("""A login {"taskID":"t1"}""")
        unknownApp.assertHas("dialog Login | " + string(R.string.funny_operation_failed_try_later))
        unknownApp.assertLine("complete t1", "\"success\":false", "unknown app")

        FunnyServerStandIn.stop()
        val serverDown = run("""A login {"taskID":"t2"}""")
        serverDown.assertHas("dialog Login | " + string(R.string.funny_network_error_tip_check))
        serverDown.assertLine("complete t2", "\"success\":false", "ConnectException")
    }
}
