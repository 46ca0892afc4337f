/*
 * Where one authentication stands (INIT, STARTED, INTENT_RECEIVED, INTENT_HANDLED,
 * PERSONAL_CENTER), with what was sent for it: the PKCE code, the redirect URI and the OpenID
 * nonce. FunnyAuthenticationActivity keeps it across a restart as a Parcelable.
 */
package com.zaldetra.funnysdk.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.funnysdk.internal.pkce.PKCECode;

public class FunnyAuthenticationStatus implements Parcelable {

    /**
     * The parcel stores a constant's ordinal, so inserting or reordering constants makes saved
     * statuses restore as the wrong state.
     */
    public enum Status {
        INIT,
        STARTED,
        INTENT_RECEIVED,
        INTENT_HANDLED,
        PERSONAL_CENTER
    }

    /**
     * Starts at INIT; the three transition methods set their state without checking the current
     * one, so any call order is accepted and the last call wins.
     */
    private Status status = Status.INIT;
    private PKCECode pkceCode;
    private String sentRedirectUri;
    private String openIdNonce;

    public FunnyAuthenticationStatus() {
    }

    /**
     * Reads in writeToParcel's order; readValue is given PKCECode's class loader so the parcel can
     * rebuild that class.
     */
    private FunnyAuthenticationStatus(Parcel in) {
        status = Status.values()[in.readInt()];
        // readValue gives null where writeValue wrote a null, so a status saved before the PKCE
        // code was set restores with none.
        pkceCode = (PKCECode) in.readValue(PKCECode.class.getClassLoader());
        sentRedirectUri = in.readString();
        openIdNonce = in.readString();
    }

    public void authenticationStarted() {
        status = Status.STARTED;
    }

    public void authenticationIntentReceived() {
        status = Status.INTENT_RECEIVED;
    }

    public void authenticationIntentHandled() {
        status = Status.INTENT_HANDLED;
    }

    public Status getStatus() {
        return status;
    }

    public PKCECode getPKCECode() {
        return pkceCode;
    }

    public void setPKCECode(PKCECode pkceCode) {
        this.pkceCode = pkceCode;
    }

    public String getSentRedirectUri() {
        return sentRedirectUri;
    }

    public void setSentRedirectUri(String sentRedirectUri) {
        this.sentRedirectUri = sentRedirectUri;
    }

    public String getOpenIdNonce() {
        return openIdNonce;
    }

    /**
     * BrowserAuthenticationApi.getRequest calls this on every request, null included, so a nonce
     * from an earlier request is cleared when OpenID Connect is not asked for.
     */
    public void setOpenIdNonce(String openIdNonce) {
        this.openIdNonce = openIdNonce;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status.ordinal());
        // writeValue takes the code whether PKCECode is Parcelable or Serializable.
        dest.writeValue(pkceCode);
        dest.writeString(sentRedirectUri);
        dest.writeString(openIdNonce);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FunnyAuthenticationStatus> CREATOR = new Creator<FunnyAuthenticationStatus>() {
        @Override
        public FunnyAuthenticationStatus createFromParcel(Parcel in) {
            return new FunnyAuthenticationStatus(in);
        }

        @Override
        public FunnyAuthenticationStatus[] newArray(int size) {
            return new FunnyAuthenticationStatus[size];
        }
    };
}
