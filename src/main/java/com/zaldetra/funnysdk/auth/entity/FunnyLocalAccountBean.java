/*
 * Holds one locally stored account as a Serializable bean: its identity, display data, tokens with
 * their expiry times, and a set of flags. Every field is set once through the constructor and read
 * through getters. update is the only mutator. It rewrites the login method, the platform and the
 * derived identity from a LoginAppendInfo, and leaves the tokens and timestamps as they were.
 */
package com.zaldetra.funnysdk.auth.entity;

import android.net.Uri;

import com.zaldetra.funnysdk.FunnyProfile;
import com.zaldetra.funnysdk.api.login.LoginAppendInfo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, renaming or retyping a field changes the serialized
 * form, and instances saved earlier may then fail to deserialize.
 */
public class FunnyLocalAccountBean implements Serializable {

    private String userId;
    private String displayName;
    private Uri pictureUrl;
    private String statusMessage;
    private String amr;
    private long expiresInMillis;
    private long issuedClientTimeMillis;
    private String refreshToken;
    private String accessToken;
    private long timeMills;
    private boolean deleteFlag;
    private int deadLine;
    private String platform;
    private String account;
    private String identity;

    private FunnyProfile funnyProfile;
    private String nickName;

    private boolean guest;
    private boolean mainland;

    /**
     * The parameters do not follow field order: accessToken comes before expiresInMillis, account
     * before platform, and mainland before identity, so check positional calls against this
     * signature. No argument is validated, and nulls are stored as given.
     */
    public FunnyLocalAccountBean(String userId, String displayName, Uri pictureUrl, String statusMessage,
                                 String amr, String accessToken, long expiresInMillis,
                                 long issuedClientTimeMillis, String refreshToken, long timeMills,
                                 boolean deleteFlag, int deadLine, String account, String platform, boolean mainland, String identity, FunnyProfile funnyProfile, String nickName, boolean guest) {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.statusMessage = statusMessage;
        this.amr = amr;
        this.accessToken = accessToken;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
        this.refreshToken = refreshToken;
        this.timeMills = timeMills;
        this.deleteFlag = deleteFlag;
        this.deadLine = deadLine;
        this.account = account;
        this.platform = platform;
        this.mainland = mainland;
        this.identity = identity;
        this.funnyProfile = funnyProfile;
        this.nickName = nickName;
        this.guest = guest;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string by concatenation. Most values, even numbers and booleans, are
        // wrapped in single quotes, pictureUrl is in double quotes, and funnyProfile is left out,
        // so the text is for reading rather than for a JSON parser. Null fields print as the word
        // null.
        return "{" +
                "\"userId\":'" + userId + '\'' +
                ", \"displayName\":'" + displayName + '\'' +
                ", \"pictureUrl\":\"" + pictureUrl + '\"' +
                ", \"statusMessage\":'" + statusMessage + '\'' +
                ", \"amr\":'" + amr + '\'' +
                ", \"accessToken\":'" + accessToken + '\'' +
                ", \"expiresInMillis\":" + expiresInMillis +
                ", \"issuedClientTimeMillis\":" + issuedClientTimeMillis +
                ", \"refreshToken\":'" + refreshToken + '\'' +
                ", \"timeMills\":'" + timeMills + '\'' +
                ", \"deleteFlag\":'" + deleteFlag + '\'' +
                ", \"deadLine\":'" + deadLine + '\'' +
                ", \"account\":'" + account + '\'' +
                ", \"platform\":'" + platform + '\'' +
                ", \"mainland\":'" + mainland + '\'' +
                ", \"identity\":'" + identity + '\'' +
                ", \"nickName\":'" + nickName + '\'' +
                ", \"guest\":'" + guest + '\'' +
                '}';
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return pictureUrl;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAmr() {
        return amr;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public long getIssuedClientTimeMillis() {
        return issuedClientTimeMillis;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTimeMills() {
        return timeMills;
    }

    /**
     * getDeleteFlag and isDeleteFlag return the same field, and so do getMainland and isMainland
     * below.
     */
    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public int getDeadLine() {
        return deadLine;
    }

    public String getAccount() {
        return account;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean getMainland() {
        return mainland;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public boolean isMainland() {
        return mainland;
    }

    public FunnyProfile getFunnyProfile() {
        return funnyProfile;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Refreshes the login details in place and resets nickName to the account name. A null
     * loginAppendInfo throws NullPointerException before any field changes.
     */
    public void update(LoginAppendInfo loginAppendInfo) {
        amr = loginAppendInfo.getAmr();
        platform = loginAppendInfo.getPlatform();
        // This must run after the two assignments above, so that identity is derived from the new
        // platform and amr rather than the old ones.
        identity = FunnyProfile.getIdentity(platform, amr);
        nickName = account;
    }
}
