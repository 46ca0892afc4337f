package com.zaldetra.funnysdk

import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Web login-UI mode: the limit pages' other routes, one login after another in one
 * session (the SDK keeps its state in singletons): close, open_view and logout answer the task;
 * the real-name form submits on the main thread; an account pending deletion gets the tips page,
 * whose switch route logs out and reloads the login page and whose recall route completes the login.
 */
class WebLimitRoutesTest : HostTest() {
    private fun loginPage(taskID: String, account: String, password: String): String {
        run("""A login {"taskID":"$taskID"}""").line("webview")
        return run("""B LoginWithPassword ["$account","$password"]""").line("webview")
    }

    private fun assertPage(page: String, path: String) = assertTrue(page, page.contains("/web/$path?"))

    /** The first line that starts with prefix holds every one of texts. */
    private fun List<String>.assertLine(prefix: String, vararg texts: String) {
        val line = line(prefix)
        assertTrue(joinToString("\n"), texts.all { line.contains(it) })
    }

    @Test
    fun limitPageRoutes() {
        run("A setupSDK")

        // Allow list (1000): the page opens an agreement, then closes; the task is cancelled.
        assertPage(loginPage("t1", "dave@example.com", "dave-pass-1"), "white-list-limit")
        run("nav funnyapp://open_view?url=protocol/user-agreement").assertLine("webview", "/web/protocol/user-agreement")
        run("nav funnyapp://close").assertLine("complete t1", "\"success\":false", "3003")

        // Blocked (2004): the page's logout closes the dialog and answers the task.
        run("""A logout {"taskID":"o1"}""")
        assertPage(loginPage("t2", "grace@example.com", "grace-pass-1"), "block")
        run("nav funnyapp://logout").assertLine("complete t2", "\"success\":false", "3003")

        // Real name (2003): the form's route submits name and card number; the login completes.
        run("""A logout {"taskID":"o2"}""")
        assertPage(loginPage("t3", "13800000003", "frank-pass-1"), "realname/form")
        val realName = run("nav funnyapp://realname-authentification?id_card=110101199001010011&realname=Frank%20Li")
        realName.assertHas("""webview javascript:showMessage('"success"')""")
        realName.assertLine("complete t3", "\"success\":true", "1000007")

        // Pending deletion (2002): the tips page asks to recall or log out.
        run("""A logout {"taskID":"o3"}""")
        assertPage(loginPage("t4", "bob@example.com", "bob-pass-1"), "game-user-center/delete-account/tips-after-login")
        val switched = run("nav funnyapp://switch/new_account")
        switched.assertHas("event event.logout")
        assertTrue(switched.last { it.startsWith("webview") }.contains("/web/login/choose-method?"))
        assertPage(run("""B LoginWithPassword ["bob@example.com","bob-pass-1"]""").line("webview"),
            "game-user-center/delete-account/tips-after-login")
        val recalled = run("nav funnyapp://delete/revoke")
        recalled.assertLine("complete t4", "\"success\":true", "1000002")
        recalled.assertHas("event event.login")
    }
}
