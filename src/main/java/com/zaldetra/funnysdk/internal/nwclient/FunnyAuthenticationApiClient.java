/*
 * Wraps the account, login, verification, payment-order and account-binding endpoints in blocking
 * calls that each return a FunnyApiResponse instead of throwing for HTTP or network failures.
 * Nearly every method builds a call from the FunnyService and hands it to callInterface.
 * callInterface executes the call, maps the status code or exception to success, SERVER_ERROR or
 * NETWORK_ERROR, and reports the outcome through FunnyClient.trackFinalReq. Methods that act for a
 * signed-in user take an InternalAccessToken and pass its access token through
 * StringUtilsKt.appendBear as the authorization argument. The OpenID discovery document and key
 * set go through ChannelServiceHttpClient with their own parsers instead, and the key set fetch
 * depends on the discovery fetch succeeding first.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;
import com.zaldetra.funnysdk.Constants;
import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.FunnyApiResponseCode;
import com.zaldetra.funnysdk.FunnyIdToken;
import com.zaldetra.funnysdk.FunnyProfile;
import com.zaldetra.funnysdk.api.bind.BindAppleIdParam;
import com.zaldetra.funnysdk.api.bind.BindFaceBookParam;
import com.zaldetra.funnysdk.api.bind.BindGoogleParam;
import com.zaldetra.funnysdk.api.bind.BindQQParam;
import com.zaldetra.funnysdk.api.bind.BindRequestParam;
import com.zaldetra.funnysdk.api.bind.BindTwitterParma;
import com.zaldetra.funnysdk.api.bind.BindWeChatParam;
import com.zaldetra.funnysdk.api.bind.OauthItemResponse;
import com.zaldetra.funnysdk.api.bind.UnBindParam;
import com.zaldetra.funnysdk.api.login.CreateCodeRequestParam;
import com.zaldetra.funnysdk.api.login.CreateCodeResponse;
import com.zaldetra.funnysdk.api.login.CreateTicketsResponse;
import com.zaldetra.funnysdk.api.login.LoginByGuestRequestParam;
import com.zaldetra.funnysdk.api.login.LoginResponse;
import com.zaldetra.funnysdk.api.login.PCInfoResponse;
import com.zaldetra.funnysdk.api.login.SignOutRequestParam;
import com.zaldetra.funnysdk.api.login.VerifyActiveCodeRequestParam;
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam;
import com.zaldetra.funnysdk.api.login.VerifyCardRequestParam;
import com.zaldetra.funnysdk.api.people.PutPrivateInfoRequestParam;
import com.zaldetra.funnysdk.api.people.model.UserPrivateInfo;
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam;
import com.zaldetra.funnysdk.auth.entity.FunnyMinorBean;
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean;
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean;
import com.zaldetra.funnysdk.auth.entity.OrderInfo;
import com.zaldetra.funnysdk.auth.entity.RedirectUrlResponse;
import com.zaldetra.funnysdk.auth.entity.RefreshAccessTokenRequest;
import com.zaldetra.funnysdk.auth.entity.VerifyBean;
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam;
import com.zaldetra.funnysdk.internal.AccessTokenVerificationResult;
import com.zaldetra.funnysdk.internal.InternalAccessToken;
import com.zaldetra.funnysdk.internal.JWKSet;
import com.zaldetra.funnysdk.internal.OpenIdDiscoveryDocument;
import com.zaldetra.funnysdk.internal.RefreshTokenResult;
import com.zaldetra.funnysdk.internal.nwclient.core.ChannelServiceHttpClient;
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient;
import com.zaldetra.funnysdk.internal.nwclient.core.ResponseDataParser;
import com.zaldetra.funnysdk.internal.nwclient.core.service.FunnyService;
import com.zaldetra.funnysdk.utils.ConfigUtilsKt;
import com.zaldetra.funnysdk.utils.FunnyLogKt;
import com.zaldetra.funnysdk.utils.RequestUtilsKt;
import com.zaldetra.funnysdk.utils.StringUtilsKt;
import com.zaldetra.funnysdk.utils.UriUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Extends FunnyBaseApiClient to reuse its header builders; getOpenIdDiscoveryDocument uses
 * buildRequestHeader from it.
 */
public class FunnyAuthenticationApiClient extends FunnyBaseApiClient {

    private static final String TAG = "FunnyAuthApiClient";

