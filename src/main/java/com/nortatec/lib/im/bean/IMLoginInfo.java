/*
 * Carries an IM login identity (account, token and optional app key) that can be passed between
 * Android components as a Parcelable or Serializable. The account is lowercased once, at
 * construction. valid() requires both account and token to be non-empty, and the Parcel
 * constructor must read the fields in the same order writeToParcel writes them.
 */
package com.nortatec.lib.im.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class IMLoginInfo implements Serializable, Parcelable {
    private String account;
    private String token;
    private String appKey;

    public IMLoginInfo(String account, String token) {
        // Lowercasing uses the default locale, so "Alice01" is stored as "alice01", while a null
        // account stays null.
        this.account = account == null ? null : account.toLowerCase();// only support lowercase
        this.token = token;
    }

    public IMLoginInfo(String account, String token, String appKey) {
        this(account, token);
        // appKey stays null when the two-argument constructor is used.
        this.appKey = appKey;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: account, token, appKey. Reordering
     * either side would swap the values.
     */
    protected IMLoginInfo(Parcel in) {
        account = in.readString();
        token = in.readString();
        appKey = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(appKey);
    }

    public static final Creator<IMLoginInfo> CREATOR = new Creator<IMLoginInfo>() {
        @Override
        public IMLoginInfo createFromParcel(Parcel in) {
            return new IMLoginInfo(in);
        }

        @Override
        public IMLoginInfo[] newArray(int size) {
            return new IMLoginInfo[size];
        }
    };
}
