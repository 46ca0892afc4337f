/*
 * An immutable bundle of extra login details: the authentication method shortcut, the platform,
 * whether the login was a registration, and an optional account-binding flag and code. Instances
 * are made through Builder and can cross Android component boundaries as a Parcelable. They can
 * also be kept as JSON under a single shared-preferences key: save2Sp writes the value and
 * getFromSp takes it back. getAmr maps a request id to the method shortcut that callers typically
 * pass to setAmr.
 */
package com.zaldetra.funnysdk.api.login;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldetra.funnysdk.FunnyAmr;
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager;
import com.zaldetra.funnysdk.unity.constant.RequestId;
import com.zaldetra.funnysdk.utils.FunnyLogKt;
import com.zaldetra.funnysdk.utils.JSONUtils;
import com.zaldetra.funnysdk.utils.SharePreference;

public class LoginAppendInfo implements Parcelable {
    /**
     * Android calls this to rebuild instances, and arrays of them, from a Parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<LoginAppendInfo> CREATOR = new Creator<LoginAppendInfo>() {
        @Override
        public LoginAppendInfo createFromParcel(Parcel in) {
            return new LoginAppendInfo(in);
        }

        @Override
        public LoginAppendInfo[] newArray(int size) {
            return new LoginAppendInfo[size];
        }
    };
    private final String amr;
    private final String platform;
    private final boolean isRegister;

    public boolean isBindAccount() {
        return bind_account;
    }

    private final boolean bind_account;

    public String getBindAccount_code() {
        return bind_account_code;
    }

    private final String bind_account_code;

    private LoginAppendInfo(Builder builder) {
        this.amr = builder.amr;
        this.platform = builder.platform;
        this.isRegister = builder.isRegister;
        this.bind_account = builder.bind_account;
        this.bind_account_code = builder.bind_account_code;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other would put values into the wrong fields. Booleans travel as ints, where only 1 means
     * true.
     */
    protected LoginAppendInfo(Parcel in) {
        this.amr = in.readString();
        this.platform = in.readString();
        this.isRegister = in.readInt() == 1;
        this.bind_account = in.readInt() == 1;
        this.bind_account_code = in.readString();
    }

    /**
     * Null-tolerant check: a null info counts as not a registration, so callers need no separate
     * null test.
     */
    public static boolean isRegister(LoginAppendInfo info) {
        return info != null && info.isRegister;
    }

    /**
     * Account/password, sign-up and register requests map to the PWD shortcut and
     * LoginByAccountChk maps to CODE; every other request id falls through to OAUTH. A null
     * requestId throws NullPointerException at the switch.
     */
    public static String getAmr(RequestId requestId) {

        switch (requestId) {
            case LoginByAccountPwd:
            case LoginBySignUp:
            case RegisterAccount:
                return FunnyAmr.PWD.getShortCut();
            case LoginByAccountChk:
                return FunnyAmr.CODE.getShortCut();
            default:
                return FunnyAmr.OAUTH.getShortCut();
        }
    }

    /**
     * Overwrites any earlier saved value. A null info only logs a warning and an empty JSON result
     * only logs an error; both return without writing, so the previous stored value stays.
     */
    public static void save2Sp(LoginAppendInfo info) {
        if (info == null) {

            FunnyLogKt.logWarn("save login append info is null");
            return;
        }
        Activity activity = FunnyChannelManager.getActivity();
        SharePreference sharePreference = new SharePreference(activity);
        String infoStr = JSONUtils.toJson(info);
        if (TextUtils.isEmpty(infoStr)) {
            FunnyLogKt.logError("save login append info failed! ");
            return;
        }
        sharePreference.saveData("key_login_append_info", infoStr);
    }

    // The stored value is read once and then cleared.
    public static LoginAppendInfo getFromSp() {
        Activity activity = FunnyChannelManager.getActivity();
        SharePreference sharePreference = new SharePreference(activity);
        // A missing key yields the empty-string default.
        String data = sharePreference.getStrData("key_login_append_info", "");
        // The key is blanked before parsing, so the stored value is consumed whether or not the
        // JSON parse succeeds.
        sharePreference.saveData("key_login_append_info", "");
        return JSONUtils.fromJson(data, LoginAppendInfo.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order; booleans are encoded as 1 or
        // 0.
        dest.writeString(this.amr);
        dest.writeString(this.platform);
        dest.writeInt(this.isRegister ? 1 : 0);
        dest.writeInt(this.bind_account ? 1 : 0);
        dest.writeString(this.bind_account_code);
    }

    /**
     * Unset builder fields leave null strings and false flags. build copies the current values
     * into a new instance, so later setter calls do not change objects already built.
     */
    public static final class Builder {
        private String amr;
        private String platform;
        private boolean isRegister;
        private boolean bind_account;
        private String bind_account_code;

        public Builder setAmr(String amr) {
            this.amr = amr;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setRegister(boolean register) {
            isRegister = register;
            return this;
        }

        public Builder setBindAccount(boolean bind_account) {
            this.bind_account = bind_account;
            return this;
        }

        public Builder setBindAccountCode(String code) {
            this.bind_account_code = code;
            return this;
        }

        public LoginAppendInfo build() {
            return new LoginAppendInfo(this);
        }
    }

    public String getAmr() {
        return amr;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parceled data holds only strings and ints, with no file
        // descriptors.
        return 0;
    }
}
