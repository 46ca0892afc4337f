/*
 * Implements FunnyApiClient by sending each call either straight to the authentication or
 * user-center network clients, or through a gate that first reads the cached access token and
 * hands it to the call. The AccessTokenCache is the shared state. Token-bound calls read it,
 * refresh and verify rewrite it with new expiry data, and logout, revoke and clearAccessToken
 * empty it. Failures to read or write the cache come back as INTERNAL_ERROR responses instead of
 * being thrown. Server errors are passed back with their original response code and error data.
 */
package com.zaldetra.funnysdk.api.internal;

import android.text.TextUtils;

import com.zaldetra.funnysdk.FunnyAccessToken;
import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.FunnyApiResponseCode;
import com.zaldetra.funnysdk.FunnyCredential;
import com.zaldetra.funnysdk.FunnyProfile;
import com.zaldetra.funnysdk.api.FunnyApiClient;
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
import com.zaldetra.funnysdk.api.login.RequestResponseKt;
import com.zaldetra.funnysdk.api.login.VerifyActiveCodeRequestParam;
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam;
import com.zaldetra.funnysdk.api.login.VerifyCardRequestParam;
import com.zaldetra.funnysdk.api.people.model.UserPrivateInfo;
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam;
import com.zaldetra.funnysdk.auth.entity.FunnyMinorBean;
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean;
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean;
import com.zaldetra.funnysdk.auth.entity.OrderInfo;
import com.zaldetra.funnysdk.auth.entity.RedirectUrlResponse;
import com.zaldetra.funnysdk.auth.entity.VerifyBean;
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam;
import com.zaldetra.funnysdk.auth.internal.FunnyApi;
import com.zaldetra.funnysdk.internal.AccessTokenCache;
import com.zaldetra.funnysdk.internal.AccessTokenVerificationResult;
import com.zaldetra.funnysdk.internal.InternalAccessToken;
import com.zaldetra.funnysdk.internal.OpenIdDiscoveryDocument;
import com.zaldetra.funnysdk.internal.RefreshTokenResult;
import com.zaldetra.funnysdk.internal.nwclient.FunnyAuthenticationApiClient;
import com.zaldetra.funnysdk.internal.nwclient.FunnyUserCenterApiClient;
import com.zaldetra.funnysdk.unity.SandBoxDelegate;

import java.util.Map;

