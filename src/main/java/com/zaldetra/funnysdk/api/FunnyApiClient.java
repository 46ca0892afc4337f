/*
 * Declares the SDK's account and service operations: guest login, binding and unbinding
 * third-party accounts, profile and private info, access-token handling, code and ticket creation,
 * verification limits, orders, minor status and initialization data. Every call returns a
 * FunnyApiResponse around its payload type; Void marks calls that return no body and a wildcard
 * leaves the payload type open. None of the methods take callbacks, so each returns its result
 * directly to the caller.
 */
package com.zaldetra.funnysdk.api;

import com.zaldetra.funnysdk.FunnyAccessToken;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.FunnyCredential;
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
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam;
import com.zaldetra.funnysdk.api.people.model.UserPrivateInfo;
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam;
import com.zaldetra.funnysdk.auth.entity.FunnyMinorBean;
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean;
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean;
import com.zaldetra.funnysdk.auth.entity.OrderInfo;
import com.zaldetra.funnysdk.auth.entity.RedirectUrlResponse;
import com.zaldetra.funnysdk.auth.entity.VerifyBean;
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam;
import com.zaldetra.funnysdk.internal.OpenIdDiscoveryDocument;

import java.util.Map;

public interface FunnyApiClient {
    FunnyApiResponse<LoginResponse> loginByGuestId(LoginByGuestRequestParam param);
    /**
     * Each bind call takes its own parameter type, and a successful result carries no payload.
     */
    FunnyApiResponse<Void> bindAccount(BindRequestParam param);
    FunnyApiResponse<Void> bindGooglePlay(BindGoogleParam param);
    FunnyApiResponse<Void> bindFacebook(BindFaceBookParam param);
    FunnyApiResponse<Void> bindTwitter(BindTwitterParma param);
    FunnyApiResponse<Void> bindAppleId(BindAppleIdParam param);
    FunnyApiResponse<Void> bindWechat(BindWeChatParam param);
    FunnyApiResponse<Void> bindQQ(BindQQParam param);
    /**
     * Returns the account's linked third-party entries as an OauthItemResponse.
     */
    FunnyApiResponse<OauthItemResponse> getAccountOauth();
    FunnyApiResponse<FunnyProfile> getProfile();
    /**
     * Keys and values are both passed as single strings, not as a map.
     */
    FunnyApiResponse<Void> putPrivateInfo(String keys, String values);
    FunnyApiResponse<UserPrivateInfo> getPrivateInfo();
    FunnyApiResponse<?> logout();
    FunnyApiResponse<Void> unBind(UnBindParam param);
    FunnyApiResponse<?> recallDelete();
    FunnyApiResponse<String> token2Code();
    FunnyApiResponse<OpenIdDiscoveryDocument> openIdDiscoveryDocument();
    FunnyApiResponse<CreateCodeResponse> createCode(CreateCodeRequestParam param);
    FunnyApiResponse<FunnyVerifyLimitsBean> verifyLimits(VerifyBaseRequestParam params);
    FunnyApiResponse<OrderInfo> createOrderId(CreateOrderParam param);
    FunnyApiResponse<VerifyBean> verifyOrderId(VerifyOrderParam param);
    FunnyApiResponse<FunnyMinorBean> getMinorInfo();
    /**
     * Token calls work on the client's current token: get returns it, refresh returns the new
     * token, and clearAccessToken returns nothing.
     */
    FunnyApiResponse<FunnyAccessToken> getCurrentAccessToken();
    FunnyApiResponse<FunnyAccessToken> refreshAccessToken();
    void clearAccessToken();
    /**
     * Unlike the other token calls, revoke takes an explicit account id.
     */
    FunnyApiResponse<?> revokeAccessToken(String accountId);
    /**
     * Returns a FunnyCredential that pairs the token with its scopes.
     */
    FunnyApiResponse<FunnyCredential> verifyToken();
    FunnyApiResponse<CreateTicketsResponse> createTickets(String funnyAppId);
    FunnyApiResponse<InitializeInfoBean> getInitInfoInSync(String funnyAppId,String packageName);
    /**
     * Takes an open map of string parameters, not a typed parameter object.
     */
    FunnyApiResponse<RedirectUrlResponse> getRedirectUrl(Map<String, String> params);
    FunnyApiResponse<PCInfoResponse> getPCInfo();
}
