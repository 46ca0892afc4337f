/*
 * Gathers the SDK's shared names and codes in one stateless object: event names and the attribute
 * keys used with them, numeric login-way and page identifiers, status and error codes, storage and
 * metadata keys, web bridge names, platform and channel labels, and a few enums that pair a name
 * with a code. Each const val is inlined into the code that reads it, so a changed value reaches a
 * caller only when that caller is recompiled. Several strings appear more than once under
 * different names, so editing one spelling leaves the others unchanged.
 */
package com.zaldetra.funnysdk

object Constants {
    /**
     * Because const vals are inlined, each caller keeps the version text it was compiled against.
     */
    const val SDK_VERSION = "1.11.0"

    /**
     * The string, not the constant name, is the runtime value, so renaming a constant changes
     * nothing at runtime while editing its text does.
     */
    const val SDK_INIT = "sdk_init"
    const val SDK_NET_CONN_STATUS = "sdk_net_conn_status"
    const val SDK_SEND_CODE = "sdk_send_code"
    const val SDK_VERIFY_CODE = "sdk_verify_code"
    const val SDK_START_LOGIN = "sdk_start_login"
    const val SDK_LOGIN_RESULT = "sdk_login_result"

    const val SDK_CLOSE_WINDOW = "sdk_close_window"
    const val SDK_PAGE_OPEN = "sdk_page_open"
    const val SDK_CERTIFICATION = "sdk_certification"
    const val SDK_BILLBOARD_CHECK = "sdk_check_billboard"
    const val SDK_FEED_BACK = "sdk_feedback"
    const val SDK_ACCOUNT_OPERATION = "sdk_account_operation"
    const val SDK_GET_ACCOUNT_INFO = "sdk_get_account_info"
    const val SDK_BILLBOARD_LINK_JUMP = "sdk_billboard_link_jump"
    const val SDK_PAY_VERIFY_ORDER = "sdk_pay_verify_order"
    const val SDK_PAY_CONSUME_PURCHASE = "sdk_pay_consume_purchase"
    const val SDK_PAGE_LOAD = "sdk_page_load"
    const val SDK_PAY_PURCHASE_INFO = "sdk_pay_puchase_info"
    const val SDK_GUEST_VALUE_TYPE = "sdk_guest_value_type"
    const val SDK_PAY_CREATE_ORDER = "sdk_pay_create_order"
    const val SDK_PAY_HANDLE_PURCHASE = "sdk_pay_handle_purchase"
    const val SDK_PAY_QUERY_PRODUCT_DETAILS = "sdk_pay_query_product_details"
    const val SDK_PAY_CONNECT = "sdk_pay_connect"
    const val SDK_PREVENTING_ADDICTION = "sdk_preventing_addiction"
    /**
     * The EVENT_KEY_ prefix belongs only to the constant names; the values are the bare snake_case
     * keys, e.g. EVENT_KEY_SDK_UI_TYPE is just "ui_type".
     */
    const val EVENT_KEY_PRODUCT_ID = "product_id"
    const val EVENT_KEY_TRACE_ID = "trace_id"
    const val EVENT_KEY_CHANNEL_ORDER_ID = "channel_order_id"
    const val EVENT_KEY_PAY_CHANNEL = "pay_channel"
    const val EVENT_KEY_PURCHASE_INFO = "purchase_info"
    const val EVENT_KEY_PURCHASE_TYPE = "purchase_type"
    const val EVENT_KEY_STATUS = "status"
    const val EVENT_KEY_ERROR_CODE = "error_code"
    const val EVENT_KEY_ERROR_MSG = "error_msg"
    const val EVENT_KEY_SDK_USER_ID = "sdk_user_id"
    const val EVENT_KEY_SDK_LOGIN_ID = "sdk_login_id"
    const val EVENT_KEY_LOGIN_FROM = "login_from"
    const val EVENT_KEY_IS_AUTO = "is_auto"
    const val EVENT_KEY_SDK_UI_TYPE = "ui_type"
    const val EVENT_KEY_IS_REGISTER = "is_register"
    const val EVENT_KEY_GAME_UID = "game_uid"
    const val EVENT_KEY_PAGE = "page"
    const val EVENT_KEY_ACTION = "action"
    const val EVENT_KEY_FROM_PAGE = "from_page"
    const val EVENT_KEY_SDK_VPN_STATUS = "vpn_status"
    const val EVENT_KEY_CODE_TYPE_KEY = "code_type"
    const val EVENT_KEY_REAL_PACKAGE_NAME_KEY = "real_package_name"
    const val EVENT_KEY_VERIFY_REASON = "verify_reason"
    const val EVENT_KEY_SDK_AGE = "age"
    const val EVENT_KEY_CHANGE_SDK_USER_ID = "change_sdk_user_id"
    const val EVENT_KEY_CHANGE_ACCOUNT_TYPE = "change_account_type"
    const val EVENT_KEY_PAY_TRACE_ID = "pay_trace_id"
    const val EVENT_KEY_DURATION = "duration"
    const val EVENT_KEY_LOGIN_WAY = "login_way"
    const val EVENT_KEY_AGREED_POLICY = "agreed_policy"
    const val EVENT_KEY_SDK_VERSION_KEY = "sdk_version"
    const val EVENT_KEY_GAID = "gaid"
    const val EVENT_KEY_IMEI = "imei"
    const val EVENT_KEY_ANDROID_ID = "android_id"
    const val EVENT_KEY_API_LEVEL = "api_level"
    const val REPORT_INT_VALUE_ZERO = 0
    const val REPORT_STRING_VALUE = ""
    const val ANTI_ADDICTION_FORCE_QUIT = 8

