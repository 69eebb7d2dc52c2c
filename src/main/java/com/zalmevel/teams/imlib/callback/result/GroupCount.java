package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unread count of one system-message group.
 */
public class GroupCount implements Parcelable {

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

    public GroupCount() {
    }

    protected GroupCount(Parcel in) {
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

    public static final Creator<GroupCount> CREATOR = new Creator<GroupCount>() {
        @Override
        public GroupCount createFromParcel(Parcel in) {
            return new GroupCount(in);
        }

        @Override
        public GroupCount[] newArray(int size) {
            return new GroupCount[size];
        }
    };
}
