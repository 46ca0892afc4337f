/*
 * Calls the user-center endpoints through ChannelServiceHttpClient. It sends a GET for app
 * initialisation info and two JSON POSTs, one that exchanges a token code for a token and one that
 * exchanges an access token for a code. Each URL joins a base URL from FunnyDefaultEnvConfig, a v1
 * path prefix from FunnyBaseApiClient and an endpoint path. Headers come from the inherited
 * builders, with the bearer token added only for token2Code, and static parsers turn each response
 * body into the returned data.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import android.content.Context;
import android.net.Uri;

import com.zaldetra.funnysdk.Constants;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig;
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean;
import com.zaldetra.funnysdk.internal.InternalAccessToken;
import com.zaldetra.funnysdk.internal.nwclient.core.ChannelServiceHttpClient;
import com.zaldetra.funnysdk.internal.nwclient.core.ResponseDataParser;
import com.zaldetra.funnysdk.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyUserCenterApiClient extends FunnyBaseApiClient {

    private final ChannelServiceHttpClient httpClient;

    /**
     * Static parsers shared by all instances; each one is paired with one endpoint below.
     */
    private static final ResponseDataParser<InitializeInfoBean> INIT_INFO_RESPONSE_PARSER = new InitializeInfoResultParser();
    private static final ResponseDataParser<String> CODE2TOKEN_RESULT_RESPONSE_PARSER = new CodeTokenResultResponseParser();
    private static final ResponseDataParser<String> TOKEN2CODE_RESULT_RESPONSE_PARSER = new TokenCodeResultResponseParser();

    public FunnyUserCenterApiClient(Context context) {
        this(new ChannelServiceHttpClient(context, Constants.SDK_VERSION));
    }

    FunnyUserCenterApiClient(ChannelServiceHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Sends app_id as the parameters of a GET with the headers that carry no token.
     */
    public FunnyApiResponse<InitializeInfoBean> getInitInfo(String appId) {
        final Uri url = UriUtils.buildUri(FunnyDefaultEnvConfig.getAppBaseUrl(), BASE_PATH_OAUTH_V1_APP_API, FunnyDefaultEnvConfig.getInitInfoPath());
        final Map<String, String> params = UriUtils.buildParams("app_id", appId);
        return httpClient.get(
                url,
                buildRequestHeader(),
                params,
                INIT_INFO_RESPONSE_PARSER);
    }

    public FunnyApiResponse<String> code2Token(String tokenCode) {
        final Uri url = UriUtils.buildUri(FunnyDefaultEnvConfig.getWebValidationTokenUrl(), BASE_PATH_OAUTH_V1_ACCOUNT_API, FunnyDefaultEnvConfig.getCode2TokenPath());
        // The body is a single-field JSON object; for example, tokenCode c1 is sent as
        // {"token_code":"c1"}.
        final Map<String, Object> params = UriUtils.buildParamsForObj("token_code", tokenCode);
        final JSONObject json = new JSONObject(params);
        return httpClient.postWithJson(
                url,
                buildRequestHeader(),
                json.toString(),
                CODE2TOKEN_RESULT_RESPONSE_PARSER);
    }

    public FunnyApiResponse<String> token2Code(InternalAccessToken accessToken) {
        // The endpoint name is fixed here rather than read from FunnyDefaultEnvConfig, so the URL
        // is the validation base followed by v1/native/token2code.
        final Uri url = UriUtils.buildUri(FunnyDefaultEnvConfig.getWebValidationTokenUrl(), BASE_PATH_OAUTH_V1_NATIVE_API, "token2code");
        final Map<String, Object> params = UriUtils.buildParamsForObj("access_token", accessToken.getAccessToken());
        final JSONObject json = new JSONObject(params);
        // The same token object also supplies the Authorization header through
        // buildRequestHeaders.
        return httpClient.postWithJson(
                url,
                buildRequestHeaders(accessToken),
                json.toString(),
                TOKEN2CODE_RESULT_RESPONSE_PARSER);
    }


    /**
     * Converts the init-info JSON object into an InitializeInfoBean holding the auth item list and
     * the nppa flag.
     */
    private static class InitializeInfoResultParser extends JsonToObjectBaseResponseParser<InitializeInfoBean> {

        @Override
        protected InitializeInfoBean parseJsonToObject(JSONObject jsonObject) throws JSONException {
            final List<InitializeInfoBean.AppAuthItem> appAuthItemList = new ArrayList<>();
            // A missing or null app_auth_item gives an empty list rather than an error.
            if (!jsonObject.isNull("app_auth_item")) {
                final JSONArray jsonArray = jsonObject.getJSONArray("app_auth_item");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry must be an object with a category convertible to int and an
                    // enable convertible to boolean. Otherwise the cast or the getter throws and
                    // parsing stops.
                    final JSONObject authJsonObject = (JSONObject) jsonArray.get(i);
                    final int category = authJsonObject.getInt("category");
                    final boolean isEnable = authJsonObject.getBoolean("enable");
                    appAuthItemList.add(new InitializeInfoBean.AppAuthItem(category, isEnable));
                }
            }
            // nppa_enable defaults to false when absent. Example:
            // {"app_auth_item":[{"category":1,"enable":true}]} gives one item (1, true) and
            // nppaEnable false.
            boolean nppaEnable = jsonObject.optBoolean("nppa_enable", false);
            return new InitializeInfoBean(appAuthItemList, nppaEnable);
        }
    }

}
