package com.zaldetra.funnysdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Unity mode: Unity draws the login page and calls FunnySdkWrapper4Unity for account
 * logins, codes, passwords and the limits that follow a login. One test runs the jobs one after
 * the other, as one session: the SDK keeps its token cache and client in singletons built on the
 * first test's application, which Robolectric replaces for each test.
 */
class UnityLoginTest : HostTest() {
    @Test
    fun accountLoginsAndTheirLimits() {
        run("A setupSDK", """B Initialize ["10001"]""")
        loginPageThenPasswordLoginCompletesTheLoginTask()
        sendCodeThenRegister()
        codeLogin()
        resetPassword()
        limitsAndWhatClearsThem()
        recallDeletionAndPcInfo()
    }

    /** Sends a verification code for account and gives the code the server stand-in made. */
    private fun sendCode(account: String, action: Int): String {
        val lines = run("""B SendVerificationCode ["$account",$action,1]""")
        lines.assertHas("success ")
        return Regex("server code (\\d+) for $account").find(lines.line("server code"))!!.groupValues[1]
    }

    /** The login page's methods, the app info, a password login completing the login task. */
    private fun loginPageThenPasswordLoginCompletesTheLoginTask() {
        val page = run("""A login {"taskID":"L1","parameters":{}}""")
        page.assertHas("""event event.open.page {"jsonParams":"[\"facebook\",\"twitter\",\"googleplay\",\"guest\",\"email\"""")
        run("B GetAppInfo").assertHas("""success {"app_auth_item":[{"category":1,"enable":true}""")

        run("""B LoginWithPassword ["alice@example.com","not-her-password"]""").assertHas("failure 400 wrong account or password")
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""").assertHas("""success {"amr":"pwd","platform":"zyq","isRegister":false""")
        val verified = run("B NativeVerifyLimit")
        verified.assertHas("""success {"ret_code":1,"oauth_access_token":"at""")
        assertTrue(verified.line("complete L1").contains("""\"account\":\"alice@example.com\""""))
        verified.assertHas("""event event.login {"access_token":"at""")

        // With the token cached, the next login is quick: no page, the task completes at once.
        val quick = run("""A login {"taskID":"L2","parameters":{}}""")
        quick.assertHas("""complete L2 {"success":true""")
        assertFalse(quick.any { it.startsWith("event event.open.page") })
    }

    /** A code is made and sent; sign-up fails with a wrong code and passes with it. */
    private fun sendCodeThenRegister() {
        val code = sendCode("newbie@example.com", 1)
        run("""B RegisterAccount ["newbie@example.com","newbie-pass-1","000000"]""")
            .assertHas("failure 400 wrong or expired verification code")
        run("""B RegisterAccount ["newbie@example.com","newbie-pass-1","$code"]""")
            .assertHas("""success {"amr":"pwd","platform":"zyq","isRegister":true""")
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":1""")
    }

    /** A login with a code that the server sent. */
    private fun codeLogin() {
        val code = sendCode("alice@example.com", 2)
        run("""B LoginWithCode ["alice@example.com","$code"]""").assertHas("""success {"amr":"code"""")
        val verified = run("B NativeVerifyLimit")
        verified.assertHas("""success {"ret_code":1""")
        verified.assertHas("event event.login")
    }

    /** After a reset the new password logs in and the old one fails. */
    private fun resetPassword() {
        val code = sendCode("alice@example.com", 3)
        run("""B RetrievePassword ["alice@example.com","alice-pass-2","$code",1]""").assertHas("success ")
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""").assertHas("failure 400 wrong account or password")
        run("""B LoginWithPassword ["alice@example.com","alice-pass-2"]""").assertHas("""success {"amr":"pwd"""")
    }

    /**
     * A limited account gets its limit as the answer; an activation code or
     * real name clears it (an empty code sends nothing, an unknown one fails).
     */
    private fun limitsAndWhatClearsThem() {
        run("""B LoginWithPassword ["dave@example.com","dave-pass-1"]""")
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":1000,"oauth_access_token":"","expires_in":0}""")

        run("""B LoginWithPassword ["erin@example.com","erin-pass-1"]""")
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":2001""")
        val empty = run("""B ActivationCodeCommit [""]""")
        assertFalse(empty.joinToString("\n"), empty.any { it.startsWith("success") || it.startsWith("failure") || it.startsWith("track sdk_verify_code") })
        run("""B ActivationCodeCommit ["NOPE-0000"]""").assertHas("failure 400 unknown or used activation code")
        val activated = run("""B ActivationCodeCommit ["FUNNY-ACT-0002"]""")
        activated.assertHas("""success {"ret_code":1,"oauth_access_token":"at""")
        activated.assertHas("event event.login")

        run("""B LoginWithPassword ["13800000003","frank-pass-1"]""")
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":2003""")
        val named = run("""B RealnameInfoCommit ["Zhao Frank","110101199003070019"]""")
        named.assertHas("""success {"ret_code":1,"oauth_access_token":"at""")
        named.assertHas("event event.login")
    }

    /** A deletion pending is recalled; the PC info shows its deadline before, none after. */
    private fun recallDeletionAndPcInfo() {
        run("""B LoginWithPassword ["bob@example.com","bob-pass-1"]""")
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":2002""")
        val before = run("B GetWebPCInfo").line("success ")
        assertTrue(before, before.startsWith("""success {"account":"bob@example.com","deadline":""") && !before.contains(""""deadline":0"""))

        run("B RecallAccountDelete").assertHas("success ")
        assertEquals("""success {"account":"bob@example.com","deadline":0,"unblocked_at":0}""", run("B GetWebPCInfo").line("success "))
        run("B NativeVerifyLimit").assertHas("""success {"ret_code":1""")
        run("B RecallAccountDelete").assertHas("failure -1 the account is not pending deletion")
    }
}
