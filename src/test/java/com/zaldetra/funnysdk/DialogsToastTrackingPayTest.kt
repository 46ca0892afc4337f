package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.auth.entity.CreateOrderParam
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam
import com.sun.net.httpserver.HttpServer
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.internal.nwclient.core.RetryInterceptor
import com.zaldetra.funnysdk.unitywrapper.FunnySdkWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest

/** Feedback, protocol and agreements, toast and alert, tracking, payment orders. */
class DialogsToastTrackingPayTest : HostTest() {

    @Test
    fun feedbackOpensOnTheFeedbackPageForThePlayerAndCloses() {
        val lines = run(
            "A setupSDK",
            """A openFeedback {"taskID":"t1","parameters":{"playerID":"p1"}}""",
            """page getConfig {"callback":"onConfig"}""",
            "nav funnyapp://close",
            """B OpenFeedback ["p2"]""",
            "nav funnyapp://logout",
            "B OpenFeedback"
        )
        assertEquals(3, lines.count { it.startsWith("webview ") && it.contains("/web/feedback/") })
        // The getConfig bridge call is answered through the callback it names, carrying the first
        // open's playerID as gameRoleId.
        assertTrue(lines.any { it.startsWith("webview javascript:onConfig('getConfig',") && it.contains(""""gameRoleId":"p1"""") })
        assertEquals(3, lines.count { it == "event event.open.feedback" })
        assertEquals(2, lines.count { it == "event event.close.feedback" })
        // Only two closes came, so the last event is the third open.
        assertEquals("event event.open.feedback", lines.last { it.startsWith("event ") })
    }

    @Test
    fun protocolReportsTheAnswerAndRemembersAgreement() {
        val open = """A openProtocol {"taskID":"p","parameters":{}}"""
        run("A setupSDK")
        val closed = run(open, "nav funnyapp://close")
        closed.assertHas("webview http://localhost")
        // Leaving the page without agreeing, by close or by logout, reports false.
        assertEquals("event event.open.protocol false", closed.line("event "))
        assertEquals("event event.open.protocol false", run(open, "nav funnyapp://logout").line("event "))
        val agreed = run(open, "page agreeProtocol {}")
        assertEquals("event event.open.protocol true", agreed.line("event "))
        val again = run(open)
        // Once agreed, opening answers true at once and loads no page: the only line is the event.
        assertEquals(listOf("event event.open.protocol true"), again)

        val privacy = run("B OpenPrivacyProtocol").line("webview ")
        // The privacy page URL carries the client id and ends with category SECRET; the user
        // agreement ends with USER.
        assertTrue(privacy, privacy.contains("/protocol/index.html?") && privacy.contains("client_id=10001") && privacy.endsWith("category=SECRET"))
        assertTrue(run("B OpenUserAgreenment").line("webview ").endsWith("category=USER"))
    }

    @Test
    fun toastsShowTheirTextAndTheAlertClosesOnItsButton() {
        run("A setupSDK")
        run("""A showToast {"taskID":"t1","parameters":{"message":"hello","time":1500.0}}""").assertHas("toast hello")
        // A direct static call is not a host command, so the test runs the host until quiet before
        // reading its lines.
        FunnySdkWrapper.showToast("from static")
        host.runUntilQuiet()
        assertTrue(host.lines.contains("toast from static"))

        assertEquals("dialog Rules | Play fair", run("""A showAlert {"taskID":"t2","parameters":{"title":"Rules","content":"Play fair"}}""").line("dialog "))
        // Pressing OK brings back no line and dismisses the alert.
        assertEquals(emptyList<String>(), run("press OK"))
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun sdkEventsAndTheGamesTrackDataReachTheAnalyzer() {
        // SDK init's event: StartTest (reported once per process); a login's result: MinorPlayTimeTest.
        run("A setupSDK")
        // Opening feedback tracks its own page_open, so the game's TrackData is checked against
        // the same event name.
        run("B OpenFeedback").assertHas("""track sdk_page_open {"page":702""")
        run("""B TrackData ["{\"page\":4242}","sdk_page_open"]""").assertHas("""track sdk_page_open {"page":4242""")
        // An unknown event name produces no track line.
        assertEquals(emptyList<String>(), run("""B TrackData ["{\"page\":4343}","no_such_event"]"""))
    }

    @Test
    fun ordersAreMadeAtTheServerAndVerifiedUnpaid() {
        run("A setupSDK")
        // Lines before this index are skipped, so awaitLine sees only this order's server log.
        val from = host.lines.size
        val order = FunnyApi.createOrderId(
            CreateOrderParam(game_uid = "g7", gameArea = "s1", productId = "gem.100", quantity = 2, money = "1.99", currency = "USD", userId = "1000001", app_id = "10001")
        )
        assertTrue(order.isSuccess)
        val orderId = order.responseData.order_id
        val verified = FunnyApi.verifyOrder(VerifyOrderParam(orderId = orderId, device_id = "d1", receipt = "r1", userId = "1000001", app_id = "10001", txId = "tx1", product_id = "gem.100", mainland = false))
        assertTrue(verified.isSuccess)
        assertEquals(1, verified.responseData.retcode)
        // The server logs on its own thread, so the test polls until the check line appears.
        val server = awaitLine("server order $orderId checked", from)
        server.assertHas("server order $orderId made: gem.100 x2 for 1.99 USD, user 1000001, game g7@s1")
        // The SDK's verify call sent no timestamp, nonce or sign headers.
        assertTrue(server.line("server order $orderId checked").endsWith("not paid (timestamp=-, nonce=-, sign=-)"))
    }

    /** RetryInterceptor's rule for /v1/pay: a 5xx or 400 answer sends the request once more, signed afresh. */
    @Test
    fun aPayRequestThatFailsIsSentOnceMoreSigned() {
        // Each request received adds its timestamp, nonce and sign headers, or null where one is
        // missing.
        val headers = mutableListOf<Map<String, String?>>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.requestBody.readBytes()
            headers += listOf("timestamp", "nonce", "sign").associateWith { exchange.requestHeaders.getFirst(it) }
            // Only the first verify_order attempt gets 500; when the second arrives the list
            // already holds two entries, so it gets 200.
            val status = if (exchange.requestURI.path == "/v1/pay/verify_order" && headers.size == 1) 500 else 200
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
        try {
            // The interceptor sits on a bare client, so it alone adds any retry or signature.
            val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor()).build()
            val body = """{"order_id":"o1"}"""
            val base = "http://localhost:${server.address.port}"
            val post = { path: String -> Request.Builder().url(base + path).post(RequestBody.create(MediaType.get("application/json"), body)).build() }

            // The caller sees only the second attempt's 200.
            assertEquals(200, client.newCall(post("/v1/pay/verify_order")).execute().code())
            assertEquals(2, headers.size)
            assertNull(headers[0]["sign"])
            val resent = headers[1]
            // The expected sign is the SHA-256 of timestamp, then nonce, then body, as the retried
            // request sent them, written as lowercase two-digit hex per byte (64 characters).
            val digest = MessageDigest.getInstance("SHA-256").digest((resent["timestamp"] + resent["nonce"] + body).toByteArray())
            assertEquals(digest.joinToString("") { "%02x".format(it) }, resent["sign"])

            headers.clear()
            client.newCall(post("/v1/pay/create_order")).execute()
            // create_order is answered 200 at once, so it is sent just once.
            assertEquals(1, headers.size)
        } finally {
            server.stop(0)
        }
    }

    /** A pay request that fails on every attempt gives the caller the last answer, or the last network error. */
    @Test
    fun aPayRequestThatKeepsFailingGivesTheLastAnswerOrError() {
        var sent = 0
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.requestBody.readBytes()
            sent++
            val answer = """{"message":"no such order"}""".toByteArray()
            // verify_order always gets 404 and any other path 503, each with the same body.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/v1/pay/verify_order") 404 else 503, answer.size.toLong())
            exchange.responseBody.write(answer)
            exchange.close()
        }
        server.start()
        // The client is made outside try so it can still be used after the server stops.
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor()).build()
        val post = { path: String -> Request.Builder().url("http://localhost:${server.address.port}$path").post(RequestBody.create(MediaType.get("application/json"), "{}")).build() }
        try {
            for ((path, status) in listOf("/v1/pay/verify_order" to 404, "/v1/pay/create_order" to 503)) {
                sent = 0
                client.newCall(post(path)).execute().use {
                    assertEquals(status, it.code())
                    assertEquals("""{"message":"no such order"}""", it.body()!!.string())
                }
                // Both 404 and 503 were sent twice, and the second answer, body included, reached
                // the caller.
                assertEquals(2, sent)
            }
        } finally {
            server.stop(0)
        }
        // The server is gone: the connection is refused on both attempts.
        assertThrows(IOException::class.java) { client.newCall(post("/v1/pay/create_order")).execute() }
    }
}
