/*
 * Parcelable reply of a note create holding nid and time as two longs. The writer and both readers
 * keep the order nid, then time.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 创建笔记的result
 */
public class CreateNoteResult implements Parcelable {
    public long nid;
    public long time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters because a Parcel has no field names: swapping these writes without
        // swapping the reads would put time into nid and nid into time.
        dest.writeLong(this.nid);
        dest.writeLong(this.time);
    }

    public void readFromParcel(Parcel source) {
        this.nid = source.readLong();
        this.time = source.readLong();
    }

    public CreateNoteResult() {
    }

    protected CreateNoteResult(Parcel in) {
        this.nid = in.readLong();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<CreateNoteResult> CREATOR = new Parcelable.Creator<CreateNoteResult>() {
        @Override
        public CreateNoteResult createFromParcel(Parcel source) {
            return new CreateNoteResult(source);
        }

        @Override
        public CreateNoteResult[] newArray(int size) {
            return new CreateNoteResult[size];
        }
    };
}
