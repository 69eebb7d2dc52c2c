package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system-message session changed.
 */
public class NotifyUpdateSysSessionResult implements Parcelable {

    private long group;
    private long unread_count;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }

    public NotifyUpdateSysSessionResult() {
    }

    protected NotifyUpdateSysSessionResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readLong();
        unread_count = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group);
        dest.writeLong(unread_count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyUpdateSysSessionResult> CREATOR = new Creator<NotifyUpdateSysSessionResult>() {
        @Override
        public NotifyUpdateSysSessionResult createFromParcel(Parcel in) {
            return new NotifyUpdateSysSessionResult(in);
        }

        @Override
        public NotifyUpdateSysSessionResult[] newArray(int size) {
            return new NotifyUpdateSysSessionResult[size];
        }
    };
}
