/*
 * Drives the bulletin board through the host. The A front end opens it, "press" picks a row by its
 * title, "nav" follows a link and Close ends it. Unity's B commands fetch the announcements and
 * read or set their read marks. The unread state is checked two ways: by anyBillMessage's answer,
 * and by the dot each row of the open board's list shows.
 */
package com.zaldetra.funnysdk

import android.view.View
import android.view.ViewGroup
import com.zaldetra.funnysdk.billboard.R
import com.zaldetra.funnysdk.billboard.manager.BillBoardManager
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The bulletin board on app 10001's announcements 101, 102 and 103. */
class BillboardTest : HostTest() {

    /** The SDK keeps the board's store in a singleton; each test starts from its own context's. */
    @Before
    fun freshBoardStore() {
        BillBoardManager.isInit = false
    }

    @Test
    fun openBillboardListsShowsAndClosesTheBoard() {
        run("A setupSDK")
        // The board's content arrives after the activity starts, so the test waits for the first
        // web view data, which is announcement 101.
        var lines = runUntil("webview data", "A openBillboard")
        // Opening starts the board activity exactly once.
        assertEquals(1, lines.count { it == "activity $BOARD" })
        lines.assertHas("event event.open.billboard")
        assertTrue(lines.line("webview data").contains("Thanks for playing."))

        // Pressing a row shows its content and tracks its id (102).
        lines = run("press Maintenance on Friday")
        assertTrue(lines.line("webview data").contains("The servers will be down"))
        lines.assertHas("""track sdk_check_billboard {"billboard_id":"102"""")
        // Rows are in the order 101, 102, 103; 101 was read on opening and 102 just now, so only
        // 103 keeps its dot.
        assertEquals(listOf(false, false, true), unreadDots())

        // A link from the board's content opens in a separate WebViewActivity rather than inside
        // the board.
        lines = run("nav https://example.com/news")
        lines.assertHas("activity com.zaldetra.funnysdk.billboard.activity.WebViewActivity")
        lines.assertHas("webview https://example.com/news")

        run("press Close").assertHas("event event.close.billboard")
        // The board activity is finished by Close, so none is open.
        assertNull(host.openActivity(BOARD))
    }

    @Test
    fun anyBillMessageCountsOnlyUnreadAnnouncements() {
        run("A setupSDK")
        // Nothing has been read yet, so the answer is true. Opening the board reads 101, and
        // pressing the other two reads 102 and 103, so the second call answers false.
        assertEquals("""complete m1 {"success":true,"jsonValue":"true"}""", runUntil("complete m1", """A anyBillMessage {"taskID":"m1"}""").line("complete m1"))
        run("A openBillboard", "press Maintenance on Friday", "press Winter event", "press Close")
        assertEquals("""complete m2 {"success":true,"jsonValue":"false"}""", run("""A anyBillMessage {"taskID":"m2"}""").line("complete m2"))
    }

    @Test
    fun unityReadsAndMarksAnnouncementsAndTheBoardShowsIt() {
        run("A setupSDK", """B Initialize ["10001"]""")
        // The success line carries the announcements as a JSON array after its "success " prefix.
        val announcements = JSONArray(runUntil("success", "B fetchAnnouncements").line("success ").removePrefix("success "))
        assertEquals(listOf("101", "102", "103"), (0 until announcements.length()).map { announcements.getJSONObject(it).getString("id") })
        assertTrue(announcements.getJSONObject(0).getString("content").contains("Thanks for playing."))

        // 102 starts unread; markAsRead with true flips the answer isRead gives.
        assertEquals("return false", run("""B isRead ["102"]""").line("return"))
        run("""B markAsRead ["102", true]""")
        assertEquals("return true", run("""B isRead ["102"]""").line("return"))

        run("A openBillboard")
        // 101 is shown, so read; 102 was marked.
        assertEquals(listOf(false, false, true), unreadDots())
        run("press Close")
        // Opening and closing the board leaves fetchAnnouncements answering.
        run("B fetchAnnouncements").assertHas("success [")
    }

    /** For each row of the open board, whether it shows the unread dot. */
    private fun unreadDots(): List<Boolean> {
        // A row counts as unread when its readStatus view is visible.
        val list = host.openActivity(BOARD)!!.findViewById<ViewGroup>(R.id.bill_board_left_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.readStatus).visibility == View.VISIBLE }
    }

    private companion object {
        const val BOARD = "com.zaldetra.funnysdk.billboard.activity.BillBoardActivity"
    }
}
