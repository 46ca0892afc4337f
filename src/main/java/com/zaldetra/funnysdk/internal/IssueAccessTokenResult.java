/*
 * Immutable holder pairing an InternalAccessToken with an optional FunnyIdToken and a registration
 * flag, plus a nested class that carries the raw response fields.
 */
package com.zaldetra.funnysdk.internal;

import com.zaldetra.funnysdk.FunnyIdToken;
import com.zaldetra.funnysdk.utils.DebugUtils;

public class IssueAccessTokenResult {

    private final InternalAccessToken accessToken;
    private final FunnyIdToken idToken;
    private final boolean isRegister;

    public IssueAccessTokenResult(InternalAccessToken accessToken,FunnyIdToken idToken, boolean isRegister) {
        this.accessToken = accessToken;
        this.idToken = idToken;

        this.isRegister = isRegister;
    }


    public InternalAccessToken getAccessToken() {
        return accessToken;
    }

    public FunnyIdToken getIdToken() {
        return idToken;
    }

    public boolean isRegister() {
        return isRegister;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IssueAccessTokenResult that = (IssueAccessTokenResult) o;

        // accessToken must be non-null, or equals and hashCode throw. isRegister plays no part in
        // equality or hashing.
        if (!accessToken.equals(that.accessToken)) {
            return false;
        }
        return idToken != null ? idToken.equals(that.idToken) : that.idToken == null;
    }

    @Override
    public int hashCode() {
        int result = accessToken.hashCode();
        // Uses the usual multiply-by-31 combination. A null idToken adds 0, which matches equals,
        // where two null idTokens count as equal.
        result = 31 * result + (idToken != null ? idToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // idToken is left out, and the access token goes through DebugUtils.hideIfNotDebug before
        // it is printed.
        return "IssueAccessTokenResult{" +
                "accessToken=" + DebugUtils.hideIfNotDebug(accessToken) +
                ", isRegister=" + isRegister +
                '}';
    }


    /**
     * Field names use snake_case and only id_token has a setter, so the other fields keep their
     * defaults (null, 0, false) unless something outside these accessors fills them.
     */
    public static class IssueAccessTokenResponse {
        private String access_token;
        private int expires_in;
        private String token_type;
        private String refresh_token;
        private boolean is_register;

        public String getId_token() {
            return id_token;
        }

        public void setId_token(String id_token) {
            this.id_token = id_token;
        }

        private String id_token;

        public String getAccess_token() {
            return access_token;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getToken_type() {
            return token_type;
        }

        public boolean isIs_register() {
            return is_register;
        }
    }
}
