package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sessions of another team of the user.
 */
public class OtherTeamSession implements Parcelable {

    private String cid;
    private long unread_count;
    private long update_tm;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public OtherTeamSession() {
    }

    protected OtherTeamSession(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        cid = in.readString();
        unread_count = in.readLong();
        update_tm = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeLong(unread_count);
        dest.writeLong(update_tm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OtherTeamSession> CREATOR = new Creator<OtherTeamSession>() {
        @Override
        public OtherTeamSession createFromParcel(Parcel in) {
            return new OtherTeamSession(in);
        }

        @Override
        public OtherTeamSession[] newArray(int size) {
            return new OtherTeamSession[size];
        }
    };
}
