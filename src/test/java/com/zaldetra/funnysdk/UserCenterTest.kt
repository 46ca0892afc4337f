package com.zaldetra.funnysdk

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.server.FunnyServerStandIn

/**
 * The user center opened and closed, binding from its page, switching accounts and the
 * page's other routes, binding from Unity. One test runs the jobs one after the other, as one
 * session: the SDK keeps its token cache, client and saved accounts in singletons built on the
 * first test's application, which Robolectric replaces for each test. Logins go through Unity's
 * calls (a login, then NativeVerifyLimit), which save the account as the user center lists it.
 */
class UserCenterTest : HostTest() {
    @Test
    fun userCenterBindingAndSwitching() {
        run("A setupSDK", """B Initialize ["10001"]""")
        openAndCloseUserCenter()
        bindFromThePage()
        switchAccountsAndThePageRoutes()
        bindFromUnity()
        userCenterRefusedWithoutAUsableToken()
    }

    private fun login(account: String, password: String): String =
        tokenOf(run("""B LoginWithPassword ["$account","$password"]""", "B NativeVerifyLimit"))

    private fun guestLogin(): String = tokenOf(run("B LoginWithProvider [102]", "B NativeVerifyLimit"))

    private fun tokenOf(lines: List<String>): String =
        Regex("oauth_access_token\":\"(\\w+)").find(lines.line("""success {"ret_code":1"""))!!.groupValues[1]

    private fun currentToken(): String? =
        Regex("access_token\\\\\":\\\\\"(\\w+)").find(run("A getCurrentAccessToken").line("return "))?.groupValues?.get(1)

    /** The page's getConfig answer: the saved accounts by title, each with its saved time and whether it is current. */
    private fun savedAccounts(): Map<String, JSONObject> {
        val answer = run("""page getConfig {"callback":"cfg"}""").line("webview javascript:cfg('getConfig',")
        val config = JSONObject(answer.substringAfter("'getConfig',").removeSuffix(")"))
        val accounts = JSONArray(config.getString("accounts"))
        return (0 until accounts.length()).map { accounts.getJSONObject(it) }.associateBy { it.getString("title") }
    }

    /** FetchBindInfo's answer: the binding id of each bound provider category. */
    private fun bindings(): Map<Int, String> {
        val items = JSONObject(run("B FetchBindInfo").line("success ").removePrefix("success ")).getJSONArray("oauth_items")
        return (0 until items.length()).map { items.getJSONObject(it) }.filter { it.getBoolean("bind") }
            .associate { it.getInt("category") to it.getString("id") }
    }

    /** The page's callback answered: window.uc.cb(name, data). */
    private fun List<String>.pageAnswer(name: String): String =
        lastOrNull { it.startsWith("webview javascript:(function") && it.contains("(\"window.uc.cb\".split('.'),\"$name\",") }
            ?: throw AssertionError("no answer to $name in\n" + joinToString("\n"))

    /** The center opens on its page (open event), answers the page's config and token, closes, twice. */
    private fun openAndCloseUserCenter() {
        val token = login("alice@example.com", "alice-pass-1")
        repeat(2) {
            val opened = run("A openUserCenter")
            assertTrue(opened.line("webview http://localhost:").contains("/web/game-user-center/home?system=android&isMainland=false&amr=pwd&platform=zyq"))
            opened.assertHas("event event.open.userCenter")
            val alice = savedAccounts().getValue("alice@example.com")
            assertEquals("true", alice.getString("current"))
            run("""page getTokenCode {"callback":"tok"}""").assertHas("""webview javascript:tok('getTokenCode',{"token":"$token"})""")
            run("nav funnyapp://close").assertHas("event event.close.userCenter")
        }
    }

