/*
 * Parcelable reply of a schedule create with two longs, sid and time. writeToParcel,
 * readFromParcel and the Parcel constructor write and read them back in that order.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateScheduleResult implements Parcelable {
    public long sid;
    public long time;

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sid);
        dest.writeLong(this.time);
    }

    public void readFromParcel(Parcel source) {
        this.sid = source.readLong();
        this.time = source.readLong();
    }

    public CreateScheduleResult() {
    }

    /**
     * CREATOR.createFromParcel calls this constructor. It reads the same two longs as
     * readFromParcel, so both paths give an equal object.
     */
    protected CreateScheduleResult(Parcel in) {
        this.sid = in.readLong();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<CreateScheduleResult> CREATOR = new Parcelable.Creator<CreateScheduleResult>() {
        @Override
        public CreateScheduleResult createFromParcel(Parcel source) {
            return new CreateScheduleResult(source);
        }

        @Override
        public CreateScheduleResult[] newArray(int size) {
            return new CreateScheduleResult[size];
        }
    };
}
