/*
 * An OpenID Connect id token: the raw JWT and the claims the SDK checks (issuer, subject, audience,
 * nonce, issue and expiry times in epoch seconds).
 */
package com.zaldetra.funnysdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds an OpenID Connect id token's raw string and claims, and passes them between Android
 * components as a Parcelable. Gson reads and writes each field under the JWT claim name given in
 * its annotation. Two tokens count as equal when their raw strings match, whatever their parsed
 * claims say. writeToParcel and the parcel constructor must keep one order: five strings, then
 * issuedAt and expiresAt.
 */
public class FunnyIdToken implements Parcelable {

    /**
     * The whole token string, under the key "raw"; the other keys are standard claim names.
     */
    @SerializedName("raw")
    private final String rawString;
    @SerializedName("iss")
    private final String issuer;
    @SerializedName("sub")
    private final String subject;
    @SerializedName("aud")
    private final String audience;
    @SerializedName("nonce")
    private final String nonce;
    /**
     * issuedAt has no getter, so it is read only through serialization and parceling.
     */
    @SerializedName("iat")
    private final long issuedAt;
    @SerializedName("exp")
    private final long expiresAt;

    public FunnyIdToken(String rawString, String issuer, String subject, String audience, String nonce,
                        long issuedAt, long expiresAt) {
        this.rawString = rawString;
        this.issuer = issuer;
        this.subject = subject;
        this.audience = audience;
        this.nonce = nonce;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }

    private FunnyIdToken(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readLong(), in.readLong());
    }

    public String getIssuer() {
        return issuer;
    }

    public String getSubject() {
        return subject;
    }

    public String getAudience() {
        return audience;
    }

    public String getNonce() {
        return nonce;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // String.valueOf turns a null raw string into "null", so two tokens that both lack it
        // compare equal instead of throwing.
        return String.valueOf(rawString).equals(String.valueOf(((FunnyIdToken) o).rawString));
    }

    @Override
    public int hashCode() {
        // Hashes the same String.valueOf form that equals compares, so equal tokens always share a
        // hash code.
        return String.valueOf(rawString).hashCode();
    }

    /**
     * Strings first, then the two longs; the parcel constructor reads them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawString);
        dest.writeString(issuer);
        dest.writeString(subject);
        dest.writeString(audience);
        dest.writeString(nonce);
        dest.writeLong(issuedAt);
        dest.writeLong(expiresAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild id tokens from a parcel through the private constructor.
     */
    public static final Creator<FunnyIdToken> CREATOR = new Creator<FunnyIdToken>() {
        @Override
        public FunnyIdToken createFromParcel(Parcel in) {
            return new FunnyIdToken(in);
        }

        @Override
        public FunnyIdToken[] newArray(int size) {
            return new FunnyIdToken[size];
        }
    };
}
