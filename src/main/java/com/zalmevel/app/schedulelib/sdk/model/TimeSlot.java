package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程的时间段：开始、结束（毫秒）与是否全天（1 全天）
 */
public class TimeSlot implements Parcelable {

    public long begin;
    public long end;
    public int allday;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.begin);
        dest.writeLong(this.end);
        dest.writeInt(this.allday);
    }

    public void readFromParcel(Parcel source) {
        this.begin = source.readLong();
        this.end = source.readLong();
        this.allday = source.readInt();
    }

    public TimeSlot() {
    }

    protected TimeSlot(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<TimeSlot> CREATOR = new Parcelable.Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel source) {
            return new TimeSlot(source);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };
}
