/*
 * What a verification of the access token tells: how long the token still lives (milliseconds)
 * and the scopes it was granted.
 */
package com.zaldetra.funnysdk.internal;

import com.zaldetra.funnysdk.Scope;

import java.util.List;

public class AccessTokenVerificationResult {

    private final long expiresInMillis;
    private final List<Scope> scopes;

    public AccessTokenVerificationResult(long expiresInMillis, List<Scope> scopes) {
        this.expiresInMillis = expiresInMillis;
        this.scopes = scopes;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public List<Scope> getScopes() {
        return scopes;
    }
}
