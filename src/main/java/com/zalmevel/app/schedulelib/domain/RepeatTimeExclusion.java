/*
 * A public int unit and a string value, parceled as int then string. The Parcel constructor
 * delegates to readFromParcel, so CREATOR shares that layout.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class RepeatTimeExclusion implements Parcelable {
    /**
     * Public and mutable; a no-argument instance starts with 0 and null.
     */
    public int unit;//代表重复日程中排除时间单位
    public String value;//排除时间值

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt comes before writeString, so readFromParcel must read in the same order or the
        // int would be taken from the string's bytes.
        dest.writeInt(this.unit);
        dest.writeString(this.value);
    }

    public RepeatTimeExclusion() {
    }

    protected RepeatTimeExclusion(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.unit = in.readInt();
        this.value = in.readString();
    }

    public static final Creator<RepeatTimeExclusion> CREATOR = new Creator<RepeatTimeExclusion>() {
        @Override
        public RepeatTimeExclusion createFromParcel(Parcel source) {
            return new RepeatTimeExclusion(source);
        }

        @Override
        public RepeatTimeExclusion[] newArray(int size) {
            return new RepeatTimeExclusion[size];
        }
    };
}
