/*
 * What one authentication asks for: the scopes, the OpenID nonce and the locale of the login page.
 * Built through Builder and carried to FunnyAuthenticationActivity as a Parcelable; the scopes
 * cross the parcel as their string codes.
 */
package com.zaldetra.funnysdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.funnysdk.Scope;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FunnyAuthenticationParams implements Parcelable {

    private final List<Scope> scopes;
    private final String nonce;
    private final Locale uiLocale;

    /**
     * Keeps the very list the builder holds, so changing that list after build changes this
     * object's scopes too.
     */
    private FunnyAuthenticationParams(Builder builder) {
        this.scopes = builder.scopes;
        this.nonce = builder.nonce;
        this.uiLocale = builder.uiLocale;
    }

    /**
     * Must read in writeToParcel's order: the scope codes, then the nonce, then the locale. Scopes
     * come back as new Scope objects that equal the originals by code.
     */
    private FunnyAuthenticationParams(Parcel in) {
        List<String> scopeList = new ArrayList<>();
        in.readStringList(scopeList);
        this.scopes = Scope.convertToScopeList(scopeList);
        this.nonce = in.readString();
        // readSerializable gives null where a null locale was written, so a missing ui locale
        // survives the round trip and createLoginUrl then adds no ui_locales.
        this.uiLocale = (Locale) in.readSerializable();
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public String getNonce() {
        return nonce;
    }

    public Locale getUiLocale() {
        return uiLocale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(Scope.convertToCodeList(scopes));
        dest.writeString(nonce);
        dest.writeSerializable(uiLocale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FunnyAuthenticationParams> CREATOR = new Creator<FunnyAuthenticationParams>() {
        @Override
        public FunnyAuthenticationParams createFromParcel(Parcel in) {
            return new FunnyAuthenticationParams(in);
        }

        @Override
        public FunnyAuthenticationParams[] newArray(int size) {
            return new FunnyAuthenticationParams[size];
        }
    };

    public static class Builder {
        /**
         * Starts empty, so params built without calling scopes parcel as an empty code list;
         * scopes(null) would make writeToParcel throw when convertToCodeList iterates it.
         */
        private List<Scope> scopes = new ArrayList<>();
        private String nonce;
        private Locale uiLocale;

        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder uiLocale(Locale uiLocale) {
            this.uiLocale = uiLocale;
            return this;
        }

        public FunnyAuthenticationParams build() {
            return new FunnyAuthenticationParams(this);
        }
    }
}
