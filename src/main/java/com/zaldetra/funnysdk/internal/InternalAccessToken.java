/*
 * The SDK's own record of a login's tokens: the access token, how long it lives (milliseconds),
 * the client time at which it was issued, and the refresh token. AccessTokenCache persists it.
 */
package com.zaldetra.funnysdk.internal;

/**
 * All four fields are final and set only by the constructor, so a token never changes once built;
 * to store different values, build a new one and save it through AccessTokenCache.
 */
public class InternalAccessToken {

    private final String accessToken;
    private final long expiresInMillis;
    /**
     * AccessTokenCache.getAccessToken reads 0 here, and also for expiresInMillis, when the
     * preference is missing, and an empty refresh token when that key is missing.
     */
    private final long issuedClientTimeMillis;
    private final String refreshToken;

    public InternalAccessToken(String accessToken, long expiresInMillis,
                               long issuedClientTimeMillis, String refreshToken) {
        this.accessToken = accessToken;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public long getIssuedClientTimeMillis() {
        return issuedClientTimeMillis;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InternalAccessToken that = (InternalAccessToken) o;
        // Tokens are equal only when all four fields match; the strings go through String.valueOf,
        // so a null access or refresh token compares without a NullPointerException and two nulls
        // count as equal.
        return expiresInMillis == that.expiresInMillis
                && issuedClientTimeMillis == that.issuedClientTimeMillis
                && String.valueOf(accessToken).equals(String.valueOf(that.accessToken))
                && String.valueOf(refreshToken).equals(String.valueOf(that.refreshToken));
    }

    @Override
    public int hashCode() {
        // Built from the same four fields, with the same String.valueOf handling as equals, so
        // tokens that are equal always hash alike.
        int result = String.valueOf(accessToken).hashCode();
        // The upper 32 bits are XORed into the lower ones before the cast; for example, 3600000
        // fits in 32 bits, so its high part is 0 and the term added is just 3600000.
        result = 31 * result + (int) (expiresInMillis ^ (expiresInMillis >>> 32));
        result = 31 * result + (int) (issuedClientTimeMillis ^ (issuedClientTimeMillis >>> 32));
        result = 31 * result + String.valueOf(refreshToken).hashCode();
        return result;
    }
}
