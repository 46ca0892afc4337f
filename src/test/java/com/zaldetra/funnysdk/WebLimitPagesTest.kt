package com.zaldetra.funnysdk

import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Web login-UI mode: a limit from verify_limits loads its page in the login dialog, and
 * the page's activation-code route submits the code, tells the page the outcome and completes the task.
 */
class WebLimitPagesTest : HostTest() {
    @Test
    fun activationCodePageSubmitsTheCodeAndCompletesTheLogin() {
        run("A setupSDK").assertHas("track sdk_init")
        assertTrue(run("""A login {"taskID":"t1"}""").line("webview").contains("/login/choose-method?"))
        // The page's login is played by the SDK's password login: erin needs an activation code (2001).
        val page = run("""B LoginWithPassword ["erin@example.com","erin-pass-1"]""").line("webview")
        assertTrue(page, page.contains("/web/active-code?"))

        run("nav funnyapp://active/account?active_code=FUNNY-ACT-9999")
            .assertHas("webview javascript:showMessage('unknown or used activation code')")
        val lines = run("nav funnyapp://active/account?active_code=FUNNY-ACT-0001")
        lines.assertHas("""webview javascript:showMessage('"success"')""")
        val complete = lines.line("complete t1")
        assertTrue(complete, complete.contains("\"success\":true") && complete.contains("1000006"))
        lines.assertHas("event event.login")
    }
}
