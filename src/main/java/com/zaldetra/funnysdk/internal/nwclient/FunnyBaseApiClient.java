/*
 * Builds the header maps that the API clients attach to requests and holds shared path prefixes
 * such as v1/account and v1/user. Each of the three builders reads three values again on every
 * call: the host name from EnvironmentConfig, the com.zaldetra.funnysdk.Mainland meta-data of the
 * current activity, and the current language. Every request therefore reflects the settings at
 * call time. The two token variants add an Authorization header of Bearer, a space and the token,
 * and buildRequestHeader leaves it out for calls that need no signed-in user.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager;
import com.zaldetra.funnysdk.constant.EnvironmentConfig;
import com.zaldetra.funnysdk.internal.InternalAccessToken;
import com.zaldetra.funnysdk.internal.nwclient.core.ResponseDataParser;
import com.zaldetra.funnysdk.utils.EnviromentUtilsKt;
import com.zaldetra.funnysdk.utils.ParcelUtils;
import com.zaldetra.funnysdk.utils.UriUtils;

import java.util.Map;

public class FunnyBaseApiClient {

    public static final String AVAILABLE_TOKEN_TYPE = "bearer";

    public static final String REQUEST_HEADER_ACCESS_TOKEN = "Authorization";
    public static final String TOKEN_TYPE_BEARER = "Bearer";

    public static final String BASE_PATH_COMMON_API = "v1";
    public static final String BASE_PATH_OAUTH_V1_ACCOUNT_API = BASE_PATH_COMMON_API + "/account";
    public static final String BASE_PATH_OAUTH_V1_APP_API = BASE_PATH_COMMON_API + "/app";
    public static final String BASE_PATH_OAUTH_V1_USER_API = BASE_PATH_COMMON_API + "/user";
    public static final String BASE_PATH_OAUTH_V1_NATIVE_API = BASE_PATH_COMMON_API + "/native";

    private static final ResponseDataParser<String> TOKEN2CODE_RESULT_RESPONSE_PARSER = new TokenCodeResultResponseParser();

    /**
     * Overwritten on every builder call, so these hold only the values from the most recent call.
     */
    private String host = "";
    private String mainLand = "";

    /**
     * Example: a token whose access token is abc gives Authorization: Bearer abc, plus
     * Accept-Language, mainland and Host. The token is dereferenced, so it must not be null.
     */
    public Map<String, String> buildRequestHeaders(InternalAccessToken token){

        host = EnvironmentConfig.Companion.getHOST_NAME();
        mainLand = ParcelUtils.getMetaData(FunnyChannelManager.getActivity(), "com.zaldetra.funnysdk.Mainland");
        String languageStr = EnviromentUtilsKt.getCurrentLanguage().getLanguage();
        // buildParams takes alternating key and value arguments, one header per pair.
        return UriUtils.buildParams(
                REQUEST_HEADER_ACCESS_TOKEN, TOKEN_TYPE_BEARER + " " + token.getAccessToken(),
                "Accept-Language", languageStr,
                "mainland", mainLand,
                "Host", host
        );
    }

    /**
     * Same headers as the InternalAccessToken overload, for callers that hold only the raw token
     * string.
     */
    public Map<String, String> buildRequestHeaders(String accessToken){
        host = EnvironmentConfig.Companion.getHOST_NAME();
        mainLand = ParcelUtils.getMetaData(FunnyChannelManager.getActivity(), "com.zaldetra.funnysdk.Mainland");
        String languageStr = EnviromentUtilsKt.getCurrentLanguage().getLanguage();
        return UriUtils.buildParams(
                REQUEST_HEADER_ACCESS_TOKEN, TOKEN_TYPE_BEARER + " " + accessToken,
                "Accept-Language", languageStr,
                "mainland", mainLand,
                "Host", host
        );
    }

    /**
     * Same as the token builders but without Authorization, for endpoints called before or without
     * sign-in.
     */
    public Map<String, String> buildRequestHeader(){
        host = EnvironmentConfig.Companion.getHOST_NAME();
        mainLand = ParcelUtils.getMetaData(FunnyChannelManager.getActivity(), "com.zaldetra.funnysdk.Mainland");
        String languageStr = EnviromentUtilsKt.getCurrentLanguage().getLanguage();
        return UriUtils.buildParams(
                "Accept-Language", languageStr,
                "mainland", mainLand,
                "Host", host
        );
    }
}
