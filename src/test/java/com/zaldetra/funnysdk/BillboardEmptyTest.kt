/*
 * Opens the bulletin board of app 10002 twice through host commands, first with the server
 * answering and then with the server stopped. Both times the board falls back to a dialog, its OK
 * sends the close event, and no board activity is left open.
 */
package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.FunnyServerStandIn
import java.net.URI

/** The bulletin board with nothing to show: app 10002 has no announcements, then the server is down. */
class BillboardEmptyTest : HostTest() {
    @Test
    fun tellsTheUserAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        // The app id goes into the application meta-data before setupSDK, so setup picks up app
        // 10002.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("com.zaldetra.funnysdk.FunnyAppId", "10002")
        run("A setupSDK")

        // runUntil waits because the announcements load off the main thread; an empty list gives
        // this dialog instead of the board.
        assertEquals("dialog Announcements | There are no announcements.", runUntil("dialog", "A openBillboard").line("dialog"))
        run("press OK").assertHas("event event.close.billboard")
        assertNull(host.openActivity(BOARD))

        // The port is read before stopping so the server can come back on the address the SDK was
        // set up with.
        val port = URI(System.getProperty("funnysdk.server")).port
        FunnyServerStandIn.stop()
        try {
            // A failed load gives its own message, yet the same OK closes it with the same close
            // event.
            assertEquals("dialog Announcements | The announcements could not be loaded.", run("A openBillboard").line("dialog"))
            run("press OK").assertHas("event event.close.billboard")
            assertNull(host.openActivity(BOARD))
        } finally {
            // Restarted in finally so the server returns on its old port whether or not the
            // assertions pass.
            FunnyServerStandIn.start(port)
        }
    }

    private companion object {
        const val BOARD = "com.zaldetra.funnysdk.billboard.activity.BillBoardActivity"
    }
}
