/*
 * Checks an id token's claims against what the login expects: the issuer named by the discovery
 * document, the user id, the app id (as audience) and the nonce sent with the request, and that
 * the token has not expired (allowing a few minutes of clock difference). validate throws on the
 * first claim that does not fit.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import android.text.TextUtils;

import com.zaldetra.funnysdk.FunnyIdToken;

import java.util.concurrent.TimeUnit;

public class IdTokenValidator {

    /**
     * Five minutes, 300000 ms, of tolerance for the gap between device and server clocks; it is
     * applied only to the expiry check, and iat is not checked.
     */
    private static final long ALLOWED_CLOCK_SKEW_MILLIS = TimeUnit.MINUTES.toMillis(5);

    private final FunnyIdToken idToken;
    private final String expectedIssuer;
    private final String expectedUserId;
    private final String expectedChannelId;
    private final String expectedNonce;

    /**
     * Every field is copied from the Builder as it stands, so any setter that was never called
     * leaves its field null here.
     */
    private IdTokenValidator(Builder builder) {
        this.idToken = builder.idToken;
        this.expectedIssuer = builder.expectedIssuer;
        this.expectedUserId = builder.expectedUserId;
        this.expectedChannelId = builder.expectedChannelId;
        this.expectedNonce = builder.expectedNonce;
    }

    /**
     * The checks run in the order issuer, subject, audience, nonce, expiry; each throws an
     * unchecked RuntimeException, so a caller must catch it to treat a mismatch as a failed login
     * rather than a crash.
     */
    public void validate() {
        // TextUtils.equals counts two nulls as equal, so an expectation left unset in the Builder
        // passes only when the token also lacks that claim, which IdTokenParser reads as null.
        if (!TextUtils.equals(expectedIssuer, idToken.getIssuer())) {
            throw new RuntimeException("OpenId issuer does not match. Expected: "
                    + expectedIssuer + ", Received: " + idToken.getIssuer());
        }
        if (!TextUtils.equals(expectedUserId, idToken.getSubject())) {
            throw new RuntimeException("OpenId subject does not match. Expected: "
                    + expectedUserId + ", Received: " + idToken.getSubject());
        }
        // The audience claim is compared with expectedChannelId, the app id the login was made
        // for.
        if (!TextUtils.equals(expectedChannelId, idToken.getAudience())) {
            throw new RuntimeException("OpenId audience does not match. Expected: "
                    + expectedChannelId + ", Received: " + idToken.getAudience());
        }
        if (!TextUtils.equals(expectedNonce, idToken.getNonce())) {
            throw new RuntimeException("OpenId nonce does not match. Expected: "
                    + expectedNonce + ", Received: " + idToken.getNonce());
        }
        // exp is in epoch seconds.
        long expiresAtMillis = TimeUnit.SECONDS.toMillis(idToken.getExpiresAt());
        // For example, exp 1700000000 becomes 1700000000000 ms and the token passes until the
        // clock exceeds 1700000300000; a token without exp is parsed as 0 and so counts as
        // expired.
        if (System.currentTimeMillis() > expiresAtMillis + ALLOWED_CLOCK_SKEW_MILLIS) {
            throw new RuntimeException("OpenId id token has expired. Expired at: " + expiresAtMillis);
        }
    }

    /**
     * Each setter returns this for chaining; calling one twice keeps the last value.
     */
    public static final class Builder {
        private FunnyIdToken idToken;
        private String expectedIssuer;
        private String expectedUserId;
        private String expectedChannelId;
        private String expectedNonce;

        public Builder idToken(FunnyIdToken idToken) {
            this.idToken = idToken;
            return this;
        }

        public Builder expectedIssuer(String expectedIssuer) {
            this.expectedIssuer = expectedIssuer;
            return this;
        }

        public Builder expectedUserId(String expectedUserId) {
            this.expectedUserId = expectedUserId;
            return this;
        }

        public Builder expectedChannelId(String expectedChannelId) {
            this.expectedChannelId = expectedChannelId;
            return this;
        }

        public Builder expectedNonce(String expectedNonce) {
            this.expectedNonce = expectedNonce;
            return this;
        }

        /**
         * Nothing is checked when building; if idToken was never set, validate throws a
         * NullPointerException at its first getter call.
         */
        public IdTokenValidator build() {
            return new IdTokenValidator(this);
        }
    }
}
