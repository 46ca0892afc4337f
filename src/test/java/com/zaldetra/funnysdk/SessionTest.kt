package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.auth.internal.FunnyApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The start, login state, profile and logout as one session through the front ends (one test: the SDK's singletons keep
 * the first test's activity, so a class holds one): start, login state and token, profile, logout.
 */
class SessionTest : HostTest() {

    @Test
    fun startTokenProfileLogout() {
        // Start; before a login, the token's error form and not authorized.
        val before = run("A setupSDK", "A getCurrentAccessToken", "B IsAuthorized", "B GetNativeConfig", """B Initialize ["10001"]""")
        before.assertHas("track sdk_init")
        before.assertHas("""return {"success":false,"jsonValue":"{\"code\":-1,\"message\":\"The cached access token does not exist.\"}"}""")
        before.assertHas("return false")
        before.assertHas("""return {"appID":"10001","mainland":false,"env":1""")

        // The login event reaches the listener the host registered; then the token and true.
        val event = run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""", "B NativeVerifyLimit").line("event event.login")
        val token = FunnyApi.getCurrentAccessToken().responseData.tokenString
        assertTrue(event, event.contains(token))
        val after = run("A getCurrentAccessToken", "B IsAuthorized", "B GetCurrentAccessToken")
        after.assertHas("""return {"success":true,"jsonValue":"{\"accessToken\":{\"access_token\":\"$token\",\"expires_in\":7200000,\"id_token\":\"\"}}"}""")
        after.assertHas("return true")
        after.assertHas("""return {"ret_code":1,"oauth_access_token":"$token"""")

        // Profile: the server's, through each front end, and the stored one.
        val profile = run("""A getProfile {"taskID":"p1"}""", "B GetUserProfile", "B FetchUserProfile", "B GetUserProfile nocallback")
        profile.assertHas("""complete p1 {"success":true,"jsonValue":"{\"user_id\":\"1000001\",\"display_name\":\"Alice\",""")
        assertEquals(2, profile.count { it.startsWith("""success {"user_id":"1000001","display_name":"Alice",""") && it.contains("\"account\":\"alice@example.com\"") })
        profile.assertHas("""return {"user_id":"1000001","display_name":"Alice",""")

        // Logout: the reply, the event, and the token gone.
        val logout = run("""A logout {"taskID":"l1"}""", "B IsAuthorized")
        logout.assertHas("""complete l1 {"success":true,"jsonValue":"true"}""")
        logout.assertHas("event event.logout")
        logout.assertHas("return false")

        // B Logout: the same without a reply or event.
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")
        val quiet = run("B Logout", "B IsAuthorized", "A getCurrentAccessToken")
        assertFalse(quiet.joinToString("\n"), quiet.any { it.startsWith("event event.logout") || it.startsWith("success") })
        quiet.assertHas("return false")
        quiet.assertHas("""return {"success":false""")
    }
}