    /**
     * Static parsers shared by every instance; they are handed to httpClient.get to turn the
     * discovery and key set responses into objects.
     */
    private static final ResponseDataParser<OpenIdDiscoveryDocument> OPEN_ID_DISCOVERY_DOCUMENT_PARSER = new OpenIdDiscoveryDocumentParser();
    private static final ResponseDataParser<JWKSet> JWK_SET_PARSER = new JWKSetParser();

    /**
     * Captured once from FunnyClient at construction, while several methods below fetch
     * FunnyClient.INSTANCE.getSERVICE() on every call instead.
     */
    private final FunnyService funnyService;

    /**
     * Base address for the OpenID discovery document, taken from accountDomainUrl.
     */
    private final Uri openidDiscoveryDocumentUrl;
    private final ChannelServiceHttpClient httpClient;

    /**
     * Builds its own ChannelServiceHttpClient from the context; the package-private constructor
     * below takes one directly, so code in this package can supply a different client.
     */
    public FunnyAuthenticationApiClient(Context context, Uri accountDomainUrl, Uri channelAuthenticationUrl) {
        this(
                accountDomainUrl,
                channelAuthenticationUrl,
                new ChannelServiceHttpClient(context, Constants.SDK_VERSION)
        );
    }

    FunnyAuthenticationApiClient(
            Uri accountDomainUrl,
            Uri channelAuthenticationUrl,
            ChannelServiceHttpClient httpClient) {
        this.httpClient = httpClient;
        this.openidDiscoveryDocumentUrl = accountDomainUrl;
        this.funnyService = FunnyClient.INSTANCE.getSERVICE();
    }

    /**
     * Turns one call into a FunnyApiResponse: HTTP 200 or 204 gives success, any other status
     * gives SERVER_ERROR, and any exception gives NETWORK_ERROR, so callers check isSuccess rather
     * than catch.
     */
    public static <T> FunnyApiResponse<T> callInterface(Call<T> call) {
        FunnyApiResponse<T> response = null;
        try {
            // execute() blocks the calling thread until the server answers or the call fails; an
            // exception here, or while reading the error body, lands in the catch below.
            Response<T> result = call.execute();
            int statusCode = result.code();
            // Only 200 and 204 count as success, so a 201 or a 404 both take the error branch. A
            // 204 has no body, so the caller receives a success whose data is null.
            boolean isSuccess = statusCode == 200 || statusCode == 204;
            if (isSuccess) {
                T responseData = result.body();
                if (responseData == null) {
                    response = FunnyApiResponse.createAsSuccess(null);
                } else {
                    response = FunnyApiResponse.createAsSuccess(responseData);
                }
                // Both HTTP outcomes report 1 with an empty message because the request reached
                // the server; only exceptions report 0.
                FunnyClient.INSTANCE.trackFinalReq(1,"");
            } else {
                // The error body text is kept so the caller can read the server's message, and a
                // missing body becomes an empty string. Example: a 401 yields SERVER_ERROR
                // carrying status 401 and that body.
                String errorBody = result.errorBody() == null ? "" : result.errorBody().string();
                FunnyApiError apiError = FunnyApiError.createWithHttpResponseCode(statusCode, errorBody);
                response = FunnyApiResponse.createAsError(FunnyApiResponseCode.SERVER_ERROR, apiError);
                FunnyClient.INSTANCE.trackFinalReq(1,"");
            }
        } catch (Exception e) {
            // Evicting all pooled connections makes the next request open fresh connections rather
            // than reuse one from the failed attempt.
            FunnyClient.INSTANCE.getOkHttpClient().connectionPool().evictAll();
            response = FunnyApiResponse.createAsError(FunnyApiResponseCode.NETWORK_ERROR, new FunnyApiError(e));
            // All forms of line break are replaced with <br>, so the tracked message stays on one
            // line; for example an exception text of a, newline, b becomes a<br>b.
            FunnyClient.INSTANCE.trackFinalReq(0, e.toString().replaceAll("(\r\n|\n\r|\n|\r)","<br>"));
        }

        return response;
    }

    /**
     * Sends the stored refresh token, the client id and the fixed grant type refresh_token.
     * currentAccessToken is dereferenced before callInterface runs, so a null token throws instead
     * of becoming an error response.
     */
    public FunnyApiResponse<RefreshTokenResult> refreshToken(
            String clientId,
            InternalAccessToken currentAccessToken
    ) {
        return callInterface(
                funnyService.refreshAccessToken(
                        new RefreshAccessTokenRequest(currentAccessToken.getRefreshToken(), clientId, "refresh_token")
                )
        );
    }

