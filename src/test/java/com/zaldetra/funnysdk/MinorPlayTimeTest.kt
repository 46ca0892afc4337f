package com.zaldetra.funnysdk

import android.os.Looper
import com.zaldetra.funnysdk.utils.FunnyTimerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem
import standin.server.FunnyServerStandIn
import java.time.Duration

/**
 * Minors' play time, on a mainland build whose init_info has nppa on. The login page is
 * open (A login) and the player logs in with a password (Unity's LoginWithPassword).
 */
class MinorPlayTimeTest : HostTest() {

    @Before
    fun mainlandBuild() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString("com.zaldetra.funnysdk.Mainland", "true")
        // The server counts a minor's play time on the device's clock, which the test moves on.
        FunnyServerStandIn.clock = { ShadowSystem.currentTimeMillis() }
    }

    @After
    fun realClock() {
        FunnyServerStandIn.clock = { System.currentTimeMillis() }
    }

    @Test
    fun aMinorPlaysUntilTheTimeIsUsedUpAndOneWithNoneLeftIsStoppedAtLogin() {
        run("A setupSDK", "A login")
        awaitLine("webview http://localhost")

        // No time left: the login page turns to the minor limit page, and no login comes back.
        var from = host.lines.size
        run("""B LoginWithPassword ["13800000002","kid-pass-2"]""")
        val stopped = awaitLine("webview http://localhost", from)
        assertTrue(stopped.line("webview "), stopped.line("webview ").contains("/web/realname/limit?"))
        assertFalse(stopped.any { it.startsWith("event event.login") })

        // 600 s left: the login comes back and the heartbeat service runs.
        from = host.lines.size
        run("""B LoginWithPassword ["13800000001","kid-pass-1"]""")
        val login = awaitLine("track sdk_login_result", from)
        login.assertHas("event event.login ")
        assertTrue(login.line("track sdk_login_result").contains(""""status":1""") && login.line("track sdk_login_result").contains(""""sdk_user_id":"1000003""""))
        host.runUntilQuiet()
        assertEquals(FunnyTimerService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)

        // The time runs out (the heartbeat asks at 5 minutes, the minor timer at the end).
        from = host.lines.size
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
            host.runUntilQuiet()
        }
        awaitLine("webview http://localhost", from)
        awaitLine("event event.logout", from)
        host.runUntilQuiet()
        val used = awaitLine("event event.logout", from)
        assertTrue(used.line("webview "), used.line("webview ").contains("/web/realname/limit?hide_button=1"))
        used.assertHas("""track sdk_page_open {"page":2003""")
        // The logout comes from the token's revoke alone, not once more before it: the service's
        // two timers may each open the page, yet there are no more logouts than limit pages.
        val pages = used.count { it.startsWith("webview ") && it.contains("/web/realname/limit?hide_button=1") }
        assertTrue(used.joinToString("\n"), used.count { it == "event event.logout" } in 1..pages)
    }
}
