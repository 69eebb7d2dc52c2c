/*
 * Parcelable user identity built from a cid and a uid string. Equality and hashing both use the
 * pair. Parceling writes and reads the two strings in one fixed order, so a copy rebuilt through
 * CREATOR equals its source. The predicate methods match the pair against the login ids from
 * SharedPreferencesUtil or against fixed literal ids.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.SharedPreferencesUtil;

/**
 * Describe:用户信息
 */
public class User implements Parcelable {

    protected User(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads cid then uid, the same order writeToParcel writes them; changing the order on one side
     * alone would swap the two ids.
     */
    public void readFromParcel(Parcel in) {
        cid = in.readString();
        uid = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User() {
    }


    public User(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLoginUser() {
        return TextUtils.equals(cid, SharedPreferencesUtil.getLoginCid()) && TextUtils.equals(uid, SharedPreferencesUtil.getLoginUid());
    }

    public boolean isHelper() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10000");
    }

    /**
     * Only cid is compared, so any uid with cid "10003" counts, while isHelper needs both ids to
     * match.
     */
    public boolean isRobot() {
        return TextUtils.equals(cid, "10003");
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof User) {
            User temp = (User) o;
            if (TextUtils.equals(this.cid, temp.cid) && TextUtils.equals(this.uid, temp.uid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return " user {" +
                "cid: " + cid +
                ", uid: " + uid +
                "} ";
    }

    protected String cid;//客户id
    protected String uid;//用户id

    @Override
    public int hashCode() {
        // Equal pairs concatenate to the same string, and a null field becomes "null". For
        // example, cid "1" with uid "23" and cid "12" with uid "3" both hash the string "123", yet
        // equals keeps them apart.
        return (cid + uid).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(uid);
    }


}
