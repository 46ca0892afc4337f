/*
 * The result of a login or account operation as the SDK hands it to the game: a response code,
 * and on success the profile, id token and credential; on failure the error. A result built
 * without a response code is a success.
 */
package com.zaldetra.funnysdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.FunnyApiResponseCode;
import com.zaldetra.funnysdk.FunnyCredential;
import com.zaldetra.funnysdk.FunnyIdToken;
import com.zaldetra.funnysdk.FunnyProfile;

public class FunnyRequestResult implements Parcelable {

    private final FunnyApiResponseCode responseCode;
    private final String nonce;
    private final FunnyProfile funnyProfile;
    private final FunnyIdToken funnyIdToken;
    private final FunnyCredential funnyCredential;
    private final FunnyApiError errorData;

    /**
     * Copies the builder's fields as they are; instances come only from Builder, the static error
     * factories and CREATOR.
     */
    private FunnyRequestResult(Builder builder) {
        this.responseCode = builder.responseCode;
        this.nonce = builder.nonce;
        this.funnyProfile = builder.funnyProfile;
        this.funnyIdToken = builder.funnyIdToken;
        this.funnyCredential = builder.funnyCredential;
        this.errorData = builder.errorData;
    }

    /**
     * Rebuilds through Builder, reading values in writeToParcel's order. The code travels as its
     * enum ordinal, so FunnyApiResponseCode's constants must keep their order between writer and
     * reader; an ordinal out of range throws ArrayIndexOutOfBoundsException.
     */
    private FunnyRequestResult(Parcel in) {
        this(new Builder()
                .responseCode(FunnyApiResponseCode.values()[in.readInt()])
                .nonce(in.readString())
                .funnyProfile(in.readParcelable(FunnyProfile.class.getClassLoader()))
                .funnyIdToken(in.readParcelable(FunnyIdToken.class.getClassLoader()))
                .funnyCredential(in.readParcelable(FunnyCredential.class.getClassLoader()))
                .errorData(in.readParcelable(FunnyApiError.class.getClassLoader())));
    }

    /**
     * Keeps the response's own code and error data rather than forcing a failure code.
     */
    public static <T> FunnyRequestResult error(FunnyApiResponse<T> response) {
        return error(response.getResponseCode(), response.getErrorData());
    }

    public static FunnyRequestResult error(FunnyApiResponseCode responseCode, FunnyApiError errorData) {
        return new Builder().responseCode(responseCode).errorData(errorData).build();
    }

    /**
     * Uses the CANCEL code with a fixed message, so callers can tell a user cancel from other
     * failures by getResponseCode.
     */
    public static FunnyRequestResult canceledError() {
        return error(FunnyApiResponseCode.CANCEL, new FunnyApiError("The login was cancelled"));
    }

    public static FunnyRequestResult authenticationAgentError(FunnyApiError errorData) {
        return error(FunnyApiResponseCode.AUTHENTICATION_AGENT_ERROR, errorData);
    }

    public static FunnyRequestResult internalError(FunnyApiError errorData) {
        return error(FunnyApiResponseCode.INTERNAL_ERROR, errorData);
    }

    public static FunnyRequestResult internalError(String errorMessage) {
        return internalError(new FunnyApiError(errorMessage));
    }

    /**
     * Success rests on the code alone: a result from a Builder with no responseCode call is
     * SUCCESS even with no profile, token or credential set.
     */
    public boolean isSuccess() {
        return responseCode == FunnyApiResponseCode.SUCCESS;
    }

    public FunnyApiResponseCode getResponseCode() {
        return responseCode;
    }

    public String getNonce() {
        return nonce;
    }

    public FunnyProfile getFunnyProfile() {
        return funnyProfile;
    }

    public FunnyIdToken getFunnyIdToken() {
        return funnyIdToken;
    }

    public FunnyCredential getFunnyCredential() {
        return funnyCredential;
    }

    public FunnyApiError getErrorData() {
        return errorData;
    }

    /**
     * Leaves out the nonce and the id token; only the code, profile, credential and error are
     * printed.
     */
    @Override
    public String toString() {
        return "FunnyRequestResult{" +
                "responseCode=" + responseCode +
                ", funnyProfile=" + funnyProfile +
                ", funnyCredential=" + funnyCredential +
                ", errorData=" + errorData +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is written as its ordinal, so responseCode must be non-null here; the reader
        // maps it back through values().
        dest.writeInt(responseCode.ordinal());
        dest.writeString(nonce);
        // writeParcelable accepts null and readParcelable turns it back into null, so a success
        // without error or a failure without profile round-trips.
        dest.writeParcelable(funnyProfile, flags);
        dest.writeParcelable(funnyIdToken, flags);
        dest.writeParcelable(funnyCredential, flags);
        dest.writeParcelable(errorData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FunnyRequestResult> CREATOR = new Creator<FunnyRequestResult>() {
        @Override
        public FunnyRequestResult createFromParcel(Parcel in) {
            return new FunnyRequestResult(in);
        }

        @Override
        public FunnyRequestResult[] newArray(int size) {
            return new FunnyRequestResult[size];
        }
    };

    public static class Builder {
        /**
         * A plain Builder yields a success, and errorData starts as an empty FunnyApiError, so
         * getErrorData is non-null unless errorData(null) is called.
         */
        private FunnyApiResponseCode responseCode = FunnyApiResponseCode.SUCCESS;
        private String nonce;
        private FunnyProfile funnyProfile;
        private FunnyIdToken funnyIdToken;
        private FunnyCredential funnyCredential;
        private FunnyApiError errorData = new FunnyApiError();

        public Builder responseCode(FunnyApiResponseCode responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder funnyProfile(FunnyProfile funnyProfile) {
            this.funnyProfile = funnyProfile;
            return this;
        }

        public Builder funnyIdToken(FunnyIdToken funnyIdToken) {
            this.funnyIdToken = funnyIdToken;
            return this;
        }

        public Builder funnyCredential(FunnyCredential funnyCredential) {
            this.funnyCredential = funnyCredential;
            return this;
        }

        public Builder errorData(FunnyApiError errorData) {
            this.errorData = errorData;
            return this;
        }

        public FunnyRequestResult build() {
            return new FunnyRequestResult(this);
        }
    }
}
