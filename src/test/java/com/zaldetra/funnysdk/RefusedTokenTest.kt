package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.auth.internal.FunnyApi
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/**
 * Profile's refused token and the language: a token the server has revoked (the
 * session ended elsewhere; sign_out drops its refresh token too, so no refresh can save it).
 */
class RefusedTokenTest : HostTest() {

    private fun login() =
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")

    private fun signOutAtServer() {
        val token = FunnyApi.getCurrentAccessToken().responseData.tokenString
        val connection = URL(System.getProperty("funnysdk.server") + "v1/account/sign_out").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"access_token":"$token"}""".toByteArray()) }
        assertEquals(204, connection.responseCode)
    }

    @Test
    fun refusedTokenIsClearedAndAnsweredInTheLanguageSet() {
        run("A setupSDK", """B Initialize ["10001"]""")

        // A getProfile: the token is cleared and the server's refusal answered.
        login()
        signOutAtServer()
        run("""A getProfile {"taskID":"p2"}""").assertHas("""complete p2 {"success":false,"jsonValue":"{\"code\":40100,\"message\":\"access token revoked\"}"}""")
        run("B IsAuthorized").assertHas("return false")

        // The Unity front end answers a 401 with the SDK's own message, in the language set.
        login()
        run("""B SetLanguage ["en"]""")
        signOutAtServer()
        run("B FetchUserProfile").assertHas("failure 401 Your login has expired. Please log in again.")

        login()
        run("""B SetLanguage ["zh-CN"]""")
        signOutAtServer()
        run("B FetchUserProfile").assertHas("failure 401 登录已过期，请重新登录")
    }
}
