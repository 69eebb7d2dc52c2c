package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group and type of a system message (Message.msg_type).
 */
public class SysMsgType implements Parcelable {

    private long group;
    private int type;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SysMsgType() {
    }

    protected SysMsgType(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readLong();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgType> CREATOR = new Creator<SysMsgType>() {
        @Override
        public SysMsgType createFromParcel(Parcel in) {
            return new SysMsgType(in);
        }

        @Override
        public SysMsgType[] newArray(int size) {
            return new SysMsgType[size];
        }
    };
}
