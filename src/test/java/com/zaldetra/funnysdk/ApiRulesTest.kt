package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.api.login.LoginByPwd
import com.zaldetra.funnysdk.api.login.LoginByPwdRequestParam
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.internal.AccessTokenCache
import com.zaldetra.funnysdk.internal.InternalAccessToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/**
 * The rules the network jobs rest on, through the SDK's own classes against the server
 * stand-in: an answer turned into FunnyApiResponse, and a refused token refreshed and the call
 * made once more (FunnyApiClientBuilder's proxy over the @TokenAutoRefresh methods).
 */
class ApiRulesTest : HostTest() {

    private fun login(password: String) =
        LoginByPwd().request(LoginByPwdRequestParam(account = "alice@example.com", app_id = "10001", password = password))

    @Test
    fun answersBecomeResponsesAndARefusedTokenIsRefreshedOnce() {
        run("A setupSDK")

        // An error: its HTTP code, the app code and message of the body.
        val refused = login("not-her-password")
        assertEquals(FunnyApiResponseCode.SERVER_ERROR, refused.responseCode)
        assertEquals(400, refused.errorData.httpResponseCode)
        assertEquals(40001, refused.errorData.statusCode)
        assertEquals("wrong account or password", refused.errorData.message)

        // A success: the body as the response's data (and the token cached).
        val answer = login("alice-pass-1")
        assertTrue(answer.isSuccess)
        val cache = AccessTokenCache(RuntimeEnvironment.getApplication(), "10001")
        val cached = cache.accessToken
        assertEquals(answer.responseData.access_token, cached.accessToken)

        // The cached access token goes stale while its refresh token stays good.
        cache.saveAccessToken(InternalAccessToken("at-stale", cached.expiresInMillis, cached.issuedClientTimeMillis, cached.refreshToken))
        val profile = FunnyApi.getProfile()
        assertTrue(profile.toString(), profile.isSuccess)
        assertEquals("1000001", profile.responseData.userId)
        val fresh = cache.accessToken
        assertNotEquals("at-stale", fresh.accessToken)
        assertNotEquals(cached.refreshToken, fresh.refreshToken)
        // The old refresh token was used up by the one refresh.
        assertEquals(401, refresh(cached.refreshToken))
    }

    private fun refresh(refreshToken: String): Int {
        val connection = URL(System.getProperty("funnysdk.server") + "v1/account/refresh_token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"grant_type":"refresh_token","refresh_token":"$refreshToken","client_id":"10001"}""".toByteArray())
        }
        return connection.responseCode
    }
}