    /** A provider bound and unbound from the page; a cancelled provider; a guest's bindCompleted. */
    private fun bindFromThePage() {
        run("A openUserCenter").assertHas("event event.open.userCenter")
        val bound = run("""page bind {"type":"facebook","callback":"window.uc.cb"}""")
        bound.assertHas("activity com.zaldetra.funnysdkfacebook.ui.login.FacebookCallbackActivity")
        assertTrue(bound.pageAnswer("bind").endsWith("""{"result":"success"})"""))
        bound.assertHas("event event.bind.status.change")
        assertTrue(bound.line("event event.bind.finish").contains(""""account":"alice@example.com""""))
        val facebook = bindings().getValue(1)

        assertTrue(run("""page unbind {"id":"$facebook","callback":"window.uc.cb"}""").pageAnswer("unbind").endsWith("""{"result":"success"})"""))
        assertFalse(bindings().containsKey(1))
        // Unbinding it again: the server's refusal reaches the page.
        assertTrue(run("""page unbind {"id":"$facebook","callback":"window.uc.cb"}""").pageAnswer("unbind")
            .endsWith("""{"result":"failure","error":"no binding $facebook on this account"})"""))

        // A provider that is cancelled (or fails) is told to the page as such, and nothing is bound.
        System.setProperty("funnysdk.provider.result", "cancel")
        val cancelled = run("""page bind {"type":"twitter","callback":"window.uc.cb"}""")
        assertTrue(cancelled.pageAnswer("bind").contains(""""result":"cancel""""))
        assertFalse(cancelled.any { it.startsWith("event event.bind") })
        System.setProperty("funnysdk.provider.result", "failure")
        assertTrue(run("""page bind {"type":"twitter","callback":"window.uc.cb"}""").pageAnswer("bind")
            .contains(""""result":"failure","error":"twitter sign-in failed""""))
        System.clearProperty("funnysdk.provider.result")
        assertFalse(bindings().containsKey(2))
        run("nav funnyapp://close").assertHas("event event.close.userCenter")

        // A guest whose page has bound an account tells the SDK, which refreshes the account.
        guestLogin()
        run("A openUserCenter").assertHas("event event.open.userCenter")
        val completed = run("""page bindCompleted {"callback":"window.uc.cb"}""")
        assertTrue(completed.pageAnswer("bindCompleted").endsWith("""{"result":"success"})"""))
        completed.assertHas("event event.bind.status.change")
        assertTrue(completed.line("event event.bind.finish").contains(""""guest":true"""))
        run("nav funnyapp://close").assertHas("event event.close.userCenter")
    }

    /**
     * Switching to a saved account (and back to its token when the server refuses it), a new
     * account, logging out, deleting a saved account and the account.
     */
    private fun switchAccountsAndThePageRoutes() {
        run("A openUserCenter").assertHas("event event.open.userCenter")
        val aliceTime = savedAccounts().getValue("alice@example.com").getString("timeMills")
        val switched = run("nav funnyapp://switch/account?xx=$aliceTime")
        switched.assertHas("webview javascript:switchAccountSuccess()")
        val aliceToken = Regex("access_token\":\"(\\w+)").find(switched.line("event event.switch.account {"))!!.groupValues[1]
        assertTrue(switched.line("track sdk_account_operation").contains(""""action":4,"change_sdk_user_id":"1000001""""))
        assertEquals(aliceToken, currentToken())
        assertEquals("true", savedAccounts().getValue("alice@example.com").getString("current"))

        val newAccount = run("nav funnyapp://switch/new_account")
        newAccount.assertHas("event event.switch.new.account")
        newAccount.assertHas("event event.close.userCenter")

        // Logging out revokes alice's token on the server and clears it here.
        run("A openUserCenter").assertHas("event event.open.userCenter")
        val loggedOut = run("nav funnyapp://logout")
        loggedOut.assertHas("event event.close.userCenter")
        loggedOut.assertHas("event event.logout")
        assertEquals(null, currentToken())

        // Switching to her saved account now: the server refuses it, the page hears so, the guest stays.
        val guestAgain = guestLogin()
        run("A openUserCenter").assertHas("event event.open.userCenter")
        // A switch saves the account anew, under a new time.
        val aliceSaved = savedAccounts().getValue("alice@example.com").getString("timeMills")
        val refused = run("nav funnyapp://switch/account?xx=$aliceSaved")
        refused.assertHas("webview javascript:accountTokenExpired()")
        assertFalse(refused.any { it.startsWith("webview javascript:switchAccountSuccess") })
        assertEquals(guestAgain, currentToken())

        run("nav funnyapp://delete/local_account?xx=$aliceSaved")
        assertFalse(savedAccounts().containsKey("alice@example.com"))

        val deleted = run("nav funnyapp://delete/account")
        deleted.assertHas("event event.close.userCenter")
        deleted.assertHas("event event.logout")
        assertEquals(null, currentToken())
    }

    /** A guest binds an e-mail, then providers; a WeChat sign-in's bind code binds a phone. */
    private fun bindFromUnity() {
        guestLogin()
        run("""B SendVerificationCode ["newbie@example.com",3,1]""")
        val code = Regex("server code (\\d+) for newbie@example.com").find(host.lines.last { it.startsWith("server code") })!!.groupValues[1]
        run("""B BindWithEmail ["newbie@example.com","newbie-pass-1","000000"]""").assertHas("failure 400 wrong or expired verification code")
        val email = run("""B BindWithEmail ["newbie@example.com","newbie-pass-1","$code"]""")
        email.assertHas("success ")
        email.assertHas("event event.bind.status.change")
        assertTrue(run("B GetUserProfile").line("success {").contains(""""account":"newbie@example.com""""))

        val google = run("""B BindWithProvider ["google"]""")
        google.assertHas("activity com.zaldetra.funnysdkgoogleplay.ui.GooglePlayCallbackActivity")
        google.assertHas("success ")
        assertTrue(bindings().containsKey(3))

        // The Unity caller hears a cancelled provider as a cancel, a failed one by its error.
        System.setProperty("funnysdk.provider.result", "cancel")
        run("""B BindWithProvider ["wechat"]""").assertHas("failure -1 user cancel auth")
        System.setProperty("funnysdk.provider.result", "failure")
        run("""B BindWithProvider ["wechat"]""").assertHas("failure -1 wechat sign-in failed")
        System.clearProperty("funnysdk.provider.result")

        // A new WeChat user must bind a phone: the bind code from the sign-in and a code sent to the phone.
        System.setProperty("funnysdk.provider.user", "wxuser")
        val bindCode = Regex("bind_account_code\":\"(\\w+)").find(run("B LoginWithProvider [202]").line("""success {"amr":"oauth","platform":"we""""))!!.groupValues[1]
        System.clearProperty("funnysdk.provider.user")
        run("""B SendVerificationCode ["13900000009",3,2]""")
        val phoneCode = Regex("server code (\\d+) for 13900000009").find(host.lines.last { it.startsWith("server code") })!!.groupValues[1]
        val phone = run("""B ForedBindPhone ["13900000009","$phoneCode","$bindCode"]""")
        val token = Regex("access_token\":\"(\\w+)").find(phone.line("success {"))!!.groupValues[1]
        assertEquals(token, currentToken())
    }

    /** Not logged in, or with a token the server no longer knows: the SDK's message, no page. */
    private fun userCenterRefusedWithoutAUsableToken() {
        // The server forgets its sessions (as after a restart): the token kept here is refused.
        FunnyServerStandIn.reset()
        val expired = run("A openUserCenter")
        expired.assertHas("dialog User Center | Your login has expired. Please log in again.")
        assertFalse(expired.any { it.startsWith("event event.open.userCenter") })
        run("press OK")

        run("B Logout")
        assertEquals(null, currentToken())
        val notLoggedIn = run("A openUserCenter")
        notLoggedIn.assertHas("dialog User Center | The user center could not be opened.")
        assertFalse(notLoggedIn.any { it.startsWith("event event.open.userCenter") })
    }
}
