package com.zaldetra.funnysdk

import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Unity mode in a sandbox build (issue 10, job 13): beta logins through the sandbox module. */
class UnitySandboxLoginTest : HostTest() {
    @Test
    fun betaLoginsThroughTheSandboxModule() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("com.zaldetra.funnysdk.ENV", "2")
        run("A setupSDK", """B Initialize ["10001"]""")

        // Before the module is registered there is no delegate.
        run("""B BetaLoginWithAccount ["tester9"]""").assertHas("failure -1 sandbox not inject!")
        run("""B BetaLoginWithCode ["BETA-0001"]""").assertHas("failure -1 sandbox not inject!")

        run("B RegisterCallUnityImpl [null]")
        run("""B BetaLoginWithAccount ["tester9"]""").assertHas("""success {"access_token":"sandbox-""")
        run("""B BetaLoginWithCode ["BETA-0001"]""").assertHas("""success {"access_token":"sandbox-""")
        run("""B BetaLoginWithCode ["NOPE"]""").assertHas("failure -1 unknown code NOPE")
    }
}
