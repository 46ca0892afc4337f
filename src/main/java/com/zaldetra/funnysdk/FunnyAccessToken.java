/*
 * An access token as the SDK hands it to the game: the token string, how long it lives in
 * milliseconds, and the device time at which it was issued.
 */
package com.zaldetra.funnysdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.funnysdk.utils.DebugUtils;

/**
 * Holds one immutable access token and lets it travel between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order (token string, lifetime, issue time), and the
 * parcel constructor reads them back in that same order, so the two must change together. Equality
 * and hashing cover all three fields.
 */
public class FunnyAccessToken implements Parcelable {

    private final String tokenString;
    private final long expiresInMillis;
    private final long issuedClientTimeMillis;

    public FunnyAccessToken(String tokenString, long expiresInMillis, long issuedClientTimeMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    /**
     * Chains to the public constructor, so a token rebuilt from a parcel is built the same way as
     * a new one.
     */
    private FunnyAccessToken(Parcel in) {
        this(in.readString(), in.readLong(), in.readLong());
    }

    public String getTokenString() {
        return tokenString;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public long getIssuedClientTimeMillis() {
        return issuedClientTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FunnyAccessToken that = (FunnyAccessToken) o;
        // Assumes tokenString is non-null; a null token string makes equals and hashCode throw
        // NullPointerException.
        return expiresInMillis == that.expiresInMillis
                && issuedClientTimeMillis == that.issuedClientTimeMillis
                && tokenString.equals(that.tokenString);
    }

    @Override
    public int hashCode() {
        int result = tokenString.hashCode();
        // Folds each 64-bit long into 32 bits by XORing its high half into its low half; 3600000
        // has no high bits, so it adds 3600000 unchanged.
        result = 31 * result + (int) (expiresInMillis ^ (expiresInMillis >>> 32));
        result = 31 * result + (int) (issuedClientTimeMillis ^ (issuedClientTimeMillis >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // The token string goes through DebugUtils.hideIfNotDebug before it is printed; the two
        // times print as raw milliseconds.
        return "FunnyAccessToken{" +
                "tokenString='" + DebugUtils.hideIfNotDebug(tokenString) + '\'' +
                ", expiresInMillis=" + expiresInMillis +
                ", issuedClientTimeMillis=" + issuedClientTimeMillis +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tokenString);
        dest.writeLong(expiresInMillis);
        dest.writeLong(issuedClientTimeMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild tokens from a parcel through the private constructor.
     */
    public static final Creator<FunnyAccessToken> CREATOR = new Creator<FunnyAccessToken>() {
        @Override
        public FunnyAccessToken createFromParcel(Parcel in) {
            return new FunnyAccessToken(in);
        }

        @Override
        public FunnyAccessToken[] newArray(int size) {
            return new FunnyAccessToken[size];
        }
    };
}
