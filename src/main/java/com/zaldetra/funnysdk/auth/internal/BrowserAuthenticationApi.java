/*
 * Builds the web login page request of a PKCE authorization (S256 code challenge, state, OpenID
 * nonce, redirect URI) and reads the result that comes back in the redirect intent's data. The
 * request goes to the Funny app when it is installed and can show the page, else to the browser.
 */
package com.zaldetra.funnysdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldetra.funnysdk.Constants;
import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.Scope;
import com.zaldetra.funnysdk.auth.FunnyAuthenticationConfig;
import com.zaldetra.funnysdk.auth.FunnyAuthenticationParams;
import com.zaldetra.funnysdk.internal.pkce.PKCECode;
import com.zaldetra.funnysdk.utils.StringUtils;

public class BrowserAuthenticationApi {

    private static final int LENGTH_OAUTH_STATE = 16;
    private static final int LENGTH_OPENID_NONCE = 16;

    private final FunnyAuthenticationStatus authenticationStatus;

    public BrowserAuthenticationApi(FunnyAuthenticationStatus authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    /**
     * Makes the login URL with a new state and, when OpenID Connect is asked for, a nonce (the
     * params' own, else a random one), which is kept in the status for the id token check.
     */
    public Request getRequest(Activity activity, FunnyAuthenticationConfig config, PKCECode pkceCode,
                              FunnyAuthenticationParams params) {
        String state = StringUtils.createRandomAlphaNumeric(LENGTH_OAUTH_STATE);
        String openIdNonce = null;
        if (params.getScopes().contains(Scope.OPENID_CONNECT)) {
            openIdNonce = TextUtils.isEmpty(params.getNonce())
                    ? StringUtils.createRandomAlphaNumeric(LENGTH_OPENID_NONCE) : params.getNonce();
        }
        authenticationStatus.setOpenIdNonce(openIdNonce);
        String redirectUri = FunnyLoginManager.createRedirectUri(activity);
        Uri loginUri = createLoginUrl(config, pkceCode, params, state, openIdNonce, redirectUri);

        Intent intent = new Intent(Intent.ACTION_VIEW, loginUri);
        intent.setPackage(Constants.FUNNY_APP_PACKAGE_NAME);
        boolean isFunnyApp = intent.resolveActivity(activity.getPackageManager()) != null;
        if (!isFunnyApp) {
            intent.setPackage(null);
        }
        return new Request(intent, null, redirectUri, isFunnyApp);
    }

    /**
     * The web login page's address with the authorization request in its query.
     */
    public static Uri createLoginUrl(FunnyAuthenticationConfig config, PKCECode pkceCode,
                                     FunnyAuthenticationParams params, String state,
                                     String openIdNonce, String redirectUri) {
        Uri.Builder builder = Uri.parse(config.getWebLoginPageUrl()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", config.getAppId())
                .appendQueryParameter("state", state)
                .appendQueryParameter("code_challenge", pkceCode.getChallenge())
                .appendQueryParameter("code_challenge_method", "S256")
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("scope", TextUtils.join(" ", Scope.convertToCodeList(params.getScopes())));
        if (openIdNonce != null) {
            builder.appendQueryParameter("nonce", openIdNonce);
        }
        if (params.getUiLocale() != null) {
            builder.appendQueryParameter("ui_locales", params.getUiLocale().toLanguageTag());
        }
        return builder.build();
    }

    /**
     * Reads the redirect's data: a "code" is the request token; an "error" is the page's (the
     * agent's) refusal; neither, or no data at all, is an internal error.
     */
    public Result getAuthenticationResultFrom(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return Result.internalError("Illegal redirection from external application.");
        }
        String requestToken = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(requestToken)) {
            return new Result(requestToken, null, false);
        }
        String error = uri.getQueryParameter("error");
        if (error != null) {
            String description = uri.getQueryParameter("error_description");
            return new Result(null, new FunnyApiError(description == null ? error : error + ": " + description), true);
        }
        return Result.internalError("The redirection carries no code.");
    }

    /**
     * How to start the login page, and the redirect URI it was sent with.
     */
    public static class Request {
        private final Intent intent;
        private final Bundle startActivityOptions;
        private final String redirectUri;
        private final boolean isFunnyAppAuthentication;

        Request(Intent intent, Bundle startActivityOptions, String redirectUri, boolean isFunnyAppAuthentication) {
            this.intent = intent;
            this.startActivityOptions = startActivityOptions;
            this.redirectUri = redirectUri;
            this.isFunnyAppAuthentication = isFunnyAppAuthentication;
        }

        public Intent getIntent() {
            return intent;
        }

        public Bundle getStartActivityOptions() {
            return startActivityOptions;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public boolean isFunnyAppAuthentication() {
            return isFunnyAppAuthentication;
        }
    }

    /**
     * The outcome read from a redirect: the request token on success, else the error.
     */
    public static class Result {
        private final String requestToken;
        private final FunnyApiError funnyApiError;
        private final boolean isAuthenticationAgentError;

        Result(String requestToken, FunnyApiError funnyApiError, boolean isAuthenticationAgentError) {
            this.requestToken = requestToken;
            this.funnyApiError = funnyApiError;
            this.isAuthenticationAgentError = isAuthenticationAgentError;
        }

        static Result internalError(String message) {
            return new Result(null, new FunnyApiError(message), false);
        }

        public boolean isSuccess() {
            return funnyApiError == null;
        }

        public boolean isAuthenticationAgentError() {
            return isAuthenticationAgentError;
        }

        public String getRequestToken() {
            return requestToken;
        }

        public FunnyApiError getFunnyApiError() {
            return funnyApiError;
        }
    }
}
