/*
 * Carries a verification result code, plus an optional OAuth access token and its expiry, as a
 * Parcelable so it can travel between Android components. The Parcel constructor and writeToParcel
 * agree on the layout through a single presence byte. When ret_code is null, only that byte is
 * written and read.
 */
package com.zaldetra.funnysdk.auth.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FunnyVerifyLimitsBean implements Parcelable {

    private Integer ret_code;
    private String oauth_access_token;
    private long expires_in;
    /**
     * Public static holder for one instance; this class itself never assigns or reads it.
     */
    public static FunnyVerifyLimitsBean sVerifyLimitsBean;

    public FunnyVerifyLimitsBean(Integer ret_code) {
        this.ret_code = ret_code;
    }

    /**
     * Reads in the same order that writeToParcel writes: flag byte, int, long, string. With a 0
     * flag, expires_in stays 0 and the token stays null.
     */
    protected FunnyVerifyLimitsBean(Parcel in) {
        if (in.readByte() == 0) {
            ret_code = null;
        } else {
            ret_code = in.readInt();
            expires_in = in.readLong();
            oauth_access_token = in.readString();
        }
    }

    /**
     * Parcelable requires this field; Android calls createFromParcel to rebuild instances from a
     * Parcel.
     */
    public static final Creator<FunnyVerifyLimitsBean> CREATOR = new Creator<FunnyVerifyLimitsBean>() {
        @Override
        public FunnyVerifyLimitsBean createFromParcel(Parcel in) {
            return new FunnyVerifyLimitsBean(in);
        }

        @Override
        public FunnyVerifyLimitsBean[] newArray(int size) {
            return new FunnyVerifyLimitsBean[size];
        }
    };

    public Integer getRetCode() {
        return ret_code;
    }

    public void setRetCode(Integer ret_code) {
        this.ret_code = ret_code;
    }

    @Override
    public String toString() {
        return "{" +
                "\"ret_code\":" + ret_code +
                "\"expires_in\":" + expires_in +
                "\"oauth_access_token\":" + oauth_access_token +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flag matching the one read by the Parcel constructor
        if (ret_code == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeInt(ret_code);
        dest.writeLong(expires_in);
        dest.writeString(oauth_access_token);
    }

    public void setOauthAccessToken(String oauth_access_token) {
        this.oauth_access_token = oauth_access_token;
    }

    public void setExpiresIn(long expires_in) {
        this.expires_in = expires_in;
    }
}