    /**
     * Signs out by putting the raw access token in the request body, not in an authorization
     * argument.
     */
    public FunnyApiResponse<?> revokeAccessToken(
            InternalAccessToken currentAccessToken
    ) {
        return callInterface(
                FunnyClient.INSTANCE.getSERVICE().signOut(new SignOutRequestParam(currentAccessToken.getAccessToken()))
        );
    }

    /**
     * 获取渠道商相关初始化信息
     */
    public FunnyApiResponse<InitializeInfoBean> getInitInfoInSync(
            String appId,
            String channelId
    ) {
        // Needs no user token; the platform is always sent as android, along with the app and
        // channel ids.
        return callInterface(FunnyClient.INSTANCE.getSERVICE().getInitInfo(appId, "android", channelId));
    }

    /**
     * 获取real-name authentication 信息
     */
    public FunnyApiResponse<FunnyVerifyLimitsBean> verifyLimits(
            InternalAccessToken currentAccessToken,
            VerifyBaseRequestParam requestParam
    ) {
        // The three verifyLimits overloads call the same service method and differ only in the
        // request type, which is chosen at compile time from the static type of requestParam.
        return callInterface(
                funnyService.verifyLimits(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                        requestParam)
        );
    }

    public FunnyApiResponse<FunnyVerifyLimitsBean> verifyLimits(
            InternalAccessToken currentAccessToken,
            VerifyCardRequestParam requestParam
    ) {
        return callInterface(
                funnyService.verifyLimits(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                        requestParam)
        );
    }

    public FunnyApiResponse<FunnyVerifyLimitsBean> verifyLimits(
            InternalAccessToken currentAccessToken,
            VerifyActiveCodeRequestParam requestParam
    ) {
        return callInterface(
                funnyService.verifyLimits(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                        requestParam)
        );
    }

