/*
 * Runs one login, then reads the private profile, commits new values and reads again to see them.
 */
package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Test

/** GetPrivateProfile and CommitPrivateInfo: what is committed, a later read gives. */
class PrivateInfoTest : HostTest() {
    @Test
    fun readsAndWritesSexAndBirthday() {
        runUntil("success", "A setupSDK", """B LoginWithPassword ["alice@example.com","alice-pass-1"]""").assertHas("success")
        assertEquals("""success {"sex":"F","birthday":"1990-05-12"}""", run("B GetPrivateProfile").line("success"))
        // Arguments go birthday first, then sex, the reverse of the order in the read's answer.
        run("""B CommitPrivateInfo ["2001-02-03", "M"]""").assertHas("success")
        assertEquals("""success {"sex":"M","birthday":"2001-02-03"}""", run("B GetPrivateProfile").line("success"))
    }
}
