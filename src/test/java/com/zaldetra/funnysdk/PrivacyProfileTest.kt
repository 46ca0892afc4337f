package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * privacyProfile: alice's complete profile answers at once; made incomplete, the call
 * opens the people page, and each way out of the page answers it.
 */
class PrivacyProfileTest : HostTest() {
    @Test
    fun answersTheProfileOrOpensThePeoplePage() {
        runUntil("success", "A setupSDK", """B LoginWithPassword ["alice@example.com","alice-pass-1"]""").assertHas("success")
        assertEquals(
            """complete p1 {"success":true,"jsonValue":"{\"platform\":\"zyq\",\"birthday\":\"1990-05-12\",\"sex\":\"F\"}"}""",
            run("""A privacyProfile {"taskID":"p1"}""").line("complete p1")
        )

        run("""B CommitPrivateInfo ["", "SECRET"]""").assertHas("success")
        assertTrue(run("""A privacyProfile {"taskID":"p2"}""").line("webview http").contains("/web/people/"))
        // The page's birthday field asks for the picker; the day chosen goes back to the page.
        run("""page showDatePicker {"date":"1999-12-31"}""", "press OK")
            .assertHas("webview javascript:window.setBirthDay('1999-12-31')")
        assertEquals(CANCEL_ANSWER.format("p2"), run("page nextTime {}").line("complete p2"))

        run("""A privacyProfile {"taskID":"p3"}""").assertHas("webview http")
        // The page stores what the user gave, then tells the SDK.
        run("""B CommitPrivateInfo ["1999-12-31", "M"]""")
        assertEquals(
            """complete p3 {"success":true,"jsonValue":"{\"platform\":\"zyq\",\"birthday\":\"1999-12-31\",\"sex\":\"M\"}"}""",
            run("page updateSuccess {}").line("complete p3")
        )

        run("""B CommitPrivateInfo ["", "SECRET"]""")
        run("""A privacyProfile {"taskID":"p4"}""").assertHas("webview http")
        assertEquals(CANCEL_ANSWER.format("p4"), run("nav funnyapp://close").line("complete p4"))
    }

    private companion object {
        const val CANCEL_ANSWER = """complete %s {"success":false,"jsonValue":"{\"code\":2,\"message\":\"\"}"}"""
    }
}
