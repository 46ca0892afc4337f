package com.zaldetra.funnysdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zaldetra.funnysdk.auth.internal.FunnyAuthenticationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * Web login-UI mode (no `B Initialize`): with a cached token of a saved account, `A login`
 * verifies the limits and loads the profile, completes the task with the token and posts the login
 * event, with no page shown.
 */
class WebQuickLoginTest : HostTest() {
    @Test
    fun cachedTokenOfSavedAccountLogsInWithNoPage() {
        val authActivities = openAuthActivities()
        // A login through the SDK's own call caches alice's token and saves her account.
        val first = run("A setupSDK", """B LoginWithPassword ["alice@example.com","alice-pass-1"]""")
        val token = Regex("\"access_token\":\"(\\w+)\"").find(first.line("event event.login"))!!.groupValues[1]

        val lines = run("""A login {"taskID":"t1"}""")

        val complete = lines.line("complete t1")
        assertTrue(complete, complete.contains("\"success\":true") && complete.contains(token) && complete.contains("1000001"))
        assertTrue(lines.line("event event.login").contains(token))
        assertTrue("a page was shown:\n" + lines.joinToString("\n"), lines.none { it.startsWith("webview") || it.startsWith("dialog") })
        assertEquals("auth activities left open", 0, authActivities.size)
    }

    /** The SDK's auth activities created and not yet destroyed. */
    private fun openAuthActivities(): MutableSet<Activity> {
        val open = mutableSetOf<Activity>()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is FunnyAuthenticationActivity) open.add(activity)
            }
            override fun onActivityDestroyed(activity: Activity) { open.remove(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        return open
    }
}
