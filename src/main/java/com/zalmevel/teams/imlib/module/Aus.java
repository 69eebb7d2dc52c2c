package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user mentioned (@) in a text message: uid (id), cid, name and mention type.
 */
public class Aus implements Parcelable {

    private String id;
    private String cid;
    private String nm;
    private int t;

    public Aus() {
    }

    public Aus(String id, String cid, String nm, int t) {
        this.id = id;
        this.cid = cid;
        this.nm = nm;
        this.t = t;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    protected Aus(Parcel in) {
        id = in.readString();
        cid = in.readString();
        nm = in.readString();
        t = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cid);
        dest.writeString(nm);
        dest.writeInt(t);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Aus> CREATOR = new Creator<Aus>() {
        @Override
        public Aus createFromParcel(Parcel in) {
            return new Aus(in);
        }

        @Override
        public Aus[] newArray(int size) {
            return new Aus[size];
        }
    };
}
