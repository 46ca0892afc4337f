/*
 * Holds the SDK's server addresses and the relative path fragments for pages and API operations as
 * read-only values in one companion object. Two base values come from EnvironmentConfig: one for
 * the server and one for the login web page. Every other address is either built from the server
 * base or is a literal fragment. The fragments have no leading or trailing slash, so whatever
 * joins them to a base has to supply the separator. Page routes use hyphens and slash-separated
 * levels, such as "realname/form", while API operation names mostly use underscores, such as
 * "login_by_guest".
 */
package com.zaldetra.funnysdk.api

import com.zaldetra.funnysdk.constant.EnvironmentConfig
import kotlin.jvm.JvmStatic

class FunnyDefaultEnvConfig {
    /**
     * Companion property initializers run once, in the order they are written, when the companion
     * is first accessed. openIdDiscoveryDocumentUrl appends "v1/oauth2/id_configuration" to
     * apiServerBaseUri using plain string concatenation, with no separator added.
     * webValidationTokenUrl and appBaseUrl both hold that same server base string. If
     * apiServerBaseUri were moved below the values that read it, those values would see it before
     * it is set and would hold null or the text "null". The same applies if appBaseUrl were moved
     * above webValidationTokenUrl.
     */
    companion object {
        // 服务端接口公网服务地址
        @JvmStatic
        val apiServerBaseUri = EnvironmentConfig.SERVER_BASE_URL
        /**
         * OpenID Connect Discovery
         */
        @JvmStatic
        val openIdDiscoveryDocumentUrl = apiServerBaseUri + "v1/oauth2/id_configuration"

        /**
         * 身份验证码地址
         */
        @JvmStatic
        val webValidationTokenUrl =  apiServerBaseUri

        /**
         * 页面跳转应用地址
         */
        @JvmStatic
        val appBaseUrl = webValidationTokenUrl

        /**
         * 登录页面地址
         */
        @JvmStatic
        val webPageUrl = EnvironmentConfig.WEB_PAGE_URL_LOGIN

        /**
         * 游戏用户中心页面路由层级路径
         */
        @JvmStatic
        val gameUserCenterPagePath = "game-user-center/home"

        /**
         * 删除账号登录后提示页面路由层级路径
         */
        @JvmStatic
        val tipsAfterLoginPath = "game-user-center/delete-account/tips-after-login"

        /**
         * 选择登录方式页面
         */
        @JvmStatic
        val loginChooseMethodPath = "login/choose-method"

        /**
         * 激活码页面地址
         */
        @JvmStatic
        val activeCodePagePath = "active-code"
        /**
         * 实名认证地址
         */
        @JvmStatic
        val realNameAuthenticationPath = "certificate"

        /**
         * 实名认证页面路由层级路径
         */
        @JvmStatic
        val realNameAuthenticationPagePath = "realname/form"

        /**
         * 实名认证限制页面路由层级路径
         */
        @JvmStatic
        val realNameLimitPagePath = "realname/limit"

        /**
         * 激活码
         */
        @JvmStatic
        val activationCodePath = "activation_code"

        /**
         * 激活码限制
         */
        @JvmStatic
        val activationLimitPath = "activation_limit"
        /**
         * 白名单限制
         */
        @JvmStatic
        val allowListLimitPath = "allow_list_limit"

        /**
         * 游客登陆接口
         */
        @JvmStatic
        val loginByGuestPath = "login_by_guest"


        /**
         * Facebook登陆接口
         */
        @JvmStatic
        val loginByFacebookPath = "login_by_facebook"

        /**
         * GooglePlay登陆接口
         */
        @JvmStatic
        val loginByGooglePlayPath = "login_by_google_play"


        /**
         * Twitter登陆接口
         */
        @JvmStatic
        val loginByTwitterPath = "login_by_twitter"

        /**
         * QQ登陆接口
         */
        @JvmStatic
        val loginByQQPath = "login_by_qq"

        /**
         * WeChat登陆接口
         */
        @JvmStatic
        val loginByWeChatPath = "login_by_wechat"

        /**
         * GuestBindGooglePlay接口
         */
        @JvmStatic
        val GuestBindGooglePlayPath = "guest_bind_google_play"

        /**
         * GuestBindFacebook接口
         */
        @JvmStatic
        val GuestBindFacebookPath = "guest_bind_facebook"

        /**
         * GuestBindTwitter接口
         */
        @JvmStatic
        val GuestBindTwitterPath = "guest_bind_twitter"

        /**
         * 校验接口
         */
        @JvmStatic
        val verifyPath = "verify"


        /**
         * 获取token接口
         */
        @JvmStatic
        val tokenPath = "token"

        /**
         * revoke token接口
         */
        @JvmStatic
        val revokePath = "revoke"

        /**
         * 获取平台配置接口
         */
        @JvmStatic
        val initInfoPath = "init_info"

        /**
         *  code换取token接口
         */
        @JvmStatic
        val code2TokenPath = "code2token"

        /**
         *  校验限制接口
         */
        @JvmStatic
        val verifyLimitsPath = "verify_limits"

        /**
         *  白名单限制页面
         */
        @JvmStatic
        val whiteListLimitPath = "white-list-limit"

        /**
         *  撤回删除账号接口
         */
        @JvmStatic
        val recallDelete = "recall_delete"

        /**
         *  创建订单接口
         */
        @JvmStatic
        val pay_order = "pay_order"

        /**
         *  充值效验接口
         */
        @JvmStatic
        val pay_order_verify = "pay_order_verify"


        /**
         *  未成年信息接口
         */
        @JvmStatic
        val minorInfo = "minor_info"
        /**
         *  黑名单接口
         */
        @JvmStatic
        val blockLimitPath = "block"

        /**
         * 数据回传接口
         */
        @JvmStatic
        val dataCollection = "data_collection"

        /**
         * 公告配置信息
         */
        @JvmStatic
        val billBoardList = "app_announcement/layout"

        /**
         * 公告内容信息
         */
        @JvmStatic
        val billBoardContentList = "app_announcement/content"

    }
}
