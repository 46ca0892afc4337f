/*
 * Drives LoginWithProvider by numeric login-type codes: a guest code twice on one device, six
 * provider codes each matched to its platform tag, then unsupported and unknown codes and outcomes
 * forced through a system property.
 */
package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Test

/** Unity mode: guest and provider logins by their login-type codes. */
class UnityProviderLoginTest : HostTest() {
    /**
     * Takes the user_id from the stored profile's return line; the !! fails the test when no id is
     * present.
     */
    private fun userId(): String = Regex("\"user_id\":\"(\\d+)\"").find(run("B GetUserProfile nocallback").line("return {"))!!.groupValues[1]

    @Test
    fun guestAndProviderLogins() {
        run("A setupSDK", """B Initialize ["10001"]""")

        // The same device logs in as the same guest again.
        run("B LoginWithProvider [102]").assertHas("""success {"amr":"gu","platform":"zyq","isRegister":true""")
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":1""")
        val guest = userId()
        // The repeat guest login reports isRegister false and keeps the same user_id, so one
        // device maps to one guest.
        run("B LoginWithProvider [102]").assertHas("""success {"amr":"gu","platform":"zyq","isRegister":false""")
        run("B NativeVerifyLimit").assertHas("event event.login")
        assertEquals(guest, userId())

        for ((code, platform) in listOf(204 to "gp", 205 to "fb", 206 to "tw", 202 to "we", 203 to "qq", 207 to "taptap")) {
            run("B LoginWithProvider [$code]").assertHas("""success {"amr":"oauth","platform":"$platform"""")
        }
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":1""")

        run("B LoginWithProvider [201]").assertHas("failure -1 暂不支持该渠道")
        run("B LoginWithProvider [999]").assertHas("failure -1 provider 999 not find!")
        run("B LoginWithProvider [0]").assertHas("failure -1 provider 0 not find!")
        try {
            System.setProperty("funnysdk.provider.result", "cancel")
            run("B LoginWithProvider [204]").assertHas("failure -1 已取消")
            System.setProperty("funnysdk.provider.result", "failure")
            run("B LoginWithProvider [205]").assertHas("failure -1 facebook sign-in failed")
        } finally {
            System.clearProperty("funnysdk.provider.result")
        }
    }
}