    /**
     * The hundreds digit splits the codes: 1xx covers email, guest and phone, 2xx covers
     * third-party platforms (204 Google Play through 207 TapTap), and 0 sits outside both ranges.
     */
    const val LOGIN_WAY_UNKOWN = 0
    const val LOGIN_WAY_EMAIL = 101 //e-mail
    const val LOGIN_WAY_GUEST = 102 //guest
    const val LOGIN_WAY_PHONE = 103 //phone
    const val LOGIN_WAY_WE_CHAT = 202 //WeChat
    const val LOGIN_WAY_QQ = 203 //QQ
    const val LOGIN_WAY_GOOGLE_PLAY = 204 // Google Play
    const val LOGIN_WAY_FACEBOOK = 205 //Facebook
    const val LOGIN_WAY_TWITTER = 206 //Twitter
    const val LOGIN_WAY_TAPTAP = 207 //TapTap

    /**
     * Most of these strings repeat channel login texts below, e.g. BIND_RESULT and
     * CHANNEL_LOGIN_RESULT are both "result", and BIND_SUCCESS matches
     * CHANNEL_LOGIN_RESULT_SUCCESS.
     */
    const val BIND = 1
    const val BIND_COMPLETED = "bindCompleted"
    const val ACCOUNTS = "accounts"
    const val BIND_RESULT = "result"
    const val BIND_FAILURE = "failure"
    const val BIND_SUCCESS = "success"
    const val BIND_ERROR = "error"

    /**
     * Page ids fall into hundreds bands (101 login, 401 to 406, 501, 601, 701 and 702) and no two
     * are equal, so an id identifies exactly one page.
     */
    const val PAGE_ID_WHITE_LIST = 401
    const val PAGE_ID_ACTIVE_CODE = 402
    const val PAGE_ID_REAL_NAME = 403
    const val PAGE_ID_MINOR = 404
    const val PAGE_ID_LOGIN = 101//Login
    const val PAGE_ID_ACCOUNT_BLOCK = 405
    const val PAGE_ID_DELETE_ACCOUNT = 406
    const val PAGE_ID_BILLBOARD = 601
    const val PAGE_ID_GET_ACCOUNT_INFO = 501
    const val PAGE_ID_FEEDBACK = 702
    const val PAGE_ID_PERSONAL_CENTER = 701

    /**
     * These reuse the values 1 and 2 that CodeCategory gives to Phone and Email, so a bare Int
     * does not say which of the two sets it belongs to.
     */
    const val CODE_TYPE_VERIFY = 1
    const val CODE_TYPE_ACTIVE = 2


    //status key
    const val LOGIN_START = -1

    //status key
    const val STATUS_LOGIN_SUCCESS = 1

    //status key
    const val STATUS_LOGIN_FAILED = 0

    //error code key
    const val INTERNAL_ERROR_CODE = -1

    // default error code
    const val DEFAULT_ERROR_CODE = 0
    const val DEFAULT_ERROR_MSG = ""

    /**
     * Held as the String "5" rather than an Int, so it equals only another String with the same
     * text.
     */
    const val DEFAULT_LOGIN_STATE = "5"
    const val NOT_AUTO_LOGIN = 0

    const val SWITCH = 4
    const val SWITCH_NEW = 5

