/*
 * Asks for the privacy profile in app 10002, whose server gives no user info. The app id is
 * switched in the application meta-data before setup, then the player logs in by password.
 * privacyProfile then completes its task with success false and a code-and-message answer.
 */
package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** privacyProfile in app 10002, whose server gives no user info: the answer says disabled. */
class PrivacyProfileDisabledTest : HostTest() {
    @Test
    fun answersDisabled() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("com.zaldetra.funnysdk.FunnyAppId", "10002")
        // runUntil waits for the login's success line, which can come back after the host's quiet
        // spell.
        runUntil("success", "A setupSDK", """B LoginWithPassword ["alice@example.com","alice-pass-1"]""").assertHas("success")
        // Code 3: disabled.
        assertEquals(
            """complete p1 {"success":false,"jsonValue":"{\"code\":3,\"message\":\"\"}"}""",
            run("""A privacyProfile {"taskID":"p1"}""").line("complete p1")
        )
    }
}
