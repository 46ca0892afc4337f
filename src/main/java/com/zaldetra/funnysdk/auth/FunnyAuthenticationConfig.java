/*
 * The settings of one authentication: the app id, the address of the web login page and the base
 * address of the API server. Built through Builder and carried to FunnyAuthenticationActivity as
 * a Parcelable.
 */
package com.zaldetra.funnysdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class FunnyAuthenticationConfig implements Parcelable {

    private final String appId;
    private final String webLoginPageUrl;
    /**
     * Has no getter here; it is set by Builder and crosses the parcel with the other two strings.
     */
    private final String apiBaseUrl;

    /**
     * Both constructors are private, so instances come only from Builder or from CREATOR when
     * unparceled.
     */
    private FunnyAuthenticationConfig(Builder builder) {
        this.appId = builder.appId;
        this.webLoginPageUrl = builder.webLoginPageUrl;
        this.apiBaseUrl = builder.apiBaseUrl;
    }

    /**
     * Reads the three strings in the exact order writeToParcel writes them; a new field must go in
     * at the same place in both, or values shift into the wrong fields.
     */
    private FunnyAuthenticationConfig(Parcel in) {
        this.appId = in.readString();
        this.webLoginPageUrl = in.readString();
        this.apiBaseUrl = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public String getWebLoginPageUrl() {
        return webLoginPageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(webLoginPageUrl);
        dest.writeString(apiBaseUrl);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public static final Creator<FunnyAuthenticationConfig> CREATOR = new Creator<FunnyAuthenticationConfig>() {
        @Override
        public FunnyAuthenticationConfig createFromParcel(Parcel in) {
            return new FunnyAuthenticationConfig(in);
        }

        @Override
        public FunnyAuthenticationConfig[] newArray(int size) {
            return new FunnyAuthenticationConfig[size];
        }
    };

    public static class Builder {
        private final String appId;
        private final String webLoginPageUrl;
        private final String apiBaseUrl;

        /**
         * No argument is checked; a null is kept by build and comes back as null from readString
         * after writeString.
         */
        public Builder(String appId, String webLoginPageUrl, String apiBaseUrl) {
            this.appId = appId;
            this.webLoginPageUrl = webLoginPageUrl;
            this.apiBaseUrl = apiBaseUrl;
        }

        public FunnyAuthenticationConfig build() {
            return new FunnyAuthenticationConfig(this);
        }
    }
}