    /**
     * KEY_PAY_ENCODED_PUBLIC_KEY's text differs from its constant name, so search by the string
     * when tracing stored values.
     */
    const val KEY_APP_ID = "key_app_id"
    const val KEY_LOGIN_APPEND_INFO = "key_login_append_info"
    const val KEY_PAY_ENCODED_PUBLIC_KEY = "key_google_pay_encode_public_key"

    const val KEY_UNITY_SAVE_LANGUAGE = "key_unity_save_language"
    const val KEY_PROTOCOL_APPROVED_STATE = "protocol_approved_state"

    const val FUNNY_APP_ID_KEY = "com.zaldetra.funnysdk.FunnyAppId"
    const val FUNNY_IS_WEB_UI = "com.zaldetra.funnysdk.isWebUI"
    const val TAPTAP_IS_TAP_ACCESS = "com.zaldetra.funnysdk.taptap"
    const val TAPTAP_CLIENT_ID = "com.zaldetra.funnysdk.taptap.ClientID"
    const val TAPTAP_CLIENT_TOKEN = "com.zaldetra.funnysdk.taptap.ClientToken"
    const val TAPTAP_IS_TAP_BONFIRE = "com.zaldetra.funnysdk.taptap.isBonFire"
    const val TAPTAP_IS_TAP_BETA = "com.zaldetra.funnysdk.taptap.isTapBeta"
    const val TAPTAP_SERVER_URL = "com.zaldetra.funnysdk.taptap.ServerUrl"
    const val FUNNY_APP_PACKAGE_NAME = "com.zaldetra.android"


    /**
     * Same text as GUEST_ID further down; both constants yield "guest_id".
     */
    const val SP_KEY_GUEST_ID = "guest_id"

    // web
    const val INTERFACE_NAME = "FunnyJavaScriptKit"
    /**
     * These short codes repeat the AMR_* constants below and the shortCut values of FunnyAmr, so
     * all three must change together to stay matching.
     */
    const val FUNNY_AMR_GUEST = "gu"
    const val FUNNY_AMR_PWD = "pwd"
    const val FUNNY_AMR_CODE = "code"
    const val FUNNY_AMR_OAUTH = "oauth"
    const val KEY_GUEST_ID_GET_WAY = "guest_id_get_way"

    const val INPUT_TOKEN = "input_token"
    const val GUEST_ID = "guest_id"
    const val WE_CHAT_CODE = "code"
    const val TOKEN = "token"
    const val ACCESS_TOKEN = "access_token"

    // AMR
    const val AMR_PASS_WORD = "pwd"
    const val AMR_GUEST = "gu"
    const val AMR_CODE = "code"
    const val AMR_OAUTH = "oauth"

    const val WEB_TRACK_DATA_KEY_CALL_BACK = "callback"


    // platform
    const val PLATFORM_GOOGLE_PLAY = "gp"
    const val PLATFORM_QQ = "qq"
    const val PLATFORM_WE_CHAT = "we"
    const val PLATFORM_TWITTER = "tw"
    const val PLATFORM_FACEBOOK = "fb"
    const val PLATFORM_TAPTAP = "taptap"
    const val PLATFORM_ZQY = "zyq"


    // Client Channel
    const val LOGIN_METHOD = "loginMethod"
    /**
     * Unlike the snake_case keys above, these channel names are camelCase and must match their
     * exact spelling.
     */
    const val GET_CONFIG = "getConfig"
    const val CLIENT_ID = "clientID"
    const val GET_TOKEN_CODE = "getTokenCode"

    const val TOKEN_CODE = "tokenCode"


    const val KID = "kid"


    // mac key
    const val MAC_KEY = "mac_key"

    /**
     * Each entry carries its number in code, so CodeCategory.Email.code is 2; finding an entry
     * from a number means scanning entries, since no reverse lookup is defined.
     */
    enum class CodeCategory(val code: Int) {
        Phone(1),
        Email(2);
    }

    /**
     * With no payload, an entry is known only by its name or ordinal (CLOSE 0, OPEN 1), so
     * reordering the entries changes their ordinals.
     */
    enum class FeedBackAction {
        CLOSE,
        OPEN;
    }


    /**
     * START, FAILED and SUCCESS use the same -1, 0, 1 scheme as LOGIN_START, STATUS_LOGIN_FAILED
     * and STATUS_LOGIN_SUCCESS; CANCEL and DISABLED extend it with 2 and 3.
     */
    enum class GetAccountStatus(val code: Int) {
        START(-1),
        FAILED(0),
        SUCCESS(1),
        CANCEL(2),
        DISABLED(3);
    }

