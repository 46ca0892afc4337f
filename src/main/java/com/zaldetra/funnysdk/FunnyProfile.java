/*
 * Carries a user's profile: ids, display data, account and platform, deletion state, region flag,
 * private info and guest status. Gson fills it through the SerializedName keys, and Android moves
 * it between components through the Parcel constructor and writeToParcel, which must keep the same
 * field order. getIdentity is a separate static helper that turns a short login code into a
 * provider name. Only amr and platform can change after construction, through their setters.
 */
package com.zaldetra.funnysdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zaldetra.funnysdk.user.people.bean.PrivateInfo;

public class FunnyProfile implements Parcelable{

    /**
     * Not private or final, unlike the other display fields, so code in the same package can
     * reassign it.
     */
    @SerializedName("user_id")
    String userId;

    @SerializedName("display_name")
    private final String displayName;

    @SerializedName("picture_url")
    private final String pictureUrl;

    @SerializedName("status_message")
    private final String statusMessage;

    /**
     * Has no SerializedName, so Gson matches it by the field name amr as it stands.
     */
    private String amr;

    @SerializedName("delete_flag")
    private boolean deleteFlag;

    /**
     * The existing comment marks this as the recovery time; it is a plain int and carries no unit
     * in this code.
     */
    @SerializedName("deadline")//回收时间
    private int deadLine;

    @SerializedName("account")
    private String account;

    private String platform;

    @SerializedName("mainland")
    private boolean mainland;

    @SerializedName("private_info")
    private PrivateInfo privateInfo;

    @SerializedName("guest")
    private boolean guest;

    public FunnyProfile(String userId, String displayName, String pictureUrl, String statusMessage,String amr,boolean deleteFlag,int deadLine,String account,String platform,boolean mainland,PrivateInfo privateInfo,boolean guest) {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.statusMessage = statusMessage;
        this.amr = amr;
        this.deleteFlag = deleteFlag;
        this.deadLine = deadLine;
        this.account = account;
        this.platform = platform;
        this.mainland = mainland;
        this.privateInfo = privateInfo;
        this.guest = guest;
    }

    /**
     * Must mirror writeToParcel exactly: five strings, deleteFlag as a byte, deadLine as an int,
     * two strings, mainland as a byte, privateInfo, then guest as an int.
     */
    protected FunnyProfile(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        pictureUrl = in.readString();
        statusMessage = in.readString();
        amr = in.readString();
        deleteFlag = in.readByte()!=0;
        deadLine = in.readInt();
        account = in.readString();
        platform = in.readString();
        mainland = in.readByte() != 0;
        privateInfo = in.readParcelable(PrivateInfo.class.getClassLoader());
        // Guest is stored as an int rather than a byte, so only the value 1 reads back as true.
        guest = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(pictureUrl);
        dest.writeString(statusMessage);
        dest.writeString(amr);
        dest.writeByte( (byte) (deleteFlag?1:0));
        dest.writeInt(deadLine);
        dest.writeString(account);
        dest.writeString(platform);
        dest.writeByte((byte) (mainland ? 1 : 0));
        dest.writeParcelable(privateInfo,flags);
        dest.writeInt(guest?1:0);
    }

    @Override
    public int describeContents(){return 0;}

    public String getDisplayName() {return displayName;}
    public String getUserId(){ return userId;}
    /**
     * A null URL gives a null Uri instead of a parse of an empty value.
     */
    public Uri getPictureUrl() {return pictureUrl == null ? null : Uri.parse(pictureUrl);}
    public String getStatusMessage() {return statusMessage;}
    public String getAmr() {return amr;}
    public boolean isDeleteFlag() {return deleteFlag;}
    public int getDeadLine() {return deadLine;}
    public String getAccount() {return account;}
    public String getPlatform() {return platform;}
    public boolean getMainland(){ return mainland;}
    public void setAmr(String amr) {
        this.amr = amr;
    }
    public void setPlatform(String platform){ this.platform = platform;}
    public boolean isGuest(){ return guest;}

