/*
 * Holds a pair of long bounds and moves them through a Parcel, writing start then end and reading
 * them back in that order via CREATOR or readFromParcel.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * id 范围
 */
public class IDSlot implements Parcelable {

    public long start;
    public long end;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    /**
     * Overwrites this instance in place instead of making a new one. Nothing checks that start is
     * not above end, so any pair round-trips as written.
     */
    public void readFromParcel(Parcel source) {
        this.start = source.readLong();
        this.end = source.readLong();
    }

    public IDSlot() {
    }

    protected IDSlot(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
    }

    public static final Parcelable.Creator<IDSlot> CREATOR = new Parcelable.Creator<IDSlot>() {
        @Override
        public IDSlot createFromParcel(Parcel source) {
            return new IDSlot(source);
        }

        @Override
        public IDSlot[] newArray(int size) {
            return new IDSlot[size];
        }
    };
}
