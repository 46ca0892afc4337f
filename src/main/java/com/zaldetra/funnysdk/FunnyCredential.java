/*
 * Holds an access token together with the scopes granted with it, and lets the pair travel between
 * Android components as a Parcelable. Scopes live in memory as Scope objects but cross the parcel
 * as plain string codes: Scope.convertToCodeList flattens them on write, and
 * Scope.convertToScopeList rebuilds them on read.
 */
package com.zaldetra.funnysdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.funnysdk.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public class FunnyCredential implements Parcelable {

    private final FunnyAccessToken accessToken;
    private final List<Scope> scopes;

    public FunnyCredential(FunnyAccessToken accessToken,List<Scope> scopes){
        this.accessToken = accessToken;
        this.scopes = scopes;
    }

    /**
     * Reads fields in the order writeToParcel wrote them, token first and then the code list;
     * changing one side without the other breaks unparcelling.
     */
    private FunnyCredential(Parcel in){
        this.accessToken = in.readParcelable(FunnyAccessToken.class.getClassLoader());
        // The capacity of 8 is only an initial size; readStringList fills the list with however
        // many codes were written.
        List<String> scopeList = new ArrayList<>(8);
        in.readStringList(scopeList);
        this.scopes = Scope.convertToScopeList(scopeList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accessToken,flags);
        dest.writeStringList(Scope.convertToCodeList(scopes));
    }

    public FunnyAccessToken getAccessToken() {
        return accessToken;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        FunnyCredential that = (FunnyCredential) o;

        // Both fields are dereferenced without null checks, so equals and hashCode expect a
        // non-null token and scope list.
        if(!accessToken.equals(that.accessToken)) return false;
        return scopes.equals(that.scopes);
    }

    @Override
    public int hashCode() {
        int result = accessToken.hashCode();
        result = 31 * result +scopes.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FunnyCredential{" +
                "accessToken=" + DebugUtils.hideIfNotDebug(accessToken)+
                ", scopes=" + scopes +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances, and it goes through the private Parcel
     * constructor.
     */
    public static final Creator<FunnyCredential> CREATOR = new Creator<FunnyCredential>() {
        @Override
        public FunnyCredential createFromParcel(Parcel in) {
            return new FunnyCredential(in);
        }

        @Override
        public FunnyCredential[] newArray(int size) {
            return new FunnyCredential[size];
        }
    };
}