    /**
     * Same -1, 0, 1 scheme as the login statuses, plus 2 for giving up.
     */
    const val ADDICTION_STATUS_STAR = -1
    const val ADDICTION_STATUS_FAILED = 0
    const val ADDICTION_STATUS_SUCCESS = 1
    const val ADDICTION_STATUS_GIVE_UP = 2

    /**
     * Subjects and actions both use 1 and 2, so the same Int means different things depending on
     * which set is read.
     */
    const val ADDICTION_SUBJ_SOFUNNY = 1
    const val ADDICTION_SUBJ_TAPTAP = 2

    const val ADDICTION_ACTION_VERIFY_REAL_INFO = 1
    const val ADDICTION_ACTION_REAL_IDENTIFY = 2


    /**
     * Values run from 1 to 5 in declaration order.
     */
    enum class LoginFrom(val value: Int) {
        PWD(1),
        REGISTER_AND_LOGIN(2),
        VERIFY_LOGIN(3),
        THIRD_PART_LOGIN(4),
        GUEST(5)
    }


    /**
     * A const val can stand where a constant expression is required, which
     * LoginFrom.THIRD_PART_LOGIN.value, though also 4, cannot.
     */
    const val LOGIN_FROM_THIRD_PART = 4

    const val GAME_ROLE_ID = "gameRoleId"


    const val DEVICE_MODEL = "deviceModel"

    /**
     * Channel login types use full words such as "wechat", while the PLATFORM_* labels use short
     * ones such as "we", so the two sets cannot be swapped.
     */
    const val CHANNEL_LOGIN_ERROR = "error"
    const val CHANNEL_LOGIN_RESULT = "result"
    const val CHANNEL_LOGIN_INFO = "info"
    const val CHANNEL_LOGIN_USER_ID = "user_id"
    const val CHANNEL_LOGIN_TYPE = "type"
    const val CHANNEL_LOGIN_NICK_NAME = "nickName"
    const val CHANNEL_LOGIN_RAW_DATA = "rawData"
    const val CHANNEL_LOGIN_VALUE_EMAIL = "email"
    const val CHANNEL_LOGIN_ID_TOKEN = "id_token"


    const val CHANNEL_LOGIN_RESULT_FAILURE = "failure"
    const val CHANNEL_LOGIN_RESULT_SUCCESS = "success"
    const val CHANNEL_LOGIN_RESULT_CANCEL = "cancel"
    const val CHANNEL_LOGIN_TYPE_QQ = "qq"

    const val CHANNEL_LOGIN_TYPE_WE_CHAT = "wechat"

    const val CHANNEL_LOGIN_TYPE_TWITTER = "twitter"

    const val CHANNEL_LOGIN_TYPE_FACEBOOK = "facebook"

    const val CHANNEL_LOGIN_TYPE_TAPTAP = "taptap"

    const val CHANNEL_LOGIN_TYPE_GUEST = "guest"

    const val CHANNEL_LOGIN_TYPE_APPLE = "apple"

    const val CHANNEL_LOGIN_TYPE_GOOGLE_PLAY = "google"

    /**
     * A class with only a companion lets callers write BindType.GOOGLE without an instance; each
     * value has the same text as the matching CHANNEL_LOGIN_TYPE_* constant.
     */
    class BindType {
        companion object {
            const val GOOGLE = "google"
            const val QQ = "qq"
            const val WECHAT = "wechat"
            const val TWITTER = "twitter"
            const val FACEBOOK = "facebook"
            const val TAPTAP = "taptap"
        }
    }


    /**
     * shortName holds language tags; only CHINESE_TRADITIONAL adds a region part ("zh-TW"), and
     * the rest are bare two-letter codes.
     */
    enum class MappedCountryShortName(val shortName: String) {

        CHINESE_SIMPLIFIED("zh"),
        CHINESE_TRADITIONAL("zh-TW"),
        ENGLISH("en"),
        INDONESIAN("id"),
        VIETNAMESE("vi"),
        THAI("th")

    }


    /**
     * Same value, 2, as LoginFrom.REGISTER_AND_LOGIN and GetAccountStatus.CANCEL, so a bare 2 is
     * ambiguous without its context.
     */
    const val ACTION_LOGOUT =2
    const val AUTHORIZE = "authorize"
}
