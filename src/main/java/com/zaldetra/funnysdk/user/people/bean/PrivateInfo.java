/*
 * Holds a user's birthday and sex as strings. It passes them between Android components as a
 * Parcelable, compares instances by value, and reports through isCompleted whether both are filled
 * in and sex is not SECRET.
 */
package com.zaldetra.funnysdk.user.people.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class PrivateInfo implements Parcelable {
    /**
     * 生日
     */
    private String birthday;
    /**
     * 性别
     */
    private String sex;


    public PrivateInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, birthday then sex. If only one
     * of the two orders changes, the values come back swapped.
     */
    public PrivateInfo(Parcel in) {
        birthday = in.readString();
        sex = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild an instance from a Parcel and to allocate arrays when
     * unparcelling Parcelable arrays.
     */
    public static final Creator<PrivateInfo> CREATOR = new Creator<PrivateInfo>() {
        @Override
        public PrivateInfo createFromParcel(Parcel in) {
            return new PrivateInfo(in);
        }

        @Override
        public PrivateInfo[] newArray(int size) {
            return new PrivateInfo[size];
        }
    };

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthday);
        dest.writeString(sex);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrivateInfo that = (PrivateInfo) o;
        // Objects.equals treats two null fields as equal, so two empty instances are equal and,
        // through Objects.hash, have the same hash code.
        return Objects.equals(birthday, that.birthday) &&
                Objects.equals(sex, that.sex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(birthday, sex);
    }

    @Override
    public String toString() {
        return "{" +
                "\"birthday\":'" + birthday + '\'' +
                ", \"sex\":'" + sex + '\'' +
                '}';
    }

    public boolean isCompleted() {
        // Returns false if birthday or sex is null or empty, or if sex is exactly SECRET. A
        // non-empty birthday with sex SECRET is therefore incomplete. The comparison is
        // case-sensitive, so "secret" counts as complete.
        if (TextUtils.isEmpty(birthday) || TextUtils.isEmpty(sex) || "SECRET".equals(sex)) {
            return false;
        }
        return true;
    }
}
