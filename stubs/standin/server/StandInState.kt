/*
 * Stand-in for the SDK's backend, for local runs and tests: the sign-in service's state and rules.
 * Apps, accounts, limits and announcements are seeded from server-data.json (on the class path);
 * verification codes, tokens, bind codes, tickets and orders live only in memory. Every answer is
 * built from the request and this state. Refusals are thrown as StandInError, which the server
 * turns into an HTTP status and the body {"code": <app code>, "message": <text>}.
 * Passwords are kept as the SDK sends them, an MD5 hex digest; the data file gives the seed
 * passwords in clear and they are digested on load. Times given to the SDK: expires_in in
 * milliseconds, deadline and unblocked_at in epoch seconds, remain_time in seconds.
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

class StandInError(val status: Int, val code: Int, message: String) : Exception(message)

/** The data file's shape. Each class has defaults for every field, so Gson fills in what is absent. */
internal class ServerData(
    var token_lifetime_ms: Long = 2 * 60 * 60 * 1000L,
    var code_lifetime_ms: Long = 10 * 60 * 1000L,
    var apps: List<App> = listOf(),
    var accounts: MutableList<Account> = mutableListOf()
)

internal class App(
    var app_id: String = "",
    var package_name: String = "",
    var auth_items: List<AuthItem> = listOf(),
    var pay_items: List<PayItem> = listOf(),
    var provide_user_info_enable: Boolean = false,
    var nppa_enable: Boolean = false,
    /** Provider categories whose new accounts must first be tied to a phone (bind_account). */
    var bind_phone_categories: List<Int> = listOf(),
    var new_accounts_mainland: Boolean = false,
    /** Daily play time of a minor who has no time of their own in the data file. */
    var minor_play_seconds: Int = 3600,
    var allow_list: AllowList = AllowList(),
    var activation: Activation = Activation(),
    /** Mainland accounts without an identity card on record must give one. */
    var real_name_required: Boolean = false,
    var announcements: List<Announcement> = listOf()
)

/** region: "mainland", "global" or "both"; account/oauth lists the providers of the asked region. */
internal class AuthItem(var category: Int = 0, var enable: Boolean = false, var region: String = "both")

internal class PayItem(var id: String = "", var client_id: String = "", var enable: Boolean = false, var category: Int = 0)

/** accounts: login names or user ids; new accounts join the list when admit_new_accounts is set. */
internal class AllowList(
    var enable: Boolean = false,
    var admit_new_accounts: Boolean = false,
    var accounts: MutableList<String> = mutableListOf()
)

/** codes: the activation codes the app knows; accounts: who must give one before logging in. */
internal class Activation(var codes: List<String> = listOf(), var accounts: List<String> = listOf())

internal class Announcement(
    var id: String = "",
    var title: String = "",
    var banner: String = "",
    var content: String = "",
    /** Unix seconds; an announcement shows once its start has come. */
    var start_at: Long = 0,
    var modify_at: Long = 0
)

internal class Account(
    var user_id: String = "",
    /** The login name, an e-mail address or a phone number; empty for guests and provider accounts. */
    var account: String = "",
    var password: String = "",
    var nickname: String = "",
    var guest_id: String = "",
    var mainland: Boolean = false,
    var card_name: String = "",
    var card_id: String = "",
    var activation_code: String = "",
    var sex: String = "",
    var birthday: String = "",
    /** A minor's play time left today, in seconds; -1 takes the app's minor_play_seconds. */
    var remain_time: Int = -1,
    var delete_in_days: Int = 0,
    var blocked_days: Int = 0,
    var bindings: MutableList<Binding> = mutableListOf()
) {
    /** Epoch seconds; 0 when the account is not pending deletion. */
    @Transient
    var deleteDeadline = 0L

    /** Epoch seconds; 0 when the account is not blocked. */
    @Transient
    var blockedUntil = 0L

    /** When the first minor_info of this run was asked, in milliseconds; 0 before. */
    @Transient
    var playStartedAt = 0L
}

internal class Binding(var id: String = "", var category: Int = 0, var identity: String = "", var nickname: String = "")

internal class StandInState(private val log: (String) -> Unit) {

    private class Token(val access: String, val refresh: String, val userId: String, val appId: String, val expiresAt: Long) {
        var revoked = false
    }

