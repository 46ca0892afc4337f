/*
 * A PKCE pair (RFC 7636) for one authorization request: a random code verifier that stays on the
 * device, and its S256 code challenge (base64url of the verifier's SHA-256, no padding) that goes
 * with the request. Parcelable, so the authentication status that holds it survives recreation.
 */
package com.zaldetra.funnysdk.internal.pkce;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PKCECode implements Parcelable {

    // 32 random bytes give a 43-character verifier, the shortest RFC 7636 allows.
    private static final int VERIFIER_BYTE_LENGTH = 32;
    private static final int BASE64_URL_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final String verifier;
    private final String challenge;

    private PKCECode(String verifier, String challenge) {
        this.verifier = verifier;
        this.challenge = challenge;
    }

    public static PKCECode newCode() {
        byte[] random = new byte[VERIFIER_BYTE_LENGTH];
        new SecureRandom().nextBytes(random);
        String verifier = Base64.encodeToString(random, BASE64_URL_FLAGS);
        return new PKCECode(verifier, createChallenge(verifier));
    }

    private static String createChallenge(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, BASE64_URL_FLAGS);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getChallenge() {
        return challenge;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(verifier);
        dest.writeString(challenge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKCECode> CREATOR = new Creator<PKCECode>() {
        @Override
        public PKCECode createFromParcel(Parcel in) {
            return new PKCECode(in.readString(), in.readString());
        }

        @Override
        public PKCECode[] newArray(int size) {
            return new PKCECode[size];
        }
    };
}
