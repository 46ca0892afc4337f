/*
 * The body of a v1/account/refresh_token answer: the new access token, how long it lives and,
 * possibly, a new refresh token. expires_in is in milliseconds, the unit the login answers use
 * too (RequestUtils.processLoginResult stores LoginResponse.expires_in as milliseconds).
 */
package com.zaldetra.funnysdk.internal;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenResult {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("expires_in")
    private long expiresInMillis;

    @SerializedName("refresh_token")
    private String refreshToken;

    public RefreshTokenResult(String accessToken, long expiresInMillis, String refreshToken) {
        this.accessToken = accessToken;
        this.expiresInMillis = expiresInMillis;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