    /**
     * 撤销删除账户
     *
     * @param currentAccessToken user current access token
     */
    public FunnyApiResponse<?> recallDelete(
            InternalAccessToken currentAccessToken) {
        return callInterface(
                funnyService.recallDelete(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken()))
        );
    }

    /**
     * 获取用户是否为未成年
     */
    public FunnyApiResponse<FunnyMinorBean> getMinorInfoInSync(
            InternalAccessToken currentAccessToken) {
        return callInterface(
                funnyService.getMinorInfo(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken())));
    }

    /**
     * Uses the shared headers without a token and no query parameters; a failed response is logged
     * and then returned unchanged.
     */
    public FunnyApiResponse<OpenIdDiscoveryDocument> getOpenIdDiscoveryDocument() {
        final Uri url = UriUtils.buildUri(openidDiscoveryDocumentUrl);
        FunnyApiResponse<OpenIdDiscoveryDocument> response = httpClient.get(
                url,
                buildRequestHeader(),
                Collections.<String, String>emptyMap(),
                OPEN_ID_DISCOVERY_DOCUMENT_PARSER);

        if (!response.isSuccess()) {
            FunnyLogKt.logError("getOpenIdDiscoveryDocument failed: " + response);
        }

        return response;
    }

    /**
     * Fetches the key set in two requests: first the discovery document, then the URI it reports
     * through getJwksUri.
     */
    public FunnyApiResponse<JWKSet> getJWKSet() {
        final FunnyApiResponse<OpenIdDiscoveryDocument> discoveryDocumentResponse = getOpenIdDiscoveryDocument();
        if (!discoveryDocumentResponse.isSuccess()) {
            // A failed discovery fetch is copied into a JWKSet-typed error with the same response
            // code and error data, so the key set request is never sent.
            return FunnyApiResponse.createAsError(
                    discoveryDocumentResponse.getResponseCode(),
                    discoveryDocumentResponse.getErrorData()
            );
        }

        final Uri url = Uri.parse(discoveryDocumentResponse.getResponseData().getJwksUri());
        // Unlike the discovery fetch, this request sends no headers at all.
        final FunnyApiResponse<JWKSet> response = httpClient.get(
                url,
                Collections.<String, String>emptyMap(),
                Collections.<String, String>emptyMap(),
                JWK_SET_PARSER
        );

        if (!response.isSuccess()) {
            FunnyLogKt.logError("getJWKSet failed: " + response);
        }
        return response;
    }

    public FunnyApiResponse<OrderInfo> createOrderId(
            CreateOrderParam param
    ) {
        return callInterface(funnyService.createOrderId(param));
    }

    public FunnyApiResponse<VerifyBean> verifyOrderId(
            VerifyOrderParam param
    ) {
        return callInterface(funnyService.verifyOrderId(param));
    }

    public FunnyApiResponse<LoginResponse> loginByGuestId(
            LoginByGuestRequestParam param
    ) {
        // The response goes through RequestUtilsKt.processLoginResult before it is returned, so
        // callers see it only after that step, whether the login succeeded or failed.
        FunnyApiResponse<LoginResponse> loginResponse = callInterface(funnyService.loginByGuestId(param));
        RequestUtilsKt.processLoginResult(loginResponse);
        return loginResponse;
    }


    public FunnyApiResponse<RedirectUrlResponse> getRedirectUrl(
           Map<String, String> param
    ) {
       // The map is passed to the service as given; callInterface does not look at its keys.
       return callInterface(funnyService.getRedirectUrl(param));
    }

    private FunnyIdToken parseIdToken(String rawIdToken) throws Exception {
        if (TextUtils.isEmpty(rawIdToken)) {
            return null;
        }
        return IdTokenParser.parse(rawIdToken, null);
    }

    /**
     * 获取用户资料
     */
    public FunnyApiResponse<FunnyProfile> getProfile(
            InternalAccessToken currentAccessToken
    ) {
        return callInterface(
                FunnyClient.INSTANCE.getSERVICE().getProfile(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken())
                )
        );
    }

    public FunnyApiResponse<CreateTicketsResponse> createTickets(
            String userName
    ) {
        // The user name is the only argument; no access token is sent.
        return callInterface(FunnyClient.INSTANCE.getSERVICE().createTickets(userName));
    }

    public FunnyApiResponse<CreateCodeResponse> createCode(
            CreateCodeRequestParam param
    ) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().createCode(param));
    }

    public FunnyApiResponse<PCInfoResponse> getPCInfo(
            InternalAccessToken currentAccessToken
    ) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().getPCInfo(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken())
        ));
    }

    public FunnyApiResponse<UserPrivateInfo> getPrivateInfo(
            InternalAccessToken currentAccessToken
    ) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().getPrivateInfo(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken())
        ));
    }

    public FunnyApiResponse<Void> putPrivateInfo(
            InternalAccessToken currentAccessToken,
            String nickName,
            String qrId
    ) {
        // nickName and qrId are wrapped together in one PutPrivateInfoRequestParam body; success
        // carries Void data.
        return callInterface(
                FunnyClient.INSTANCE.getSERVICE().putPrivateInfo(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                        new PutPrivateInfoRequestParam(nickName, qrId))
        );
    }

    public FunnyApiResponse<OauthItemResponse> getAccountOauth(InternalAccessToken currentAccessToken) {
        // Sends the platform android and the result of ConfigUtilsKt.isMainLand(), read again on
        // every call.
        return callInterface(
                FunnyClient.INSTANCE.getSERVICE().getAccountOauth(
                        StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                        "android", ConfigUtilsKt.isMainLand()));
    }

    /**
     * Each bind method, and unBind below, sends the token through appendBear together with its own
     * parameter object. Success carries Void data, so callers check isSuccess rather than the
     * data.
     */
    public FunnyApiResponse<Void> bindGooglePlay(InternalAccessToken currentAccessToken, BindGoogleParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindGooglePlay(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> bindAccount(InternalAccessToken currentAccessToken, BindRequestParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindAccount(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> bindAppleId(InternalAccessToken currentAccessToken, BindAppleIdParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindAppleId(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> bindFacebook(InternalAccessToken currentAccessToken, BindFaceBookParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindFacebook(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> bindQQ(InternalAccessToken currentAccessToken, BindQQParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindQQ(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> bindTwitter(InternalAccessToken currentAccessToken, BindTwitterParma param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindTwitter(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> bindWechat(InternalAccessToken currentAccessToken, BindWeChatParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().bindWechat(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    public FunnyApiResponse<Void> unBind(InternalAccessToken currentAccessToken, UnBindParam param) {
        return callInterface(FunnyClient.INSTANCE.getSERVICE().unBind(
                StringUtilsKt.appendBear(currentAccessToken.getAccessToken()),
                param));
    }

    /**
     * FunnyService has no verification endpoint, so this answers with an error instead of
     * calling the server.
     */
    public FunnyApiResponse<AccessTokenVerificationResult> verifyAccessToken(
            InternalAccessToken currentAccessToken
    ) {
        return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                new FunnyApiError("access token verification is not supported"));
    }
}