    /**
     * Maps a login code to a provider name; subValue is only read for "zyq". For example, ("zyq",
     * "gu") gives "guest", ("zyq", "x") gives "funny", ("fb", anything) gives "facebook", and any
     * unmatched code falls through to "guest". A null value throws at the switch, and a null
     * subValue throws only under "zyq".
     */
    public static String getIdentity(String value, String subValue) {
        switch (value) {
            case "zyq":
                if (!subValue.equals("gu"))
                    return "funny";
                else
                    return "guest";
            case "ai":
                return "apple";
            case "we":  //微信
                return "wechat";
            case "qq":  //QQ
                return "qq";
            case "fb":  //Facebook
                return "facebook";
            case "tw":
                return "twitter";
            case "gp":
                return "google";
            case "taptap":
                return "taptap";
        }
        return "guest";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;///传入地址==对象地址->真
        if(o==null || getClass()!= o.getClass()) return false;///传入类型是null或不同类型对象->假

        FunnyProfile that = (FunnyProfile) o;///强转为当前对象

        ///userId,displayName,amr不同->假
        if (!userId.equals(that.userId)) return false;
        if (!displayName.equals(that.displayName)) return false;
        if (amr != null ? !amr.equals(that.amr) : that.amr != null) return false;
        // The flag, deadLine and mainland are compared here, but guest never takes part in equals.
        if (deleteFlag != that.deleteFlag) return false;
        if (deadLine != that.deadLine) return false;
        if (account != null ? !account.equals(that.account) : that.account != null) return false;
        if (platform != null ? !platform.equals(that.platform) : that.platform != null) return false;
        if(mainland != that.mainland) return false;

        ///pictureUrl.equals(that.pictureUrl)不同->假
        if (pictureUrl != null ? !pictureUrl.equals(that.pictureUrl) : that.pictureUrl != null) {
            return false;
        }
        if (privateInfo != null? !privateInfo.equals(that.privateInfo) : that.privateInfo != null) {
            return false;
        }
        return statusMessage != null ? statusMessage.equals(that.statusMessage) : that.statusMessage == null;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields equals compares, so objects that are equal still share a
        // hash; userId and displayName must be non-null here.
        int result = userId.hashCode();
        result = 31 * result + displayName.hashCode();
        result = 31 * result + (pictureUrl != null ? pictureUrl.hashCode() : 0);
        result = 31 * result + (statusMessage != null ? statusMessage.hashCode() : 0);
        result = 31 * result + (account != null ? account.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (amr != null ? amr.hashCode() : 0);
        result = 31 * result + (privateInfo != null? privateInfo.hashCode():0);
        return result;
    }

    @Override
    public String toString(){
        // The output looks like JSON but puts most values in single quotes, so it reads as a log
        // string rather than parseable JSON; privateInfo is not included.
        return "{\"userId\":'" + userId + "', \"displayName\":'" + displayName + "', " +
                "\"pictureUrl\":\"" + pictureUrl  + "\", \"statusMessage\":\'" + statusMessage + "\', \"amr\":'" +
                amr + "', \"deleteFlag\":" + deleteFlag + ", \"deadLine\":'" + deadLine + "', \"account\":'" +
                account + "', \"platform\":'" + platform + "', \"guest\":'"+ guest + "', \"mainland\":'" + mainland + "'}";
    }

    public static final Creator<FunnyProfile> CREATOR = new Creator<FunnyProfile>() {
        @Override
        public FunnyProfile createFromParcel(Parcel in) {
            return new FunnyProfile(in);
        }

        @Override
        public FunnyProfile[] newArray(int size) {
            return new FunnyProfile[size];
        }
    };

    /**
     * Returns the stored object itself, so changes made by the caller affect this profile.
     */
    public PrivateInfo getPrivateInfo() {
        return privateInfo;
    }

}
