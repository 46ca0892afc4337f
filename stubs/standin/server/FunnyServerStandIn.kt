/*
 * Stand-in for the SDK's backend, for local runs and tests: a plain HTTP server on localhost
 * (the JDK's com.sun.net.httpserver) that answers the SDK's endpoints from StandInState. Routes
 * sit at the host root, so the SDK's paths with and without a leading slash both reach /v1/...
 * A success is 200 with a JSON body, or 204 for the calls the SDK reads no body from; a refusal
 * is its HTTP status with {"code": <app code>, "message": <text>}; an unknown route is 404.
 * What a real service would send elsewhere (the verification code it mails, an order it makes)
 * goes to log.
 *   val port = FunnyServerStandIn.start()   // then point funnysdk.server at http://localhost:<port>/
 */
package standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FunnyServerStandIn {

    /** Where the stand-in tells what a real service would send elsewhere. */
    @JvmStatic
    var log: (String) -> Unit = { println("server $it") }

    /** The clock minors' play time runs on; a test may set it to the device's (virtual) clock. */
    @JvmStatic
    var clock: () -> Long = { System.currentTimeMillis() }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val state = StandInState { log(it) }.apply { load() }
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    private class Call(val exchange: HttpExchange, val query: Map<String, String>, val body: JsonObject) {
        /** The token of an "Authorization: Bearer <token>" header, if any. */
        val bearer: String?
            get() = exchange.requestHeaders.getFirst("Authorization")
                ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

        /** The pay calls' signing headers, which the stand-in logs but does not check. */
        val signing: String
            get() = listOf("timestamp", "nonce", "sign").joinToString(", ") {
                it + "=" + (exchange.requestHeaders.getFirst(it) ?: "-")
            }
    }

    private val routes: Map<String, (Call) -> Any?> = mapOf(
        "GET /v1/app/init_info" to { c -> state.initInfo(c.query) },
        "GET /v1/common/ticket" to { c -> state.ticket(c.query) },
        "POST /v1/common/create_code" to { c -> state.createCode(c.body) },
        "POST /v1/account/signup" to { c -> state.signUp(c.body) },
        "POST /v1/account/login_by_password" to { c -> state.loginByPassword(c.body) },
        "POST /v1/account/login_by_chk_code" to { c -> state.loginByCode(c.body) },
        "POST /v1/account/login_by_guest" to { c -> state.loginByGuest(c.body) },
        "POST /v1/account/login_by_facebook" to { c -> state.loginByProvider(c.body, StandInState.FACEBOOK) },
        "POST /v1/account/login_by_twitter" to { c -> state.loginByProvider(c.body, StandInState.TWITTER) },
        "POST /v1/account/login_by_google_play" to { c -> state.loginByProvider(c.body, StandInState.GOOGLE) },
        "POST /v1/account/login_by_wechat" to { c -> state.loginByProvider(c.body, StandInState.WECHAT) },
        "POST /v1/account/login_by_qq" to { c -> state.loginByProvider(c.body, StandInState.QQ) },
        "POST /v1/account/login_by_taptap" to { c -> state.loginByProvider(c.body, StandInState.TAPTAP) },
        "POST /v1/account/third_party_bind_account" to { c -> state.thirdPartyBindAccount(c.body) },
        "POST /v1/account/change_password" to { c -> state.changePassword(c.body) },
        "POST /v1/account/refresh_token" to { c -> state.refreshToken(c.body) },
        "POST /v1/account/sign_out" to { c -> state.signOut(c.body) },
        "POST /v1/account/code2token" to { c -> state.codeToToken(c.body) },
        "POST /v1/native/token2code" to { c -> state.tokenToCode(c.bearer) },
        "POST /v1/native/verify_limits" to { c -> state.verifyLimits(c.bearer, c.body) },
        "GET /v1/native/profile" to { c -> state.profile(c.bearer) },
        "GET /v1/native/minor_info" to { c -> state.minorInfo(c.bearer) },
        "POST /v1/native/recall_delete" to { c -> state.recallDelete(c.bearer) },
        "GET /v1/native/redirect" to { c -> mapOf("location" to baseUrl(c) + "web/?" + c.exchange.requestURI.rawQuery.orEmpty()) },
        "GET /v1/profile" to { c -> state.privateInfo(c.bearer) },
        "PUT /v1/profile" to { c -> state.putPrivateInfo(c.bearer, c.body) },
        "GET /v1/pc/info" to { c -> state.pcInfo(c.bearer) },
        "GET /v1/account/oauth" to { c -> state.oauthItems(c.bearer, c.query) },
        "POST /v1/account/bind_account" to { c -> state.bindAccount(c.bearer, c.body) },
        "POST /v1/account/bind_google_play" to { c -> state.bindProvider(c.bearer, c.body, StandInState.GOOGLE) },
        "POST /v1/account/bind_facebook" to { c -> state.bindProvider(c.bearer, c.body, StandInState.FACEBOOK) },
        "POST /v1/account/bind_twitter" to { c -> state.bindProvider(c.bearer, c.body, StandInState.TWITTER) },
        "POST /v1/account/bind_qq" to { c -> state.bindProvider(c.bearer, c.body, StandInState.QQ) },
        "POST /v1/account/bind_wechat" to { c -> state.bindProvider(c.bearer, c.body, StandInState.WECHAT) },
        "POST /v1/account/bind_apple_id" to { c -> state.bindProvider(c.bearer, c.body, StandInState.APPLE) },
        "POST /v1/account/unbind_oauth" to { c -> state.unbind(c.bearer, c.body) },
        "POST /v1/pay/create_order" to { c -> state.createOrder(c.body, c.signing) },
        "POST /v1/pay/verify_order" to { c -> state.verifyOrder(c.body, c.signing) },
        "GET /v1/oauth2/id_configuration" to { c ->
            mapOf("issuer" to baseUrl(c), "jwks_uri" to baseUrl(c) + "v1/oauth2/jwks")
        },
        "GET /v1/oauth2/jwks" to { _ -> mapOf("keys" to listOf<Any>()) },
        "GET /v1/app_announcement/layout" to { c -> state.announcementLayout(c.query, baseUrl(c)) },
        "GET /v1/app_announcement/content" to { c -> state.announcementContent(c.query) }
    )

    /** Starts the server on localhost and returns its port; a second start returns the running port. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): Int {
        server?.let { return it.address.port }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "funny-server-stand-in").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return http.address.port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Back to the seed data: accounts as the data file has them, no codes, tokens or orders. */
    @JvmStatic
    fun reset() {
        synchronized(state) { state.load() }
    }

    private fun handle(exchange: HttpExchange) {
        var status: Int
        var answer: Any?
        try {
            // From the request line as sent: java.net.URI would read "//v1/..." as a host.
            val raw = exchange.requestURI.toString().substringBefore('?').substringAfter("://").let {
                if (exchange.requestURI.scheme != null) "/" + it.substringAfter('/', "") else it
            }
            val path = URLDecoder.decode(raw, "UTF-8").replace(Regex("/+"), "/").trimEnd('/')
            val route = routes[exchange.requestMethod + " " + path]
                ?: StandInState.fail(404, StandInState.NO_ROUTE, "no route ${exchange.requestMethod} $path")
            val call = Call(exchange, query(exchange.requestURI.rawQuery), body(exchange))
            answer = synchronized(state) { route(call) }
            status = if (answer == null) 204 else 200
        } catch (e: StandInError) {
            status = e.status
            answer = mapOf("code" to e.code, "message" to e.message)
        } catch (e: Exception) {
            status = 500
            answer = mapOf("code" to 50000, "message" to e.toString())
        }
        try {
            if (answer == null) {
                exchange.sendResponseHeaders(status, -1)
            } else {
                val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
        } finally {
            exchange.close()
        }
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject()
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (type.startsWith("application/x-www-form-urlencoded") && !text.trimStart().startsWith("{")) {
            return JsonObject().apply { query(text).forEach { (key, value) -> addProperty(key, value) } }
        }
        val json = try { JsonParser.parseString(text) } catch (e: Exception) { null }
        if (json == null || !json.isJsonObject) StandInState.fail(400, StandInState.BAD_INPUT, "the body is not a JSON object")
        return json.asJsonObject
    }

    /** This server's own address (the SDK's Host header names the host without the port). */
    private fun baseUrl(call: Call) = "http://localhost:" + call.exchange.localAddress.port + "/"
}
