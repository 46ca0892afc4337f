package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.auth.internal.FunnyAuthenticationActivity
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Web login-UI mode: the login page's redirect to the SDK (an intent: address) starts the
 * SDK's native login and leaves the page to it, with no exception out of the page's navigation.
 */
class WebLoginRedirectTest : HostTest() {
    @Test
    fun theLoginPagesRedirectStartsTheNativeLogin() {
        run("A setupSDK")
        assertTrue(run("""A login {"taskID":"t1"}""").line("webview").contains("/login/choose-method?"))
        val lines = run("nav intent://result?code=abc&state=xyz#Intent;package=com.zaldetra.funnysdk;scheme=funnyauth;end")
        assertTrue(lines.joinToString("\n"), lines.none { it.startsWith("error ") })
        lines.assertHas("activity " + FunnyAuthenticationActivity::class.java.name)
    }
}