public class FunnyApiClientImpl implements FunnyApiClient {
    /**
     * One shared instance is returned whenever the cache holds no token. It carries no response
     * data, so the raw type can stand in for any FunnyApiResponse<T>.
     */
    private static final FunnyApiResponse ERROR_RESPONSE_NO_TOKEN
            = FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
            new FunnyApiError("access token is null"));

    /**
     * Read only by refreshAccessToken, which sends it with the refresh request.
     */
    private final String appId;
    private final FunnyAuthenticationApiClient oauthApiClient;
    private final AccessTokenCache accessTokenCache;

    /**
     * Used only by token2Code; every other networked call goes through oauthApiClient.
     */
    private final FunnyUserCenterApiClient funnyUserCenterApiClient;

    public FunnyApiClientImpl(String appId, FunnyAuthenticationApiClient oauthApiClient,
                              AccessTokenCache accessTokenCache,
                              FunnyUserCenterApiClient funnyUserCenterApiClient) {
        this.appId = appId;
        this.oauthApiClient = oauthApiClient;
        this.accessTokenCache = accessTokenCache;
        this.funnyUserCenterApiClient = funnyUserCenterApiClient;
    }

    /**
     * Gate for every token-bound call. A cache read that throws becomes INTERNAL_ERROR with the
     * exception message appended, and a null token becomes ERROR_RESPONSE_NO_TOKEN. In both cases
     * the wrapped call never runs. Otherwise the cached token is passed on as is, with no expiry
     * check here.
     */
    private <T> FunnyApiResponse<T> callWithAccessToken(APIWithAccessToken<T> api) {
        InternalAccessToken accessToken;
        try {
            accessToken = accessTokenCache.getAccessToken();
        } catch (Exception ex) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("get access token fail:" + ex.getMessage()));
        }
        if (accessToken == null) {
            return ERROR_RESPONSE_NO_TOKEN;
        }
        return api.call(accessToken);
    }

    @Override
    public FunnyApiResponse<?> logout() {
        // With no cached token, or a failed cache read, this returns an error and the cache is
        // left as it was.
        return callWithAccessToken(this::logout);
    }

    /**
     * Only clears the local cache; no request is sent from here, and the success response carries
     * null data.
     */
    private FunnyApiResponse<?> logout(InternalAccessToken token) {
        accessTokenCache.clear();
        return FunnyApiResponse.createAsSuccess(null);
    }

    @Override
    public FunnyApiResponse<FunnyAccessToken> refreshAccessToken() {
        InternalAccessToken accessToken;
        try {
            accessToken = accessTokenCache.getAccessToken();
        } catch (Exception ex) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("get access token fail:" + ex.getMessage()));
        }
        // A refresh needs both a cached token and a non-empty refresh token; either one missing
        // stops the call before any request is made.
        if (accessToken == null || TextUtils.isEmpty(accessToken.getRefreshToken())) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("access token or refresh token is not found."));
        }

        FunnyApiResponse<RefreshTokenResult> apiResponse
                = oauthApiClient.refreshToken(appId, accessToken);
        // On a server error the cache is not touched, so the previously cached token stays in
        // place.
        if (!apiResponse.isSuccess()) {
            return FunnyApiResponse.createAsError(apiResponse.getResponseCode(),
                    apiResponse.getErrorData());
        }

        RefreshTokenResult refreshTokenResult = apiResponse.getResponseData();
        // Keeps the old refresh token when the server returns none. For example, cached "r1" and a
        // response without a refresh token stores "r1", while a response carrying "r2" stores
        // "r2".
        String refreshToken = TextUtils.isEmpty(refreshTokenResult.getRefreshToken())
                ? accessToken.getRefreshToken() : refreshTokenResult.getRefreshToken();

        // The server's expiry duration is paired with the client clock at the moment the response
        // is handled. For example, 7200000 ms is recorded against client time T, not against the
        // server's issue time.
        InternalAccessToken newAccessToken = new InternalAccessToken(
                refreshTokenResult.getAccessToken(),
                refreshTokenResult.getExpiresInMillis(),
                System.currentTimeMillis(),
                refreshToken);
        // If saving fails, the caller gets an error even though the server has already issued the
        // new token, and the cache keeps the old one.
        try {
            accessTokenCache.saveAccessToken(newAccessToken);
        } catch (Exception ex) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("save access token fail:" + ex.getMessage()));
        }
        return FunnyApiResponse.createAsSuccess(new FunnyAccessToken(newAccessToken.getAccessToken(),
                newAccessToken.getExpiresInMillis(),
                newAccessToken.getIssuedClientTimeMillis()));
    }

    @Override
    public FunnyApiResponse<FunnyCredential> verifyToken() {
        return callWithAccessToken(this::verifyToken);
    }

    /**
     * Verification keeps the same access and refresh token strings; only the expiry duration and
     * issued time are replaced in the cache.
     */
    private FunnyApiResponse<FunnyCredential> verifyToken(InternalAccessToken token) {
        FunnyApiResponse<AccessTokenVerificationResult> apiResponse
                = oauthApiClient.verifyAccessToken(token);
        if (!apiResponse.isSuccess()) {
            return FunnyApiResponse.createAsError(apiResponse.getResponseCode(),
                    apiResponse.getErrorData());
        }
        // 更新本地缓存的AccessToken信息
        AccessTokenVerificationResult result = apiResponse.getResponseData();
        // Captured once, so the cached token and the returned FunnyAccessToken carry exactly the
        // same issued time.
        final long currentMillis = System.currentTimeMillis();
        InternalAccessToken internalAccessToken = new InternalAccessToken(
                token.getAccessToken(),
                result.getExpiresInMillis(),
                currentMillis,
                token.getRefreshToken());

        try {
            accessTokenCache.saveAccessToken(internalAccessToken);
        } catch (Exception ex) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("save access token fail:" + ex.getMessage()));
        }
        // Scopes come only from the verification result and are not written to the cache, so only
        // this response carries them.
        FunnyAccessToken accessToken = new FunnyAccessToken(token.getAccessToken(),
                result.getExpiresInMillis(), currentMillis);

        FunnyCredential credential = new FunnyCredential(accessToken, result.getScopes());
        return FunnyApiResponse.createAsSuccess(credential);
    }

    @Override
    @TokenAutoRefresh
    public FunnyApiResponse<FunnyAccessToken> getCurrentAccessToken() {
        InternalAccessToken accessToken;
        try {
            accessToken = accessTokenCache.getAccessToken();
        } catch (Exception ex) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("get access token fail:" + ex.getMessage()));
        }
        // Read straight from the cache. This method makes no network call and does no expiry check
        // of its own.
        if (accessToken == null) {
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                    new FunnyApiError("The cached access token does not exist."));
        } else {
            return FunnyApiResponse.createAsSuccess(new FunnyAccessToken(accessToken.getAccessToken(),
                    accessToken.getExpiresInMillis(),
                    accessToken.getIssuedClientTimeMillis()));
        }
    }

    @Override
    @TokenAutoRefresh
    public FunnyApiResponse<FunnyProfile> getProfile() {
        // Method references like this one receive the cached token through
        // APIWithAccessToken.call, so the network client sees the full InternalAccessToken.
        return callWithAccessToken(oauthApiClient::getProfile);
    }

    @Override
    @TokenAutoRefresh
    public FunnyApiResponse<FunnyVerifyLimitsBean>
    verifyLimits(VerifyBaseRequestParam requestParam) {
        // Java chooses an overload by compile-time type, so these casts route each parameter
        // subtype to its own verifyLimits overload. Any other subtype goes to the base-type
        // overload. Every branch's result is passed through RequestResponseKt.save before being
        // returned.
        if (requestParam instanceof VerifyCardRequestParam) {
            return RequestResponseKt.save(callWithAccessToken(token -> oauthApiClient.verifyLimits(token, (VerifyCardRequestParam) requestParam)));
        } else if (requestParam instanceof VerifyActiveCodeRequestParam) {
            return RequestResponseKt.save(callWithAccessToken(token -> oauthApiClient.verifyLimits(token, (VerifyActiveCodeRequestParam) requestParam)));
        } else {
            return RequestResponseKt.save(callWithAccessToken(token -> oauthApiClient.verifyLimits(token, requestParam)));
        }
    }

    @Override
    public FunnyApiResponse<FunnyMinorBean> getMinorInfo() {
        return callWithAccessToken(oauthApiClient::getMinorInfoInSync);
    }

    @Override
    public FunnyApiResponse<InitializeInfoBean> getInitInfoInSync(String funnyAppId, String packageName) {
        // This call and the other plain pass-throughs below never read the token cache, so they
        // work before any login.
        return oauthApiClient.getInitInfoInSync(funnyAppId, packageName);
    }

    @Override
    public FunnyApiResponse<OpenIdDiscoveryDocument> openIdDiscoveryDocument() {
        return oauthApiClient.getOpenIdDiscoveryDocument();
    }


    @TokenAutoRefresh
    @Override
    public FunnyApiResponse<?> recallDelete() {
        return callWithAccessToken(oauthApiClient::recallDelete);
    }

    @TokenAutoRefresh
    @Override
    public FunnyApiResponse<String> token2Code() {
        return callWithAccessToken(funnyUserCenterApiClient::token2Code);
    }

    @TokenAutoRefresh
    @Override
    public FunnyApiResponse<?> revokeAccessToken(String accessToken) {
        // The cache is cleared after the call whatever its result. That includes the case where
        // the gate returned the no-token error and no request was sent.
        FunnyApiResponse response = callWithAccessToken(oauthApiClient::revokeAccessToken);
        accessTokenCache.clear();
        return response;
    }

    @TokenAutoRefresh
    @Override
    public FunnyApiResponse<OrderInfo> createOrderId(CreateOrderParam createOrderParam) {
        // The static delegate is checked on every call. When it is set, order requests go to it
        // and oauthApiClient is not called. Neither branch reads the token cache here.
        if (SandBoxDelegate.sISandBoxDelegate != null) {
            return SandBoxDelegate.sISandBoxDelegate.createOrderId(createOrderParam);
        } else {
            return oauthApiClient.createOrderId(createOrderParam);
        }
    }

    @TokenAutoRefresh
    @Override
    public FunnyApiResponse<VerifyBean> verifyOrderId(VerifyOrderParam verifyOrderParam) {
        // Same routing as createOrderId: a set delegate takes the verification instead of
        // oauthApiClient.
        if (SandBoxDelegate.sISandBoxDelegate != null) {
            return SandBoxDelegate.sISandBoxDelegate.verifyOrderId(verifyOrderParam);
        } else {
            return oauthApiClient.verifyOrderId(verifyOrderParam);
        }
    }

    @Override
    public FunnyApiResponse<RedirectUrlResponse>
    getRedirectUrl(Map<String, String> map) {
        return oauthApiClient.getRedirectUrl(map);
    }

    @Override
    public FunnyApiResponse<LoginResponse> loginByGuestId(LoginByGuestRequestParam param) {
        return oauthApiClient.loginByGuestId(param);
    }

    @Override
    public FunnyApiResponse<CreateTicketsResponse> createTickets(String funnyAppId) {
        return oauthApiClient.createTickets(funnyAppId);
    }

    @Override
    public FunnyApiResponse<CreateCodeResponse> createCode(CreateCodeRequestParam param) {
        // When isLogin(false) reports true, the cached token string is written into the caller's
        // param, mutating it, before sending. If the cache turns out to be empty,
        // ERROR_RESPONSE_NO_TOKEN is returned and nothing is sent. Otherwise the param is sent
        // exactly as given.
        if (FunnyApi.INSTANCE.isLogin(false)) {
            return callWithAccessToken(token -> {
                param.setAccess_token(token.getAccessToken());
                return oauthApiClient.createCode(param);
            });
        } else {
            return oauthApiClient.createCode(param);
        }
    }

    @Override
    public FunnyApiResponse<PCInfoResponse> getPCInfo() {
        // The cached token is attached by the gate; on a missing token no request is sent.
        return callWithAccessToken(oauthApiClient::getPCInfo);
    }

    @Override
    public FunnyApiResponse<UserPrivateInfo> getPrivateInfo() {
        return callWithAccessToken(oauthApiClient::getPrivateInfo);
    }

    @Override
    public FunnyApiResponse<Void> putPrivateInfo(String info, String value) {
        // Both strings are forwarded unchanged together with the cached token.
        return callWithAccessToken(token -> oauthApiClient.putPrivateInfo(token, info, value));
    }

    @Override
    public FunnyApiResponse<OauthItemResponse> getAccountOauth() {
        return callWithAccessToken(oauthApiClient::getAccountOauth);
    }

    @Override
    public FunnyApiResponse<Void> bindGooglePlay(BindGoogleParam bindGoogleParam) {
        // Every bind call below follows the same pattern: the caller's param goes unchanged to the
        // matching oauthApiClient method along with the cached token.
        return callWithAccessToken(token -> oauthApiClient.bindGooglePlay(token, bindGoogleParam));
    }

    @Override
    public FunnyApiResponse<Void> bindAccount(BindRequestParam bindRequestParam) {
        return callWithAccessToken(token -> oauthApiClient.bindAccount(token, bindRequestParam));
    }

    @Override
    public FunnyApiResponse<Void> bindAppleId(BindAppleIdParam bindAppleIdParam) {
        return callWithAccessToken(token -> oauthApiClient.bindAppleId(token, bindAppleIdParam));
    }

    @Override
    public FunnyApiResponse<Void> bindFacebook(BindFaceBookParam bindFaceBookParam) {
        return callWithAccessToken(token -> oauthApiClient.bindFacebook(token, bindFaceBookParam));
    }

    @Override
    public FunnyApiResponse<Void> bindQQ(BindQQParam bindQQParam) {
        return callWithAccessToken(token -> oauthApiClient.bindQQ(token, bindQQParam));
    }

    @Override
    public FunnyApiResponse<Void> bindTwitter(BindTwitterParma bindTwitterParma) {
        return callWithAccessToken(token -> oauthApiClient.bindTwitter(token, bindTwitterParma));
    }

    @Override
    public FunnyApiResponse<Void> bindWechat(BindWeChatParam bindWeChatParam) {
        return callWithAccessToken(token -> oauthApiClient.bindWechat(token, bindWeChatParam));
    }

    @Override
    public FunnyApiResponse<Void> unBind(UnBindParam unBindParam) {
        // Unbinding also needs a cached token; without one the gate returns the no-token error.
        return callWithAccessToken(token -> oauthApiClient.unBind(token, unBindParam));
    }

    @Override
    public void clearAccessToken() {
        // Clears without reading first. Unlike logout, it therefore empties the cache even when
        // reading the token would fail or find nothing.
        accessTokenCache.clear();
    }

    /**
     * Lets each public method pass a lambda or method reference that receives the cached token
     * once callWithAccessToken has found one.
     */
    @FunctionalInterface
    private interface APIWithAccessToken<T> {
        FunnyApiResponse<T> call(InternalAccessToken token);
    }
}