    private class PendingCode(val code: String, val expiresAt: Long)

    private class PendingBind(val appId: String, val category: Int, val identity: String, val nickname: String)

    private class Order(val orderId: String, val appId: String, val userId: String, val productId: String)

    private val gson = Gson()
    private val random = SecureRandom()
    private var data = ServerData()
    private var nextUserId = 1L
    private var nextBindingId = 1L
    private var nextOrderId = 1L
    private val codes = HashMap<String, PendingCode>()
    private val tokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, Token>()
    private val tokenCodes = HashMap<String, Token>()
    private val bindCodes = HashMap<String, PendingBind>()
    private val tickets = HashSet<String>()
    private val orders = HashMap<String, Order>()

    /** Back to the seed data, with every code, token, ticket and order dropped. */
    fun load() {
        val stream = javaClass.getResourceAsStream(SEED) ?: throw IllegalStateException("$SEED is not on the class path")
        data = InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson(it, ServerData::class.java) }
        val now = System.currentTimeMillis()
        for (account in data.accounts) {
            account.password = if (account.password.isEmpty()) "" else md5(account.password)
            if (account.delete_in_days > 0) account.deleteDeadline = now / 1000 + account.delete_in_days * DAY_SECONDS
            if (account.blocked_days > 0) account.blockedUntil = now / 1000 + account.blocked_days * DAY_SECONDS
        }
        nextUserId = (data.accounts.mapNotNull { it.user_id.toLongOrNull() }.maxOrNull() ?: 1000000L) + 1
        nextBindingId = 1L
        data.accounts.flatMap { it.bindings }.forEach { if (it.id.isEmpty()) it.id = newBindingId() }
        nextOrderId = 1L
        codes.clear()
        tokens.clear()
        refreshTokens.clear()
        tokenCodes.clear()
        bindCodes.clear()
        tickets.clear()
        orders.clear()
    }

    // ---- app ----

    fun initInfo(query: Map<String, String>): Any {
        val app = app(query["app_id"] ?: "")
        val packageName = query["package_name"] ?: ""
        if (packageName.isNotEmpty() && app.package_name.isNotEmpty() && packageName != app.package_name) {
            log("init_info: package $packageName is not app ${app.app_id}'s ${app.package_name}")
        }
        return mapOf(
            "app_auth_item" to app.auth_items.map { mapOf("category" to it.category, "enable" to it.enable) },
            "app_pay_item" to app.pay_items.map {
                mapOf("id" to it.id, "client_id" to it.client_id, "enable" to it.enable, "category" to it.category)
            },
            "provide_user_info_enable" to app.provide_user_info_enable,
            "nppa_enable" to app.nppa_enable
        )
    }

    fun ticket(query: Map<String, String>): Any {
        app(query["client_id"] ?: "")
        val ticket = "tk" + randomText(24)
        tickets.add(ticket)
        return mapOf("ticket" to ticket)
    }

    // ---- codes, sign-up and logins ----

    fun createCode(body: JsonObject): Any {
        val ticket = body.text("ticket")
        if (ticket.isNotEmpty() && !tickets.remove(ticket)) fail(400, BAD_INPUT, "unknown ticket")
        var name = body.text("account").trim()
        if (name.isEmpty()) {
            // A signed-in user may ask for a code for their own login name.
            val token = tokens[body.text("access_token")]
            if (token != null && isLive(token)) name = user(token.userId).account
        }
        if (name.isEmpty()) fail(400, BAD_INPUT, "account is required")
        val code = (0 until 6).map { random.nextInt(10) }.joinToString("")
        codes[name.lowercase()] = PendingCode(code, System.currentTimeMillis() + data.code_lifetime_ms)
        log("code $code for $name (action ${body.text("code_action")}, category ${body.text("code_category")})")
        // A fresh ticket for the next ask.
        val next = "tk" + randomText(24)
        tickets.add(next)
        return mapOf("ticket" to next)
    }

    fun signUp(body: JsonObject): Any {
        val app = app(body.text("app_id"))
        val name = required(body, "account").trim()
        val password = required(body, "password")
        checkCode(name, body.text("chk_code"))
        if (byName(name) != null) fail(400, ACCOUNT_EXISTS, "account $name already exists")
        val account = newAccount(app, name)
        account.password = password
        return loginAnswer(account, app, true)
    }

    fun loginByPassword(body: JsonObject): Any {
        val app = app(body.text("app_id"))
        val account = byName(required(body, "account").trim())
        if (account == null || account.password.isEmpty() || account.password != body.text("password")) {
            fail(400, WRONG_PASSWORD, "wrong account or password")
        }
        return loginAnswer(account, app, false)
    }

    fun loginByCode(body: JsonObject): Any {
        val app = app(body.text("app_id"))
        val name = required(body, "account").trim()
        checkCode(name, body.text("chk_code"))
        val known = byName(name)
        return loginAnswer(known ?: newAccount(app, name), app, known == null)
    }

    fun changePassword(body: JsonObject): Any {
        val app = app(body.text("app_id"))
        val name = required(body, "account").trim()
        val password = required(body, "password")
        val account = byName(name) ?: fail(400, NO_ACCOUNT, "no account $name")
        checkCode(name, body.text("chk_code"))
        account.password = password
        return loginAnswer(account, app, false)
    }

    fun loginByGuest(body: JsonObject): Any {
        val app = app(body.text("app_id"))
        val guestId = required(body, "guest_id")
        val known = data.accounts.find { it.guest_id == guestId }
        val account = known ?: newAccount(app, "").also { it.guest_id = guestId }
        return loginAnswer(account, app, known == null)
    }

    /**
     * Finds the account that the provider identity is bound to, or makes one; for a category the
     * app lists in bind_phone_categories a new identity gets a bind code instead of an account.
     */
    fun loginByProvider(body: JsonObject, category: Int): Any {
        val app = app(body.text("app_id"))
        val identity = identity(body, category)
        val nickname = body.text("correlated_name").ifEmpty { PROVIDERS[category] + " " + identity.take(8) }
        val known = boundTo(category, identity)
        if (known != null) return loginAnswer(known, app, false)
        if (category in app.bind_phone_categories) {
            val bindCode = "bc" + randomText(24)
            bindCodes[bindCode] = PendingBind(app.app_id, category, identity, nickname)
            return mapOf(
                "bind_account" to true, "bind_account_code" to bindCode, "is_register" to true,
                "expires_in" to 0, "refresh_token" to "", "token_code" to ""
            )
        }
        val account = newAccount(app, "")
        account.nickname = nickname
        account.bindings.add(Binding(newBindingId(), category, identity, nickname))
        return loginAnswer(account, app, true)
    }

    /** Ties a provider identity that got a bind code to the phone account, made when new. */
    fun thirdPartyBindAccount(body: JsonObject): Any {
        val app = app(body.text("app_id"))
        val phone = required(body, "account").trim()
        val pending = bindCodes[body.text("bind_account_code")]
        if (pending == null || pending.appId != app.app_id) fail(400, BAD_INPUT, "unknown bind_account_code")
        checkCode(phone, body.text("chk_code"))
        bindCodes.remove(body.text("bind_account_code"))
        if (boundTo(pending.category, pending.identity) != null) {
            fail(400, ALREADY_BOUND, "this ${PROVIDERS[pending.category]} account is bound to another account")
        }
        val known = byName(phone)
        val account = known ?: newAccount(app, phone).also { it.nickname = pending.nickname }
        if (account.bindings.any { it.category == pending.category }) {
            fail(400, ALREADY_BOUND, "$phone already has a ${PROVIDERS[pending.category]} account bound")
        }
        account.bindings.add(Binding(newBindingId(), pending.category, pending.identity, pending.nickname))
        return loginAnswer(account, app, known == null)
    }

    // ---- tokens ----

    fun refreshToken(body: JsonObject): Any {
        if (body.text("grant_type") != "refresh_token") fail(400, BAD_INPUT, "grant_type must be refresh_token")
        val old = refreshTokens[body.text("refresh_token")] ?: fail(401, BAD_TOKEN, "unknown refresh token")
        if (old.appId != body.text("client_id")) fail(400, BAD_INPUT, "refresh token of another client")
        refreshTokens.remove(old.refresh)
        val token = issue(user(old.userId), old.appId)
        return mapOf("access_token" to token.access, "refresh_token" to token.refresh, "expires_in" to data.token_lifetime_ms)
    }

    /** Revoking a token that is unknown or already gone is no error (as in OAuth's revocation). */
    fun signOut(body: JsonObject): Any? {
        tokens[body.text("access_token")]?.let {
            it.revoked = true
            refreshTokens.remove(it.refresh)
        }
        return null
    }

    fun tokenToCode(bearer: String?): Any {
        val token = token(bearer)
        val code = "tc" + randomText(24)
        tokenCodes[code] = token
        return mapOf("token_code" to code)
    }

    fun codeToToken(body: JsonObject): Any {
        val old = tokenCodes.remove(body.text("token_code")) ?: fail(400, BAD_INPUT, "unknown token_code")
        val token = issue(user(old.userId), old.appId)
        return mapOf("access_token" to token.access, "refresh_token" to token.refresh, "expires_in" to data.token_lifetime_ms)
    }

    // ---- limits, profile, minors ----

    /**
     * Records an activation code or an identity card when the body carries one, then answers the
     * first limit that still holds: 2004 blocked, 1000 not on the allow list, 2001 no activation
     * code, 2003 no real name; 1 when none does.
     */
    fun verifyLimits(bearer: String?, body: JsonObject): Any {
        val token = token(bearer)
        val account = user(token.userId)
        val app = app(token.appId)
        if (body.has("activation_code")) {
            val code = body.text("activation_code").trim()
            val usedBy = data.accounts.find { it.activation_code == code }
            if (code !in app.activation.codes || (usedBy != null && usedBy !== account)) {
                fail(400, BAD_ACTIVATION_CODE, "unknown or used activation code")
            }
            account.activation_code = code
        }
        if (body.has("card_name") || body.has("card_id")) {
            val name = body.text("card_name").trim()
            val id = body.text("card_id").trim().uppercase()
            if (name.isEmpty() || cardBirthday(id) == null) fail(400, BAD_CARD, "invalid name or identity card number")
            account.card_name = name
            account.card_id = id
        }
        val retCode = when {
            account.blockedUntil > System.currentTimeMillis() / 1000 -> 2004
            app.allow_list.enable && account.account !in app.allow_list.accounts
                    && account.user_id !in app.allow_list.accounts -> 1000
            (account.account in app.activation.accounts || account.user_id in app.activation.accounts)
                    && account.activation_code.isEmpty() -> 2001
            app.real_name_required && account.mainland && account.card_id.isEmpty() -> 2003
            else -> 1
        }
        val pass = retCode == 1
        return mapOf(
            "ret_code" to retCode,
            "oauth_access_token" to (if (pass) token.access else ""),
            "expires_in" to (if (pass) token.expiresAt - System.currentTimeMillis() else 0L)
        )
    }

    fun profile(bearer: String?): Any {
        val token = token(bearer)
        val account = user(token.userId)
        return mapOf(
            "user_id" to account.user_id,
            "display_name" to account.nickname.ifEmpty { account.account.ifEmpty { "Guest " + account.user_id } },
            "picture_url" to "",
            "status_message" to "",
            "delete_flag" to (account.deleteDeadline > 0),
            "deadline" to account.deleteDeadline,
            "account" to account.account,
            "mainland" to account.mainland,
            // An app that does not provide user info gives none.
            "private_info" to (if (app(token.appId).provide_user_info_enable) mapOf("sex" to account.sex, "birthday" to account.birthday) else null),
            "guest" to isGuest(account)
        )
    }

    /** A minor is one whose identity card says under 18; their time runs from the first ask. */
    fun minorInfo(bearer: String?): Any {
        val token = token(bearer)
        val account = user(token.userId)
        val birthday = cardBirthday(account.card_id)
        val minor = birthday != null && ageOf(birthday) < 18
        var remain = 0
        if (minor) {
            val now = FunnyServerStandIn.clock()
            if (account.playStartedAt == 0L) account.playStartedAt = now
            val allowance = if (account.remain_time >= 0) account.remain_time else app(token.appId).minor_play_seconds
            remain = maxOf(0, allowance - ((now - account.playStartedAt) / 1000).toInt())
        }
        return mapOf("remain_time" to remain, "minor_flag" to minor)
    }

    fun recallDelete(bearer: String?): Any? {
        val account = user(token(bearer).userId)
        if (account.deleteDeadline == 0L) fail(400, BAD_INPUT, "the account is not pending deletion")
        account.deleteDeadline = 0L
        account.delete_in_days = 0
        return null
    }

    fun privateInfo(bearer: String?): Any {
        val account = user(token(bearer).userId)
        return mapOf("sex" to account.sex, "birthday" to account.birthday)
    }

    fun putPrivateInfo(bearer: String?, body: JsonObject): Any? {
        val account = user(token(bearer).userId)
        val birthday = body.text("birthday")
        if (birthday.isNotEmpty() && parseDate(birthday, "yyyy-MM-dd") == null) fail(400, BAD_INPUT, "birthday must be yyyy-MM-dd")
        account.sex = body.text("sex")
        account.birthday = birthday
        return null
    }

    fun pcInfo(bearer: String?): Any {
        val account = user(token(bearer).userId)
        return mapOf("account" to account.account, "deadline" to account.deleteDeadline, "unblocked_at" to account.blockedUntil)
    }

    // ---- bindings ----

    /** The providers of the asked region that the app offers, each with this account's binding. */
    fun oauthItems(bearer: String?, query: Map<String, String>): Any {
        val token = token(bearer)
        val account = user(token.userId)
        val region = if (query["mainland"] == "true") "mainland" else "global"
        val items = app(token.appId).auth_items
            .filter { it.enable && it.category in PROVIDERS && (it.region == "both" || it.region == region) }
            .map { item ->
                val binding = account.bindings.find { it.category == item.category }
                mapOf(
                    "id" to (binding?.id ?: ""), "category" to item.category,
                    "bind" to (binding != null), "nickname" to (binding?.nickname ?: "")
                )
            }
        return mapOf("oauth_items" to items)
    }

    /** A guest (or provider-only account) takes a login name and password. */
    fun bindAccount(bearer: String?, body: JsonObject): Any? {
        val account = user(token(bearer).userId)
        val name = required(body, "new_account").trim()
        val password = required(body, "password")
        if (account.account.isNotEmpty()) fail(400, BAD_INPUT, "the account already has a login name")
        if (byName(name) != null) fail(400, ACCOUNT_EXISTS, "account $name already exists")
        checkCode(name, body.text("chk_code"))
        account.account = name
        account.password = password
        return null
    }

    fun bindProvider(bearer: String?, body: JsonObject, category: Int): Any? {
        val account = user(token(bearer).userId)
        val identity = identity(body, category)
        val owner = boundTo(category, identity)
        if (owner != null && owner !== account) {
            fail(400, ALREADY_BOUND, "this ${PROVIDERS[category]} account is bound to another account")
        }
        if (owner == null && account.bindings.any { it.category == category }) {
            fail(400, ALREADY_BOUND, "a ${PROVIDERS[category]} account is already bound; unbind it first")
        }
        if (owner == null) {
            val nickname = body.text("correlated_name").ifEmpty { PROVIDERS[category] + " " + identity.take(8) }
            account.bindings.add(Binding(newBindingId(), category, identity, nickname))
        }
        return null
    }

    fun unbind(bearer: String?, body: JsonObject): Any? {
        val account = user(token(bearer).userId)
        val id = required(body, "id")
        if (!account.bindings.removeIf { it.id == id }) fail(400, NO_BINDING, "no binding $id on this account")
        return null
    }

    // ---- pay (a billing stand-in: orders are made, never paid) ----

    fun createOrder(body: JsonObject, signing: String): Any {
        val appId = body.text("app_id")
        if (appId.isNotEmpty()) {
            val category = body.number("pay_category", 2)
            if (app(appId).pay_items.none { it.enable && it.category == category }) {
                fail(400, BAD_INPUT, "pay category $category is not enabled for app $appId")
            }
        }
        val productId = required(body, "product_id")
        val quantity = body.number("quantity", 1)
        if (quantity < 1) fail(400, BAD_INPUT, "quantity must be at least 1")
        val userId = body.text("user_id")
        if (userId.isNotEmpty() && data.accounts.none { it.user_id == userId }) fail(400, NO_ACCOUNT, "no user $userId")
        val orderId = "ord" + SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis()) + String.format("%06d", nextOrderId++)
        orders[orderId] = Order(orderId, appId, userId, productId)
        log(
            "order $orderId made: $productId x$quantity for ${body.text("money")} ${body.text("currency")}, " +
                    "user $userId, game ${body.text("game_uid")}@${body.text("game_area")} ($signing)"
        )
        return mapOf(
            "retcode" to 0, "message" to "order created", "uuid" to UUID.randomUUID().toString(),
            "order_id" to orderId, "prepare_id" to "pp" + randomText(20)
        )
    }

    fun verifyOrder(body: JsonObject, signing: String): Any {
        val orderId = required(body, "order_id")
        val order = orders[orderId] ?: fail(400, NO_ORDER, "no order $orderId")
        log("order ${order.orderId} checked (receipt \"${body.text("receipt")}\", tx ${body.text("tx_id")}): not paid ($signing)")
        return mapOf("retcode" to 1, "message" to "order ${order.orderId} is not paid", "order_id" to order.orderId)
    }

    // ---- announcements ----

    /**
     * The layout as the billboard reads it: one group holding the announcements that have started.
     * A banner given as a path in the data file is answered as an address on this server.
     */
    fun announcementLayout(query: Map<String, String>, baseUrl: String): Any {
        val items = started(app(query["app_id"] ?: "")).map {
            val banner = if (it.banner.isEmpty() || it.banner.contains("://")) it.banner else baseUrl + it.banner.trimStart('/')
            mapOf("id" to it.id, "title" to it.title, "banner" to banner, "start_at" to it.start_at, "modify_at" to it.modify_at)
        }
        return mapOf("layouts" to listOf(mapOf("list" to items)))
    }

    fun announcementContent(query: Map<String, String>): Any {
        val items = started(app(query["app_id"] ?: "")).map { mapOf("id" to it.id, "content" to it.content) }
        return mapOf("list" to items)
    }

    private fun started(app: App) = app.announcements.filter { it.start_at <= System.currentTimeMillis() / 1000 }

    // ---- helpers ----

    private fun app(appId: String): App =
        data.apps.find { it.app_id == appId } ?: fail(400, UNKNOWN_APP, "unknown app \"$appId\"")

    private fun user(userId: String): Account =
        data.accounts.find { it.user_id == userId } ?: fail(401, BAD_TOKEN, "the token's account is gone")

    private fun byName(name: String): Account? = data.accounts.find { it.account.isNotEmpty() && it.account.equals(name, ignoreCase = true) }

    private fun boundTo(category: Int, identity: String): Account? =
        data.accounts.find { account -> account.bindings.any { it.category == category && it.identity == identity } }

    private fun isGuest(account: Account) = account.account.isEmpty() && account.guest_id.isNotEmpty()

    private fun isLive(token: Token) = !token.revoked && token.expiresAt > System.currentTimeMillis()

    /** The token of an "Authorization: Bearer <token>" header, or 401. */
    private fun token(bearer: String?): Token {
        if (bearer.isNullOrEmpty()) fail(401, BAD_TOKEN, "missing access token")
        val token = tokens[bearer] ?: fail(401, BAD_TOKEN, "invalid access token")
        if (token.revoked) fail(401, BAD_TOKEN, "access token revoked")
        if (token.expiresAt <= System.currentTimeMillis()) fail(401, BAD_TOKEN, "access token expired")
        return token
    }

    private fun issue(account: Account, appId: String): Token {
        val token = Token("at" + randomText(32), "rt" + randomText(32), account.user_id, appId, System.currentTimeMillis() + data.token_lifetime_ms)
        tokens[token.access] = token
        refreshTokens[token.refresh] = token
        return token
    }

    private fun loginAnswer(account: Account, app: App, isRegister: Boolean): Any {
        val token = issue(account, app.app_id)
        return mapOf(
            "access_token" to token.access, "refresh_token" to token.refresh, "expires_in" to data.token_lifetime_ms,
            "is_register" to isRegister, "bind_account" to false, "bind_account_code" to "", "token_code" to ""
        )
    }

    private fun newAccount(app: App, name: String): Account {
        val account = Account(user_id = (nextUserId++).toString(), account = name, mainland = app.new_accounts_mainland)
        data.accounts.add(account)
        if (app.allow_list.enable && app.allow_list.admit_new_accounts) app.allow_list.accounts.add(account.user_id)
        return account
    }

    private fun newBindingId() = "b" + nextBindingId++

    private fun checkCode(name: String, code: String) {
        val pending = codes[name.lowercase()]
        if (pending == null || pending.expiresAt < System.currentTimeMillis() || pending.code != code.trim()) {
            fail(400, WRONG_CODE, "wrong or expired verification code")
        }
        codes.remove(name.lowercase())
    }

    /** The provider identity a login or bind body carries. */
    private fun identity(body: JsonObject, category: Int): String {
        val identity = when (category) {
            GOOGLE -> body.text("email").ifEmpty { body.text("id_token") }
            FACEBOOK -> body.text("input_token")
            TWITTER -> body.text("user_id").ifEmpty { body.text("twitter_user_id") }
            WECHAT -> body.text("code")
            QQ -> body.text("access_token")
            TAPTAP -> body.text("kid")
            APPLE -> body.text("identity_token")
            else -> ""
        }
        if (identity.isEmpty()) fail(400, BAD_INPUT, "no ${PROVIDERS[category]} identity in the request")
        return identity
    }

    private fun required(body: JsonObject, name: String): String =
        body.text(name).ifEmpty { fail(400, BAD_INPUT, "$name is required") }

    private fun randomText(length: Int): String {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        return (0 until length).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    companion object {
        const val SEED = "/standin/server/server-data.json"
        private const val DAY_SECONDS = 24 * 60 * 60L

        /** App codes of refusals, sent as "code" beside the HTTP status. */
        const val BAD_INPUT = 40000
        const val WRONG_PASSWORD = 40001
        const val WRONG_CODE = 40002
        const val ACCOUNT_EXISTS = 40003
        const val NO_ACCOUNT = 40004
        const val UNKNOWN_APP = 40005
        const val BAD_ACTIVATION_CODE = 40006
        const val BAD_CARD = 40007
        const val ALREADY_BOUND = 40008
        const val NO_BINDING = 40009
        const val NO_ORDER = 40010
        const val BAD_TOKEN = 40100
        const val NO_ROUTE = 40400

        /** Provider categories, as the SDK numbers its login methods; Apple has none there, so 4. */
        const val FACEBOOK = 1
        const val TWITTER = 2
        const val GOOGLE = 3
        const val APPLE = 4
        const val WECHAT = 7
        const val QQ = 8
        const val TAPTAP = 10
        val PROVIDERS = mapOf(
            FACEBOOK to "Facebook", TWITTER to "Twitter", GOOGLE to "Google", APPLE to "Apple",
            WECHAT to "WeChat", QQ to "QQ", TAPTAP to "TapTap"
        )

        fun fail(status: Int, code: Int, message: String): Nothing = throw StandInError(status, code, message)

        /** Lowercase hex, as the SDK's MD5Helper makes it. */
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

        /** The birth date of an 18-character identity card number (17 digits and a digit or X). */
        fun cardBirthday(id: String): Calendar? {
            if (!Regex("\\d{17}[\\dX]").matches(id)) return null
            val birthday = parseDate(id.substring(6, 14), "yyyyMMdd") ?: return null
            return if (birthday.after(Calendar.getInstance())) null else birthday
        }

        fun parseDate(text: String, pattern: String): Calendar? {
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            val date = try { format.parse(text) } catch (e: Exception) { null } ?: return null
            return Calendar.getInstance().apply { time = date }
        }

        fun ageOf(birthday: Calendar): Int {
            val now = Calendar.getInstance()
            val age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)
            val before = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) <
                    birthday.get(Calendar.MONTH) * 100 + birthday.get(Calendar.DAY_OF_MONTH)
            return if (before) age - 1 else age
        }

        fun JsonObject.text(name: String): String {
            val value = get(name)
            return if (value != null && value.isJsonPrimitive) value.asString else ""
        }

        fun JsonObject.number(name: String, default: Int): Int =
            text(name).toIntOrNull() ?: if (text(name).isEmpty()) default else fail(400, BAD_INPUT, "$name must be a number")
    }
}
