package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Target of an @ in a chat message: a user (type 1, with cid, uid and name) or all members
 * (type 2). The type is the mention type sent in the message's aus list.
 */
public class AtTarget implements Parcelable {

    public static final int TYPE_USER = 1;
    public static final int TYPE_ALL = 2;

    public String uid;
    public String cid;
    public String name;
    public int type;

    public AtTarget() {
    }

    public AtTarget(String uid, String cid, String name, int type) {
        this.uid = uid;
        this.cid = cid;
        this.name = name;
        this.type = type;
    }

    public static AtTarget getAtUserTarget(String cid, String uid, String name) {
        return new AtTarget(uid, cid, name, TYPE_USER);
    }

    public static AtTarget getAtAllTarget() {
        return new AtTarget("0", "", "", TYPE_ALL);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AtTarget)) return false;
        AtTarget that = (AtTarget) o;
        return type == that.type && android.text.TextUtils.equals(uid, that.uid)
                && android.text.TextUtils.equals(cid, that.cid);
    }

    @Override
    public int hashCode() {
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (cid != null ? cid.hashCode() : 0);
        return 31 * result + type;
    }

    protected AtTarget(Parcel in) {
        uid = in.readString();
        cid = in.readString();
        name = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AtTarget> CREATOR = new Creator<AtTarget>() {
        @Override
        public AtTarget createFromParcel(Parcel in) {
            return new AtTarget(in);
        }

        @Override
        public AtTarget[] newArray(int size) {
            return new AtTarget[size];
        }
    };
}
