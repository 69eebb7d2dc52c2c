package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unread count of a system-message group.
 */
public class SysGroupReadCount implements Parcelable {

    private long group;
    private long count;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public SysGroupReadCount() {
    }

    protected SysGroupReadCount(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readLong();
        count = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group);
        dest.writeLong(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysGroupReadCount> CREATOR = new Creator<SysGroupReadCount>() {
        @Override
        public SysGroupReadCount createFromParcel(Parcel in) {
            return new SysGroupReadCount(in);
        }

        @Override
        public SysGroupReadCount[] newArray(int size) {
            return new SysGroupReadCount[size];
        }
    };
}
