/*
 * Parcelable reply of a note-group create carrying one long, gid, which writeToParcel,
 * readFromParcel and the Parcel constructor each move as a single field.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 创建笔记本
 */
public class CreateNoteGroupResult implements Parcelable {
    public long gid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
    }

    /**
     * Fills an existing instance from a Parcel. It repeats the constructor's read, so a field
     * added to one must also be added to the other and to writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.gid = source.readLong();
    }

    public CreateNoteGroupResult() {
    }

    protected CreateNoteGroupResult(Parcel in) {
        this.gid = in.readLong();
    }

    public static final Parcelable.Creator<CreateNoteGroupResult> CREATOR = new Parcelable.Creator<CreateNoteGroupResult>() {
        @Override
        public CreateNoteGroupResult createFromParcel(Parcel source) {
            return new CreateNoteGroupResult(source);
        }

        @Override
        public CreateNoteGroupResult[] newArray(int size) {
            return new CreateNoteGroupResult[size];
        }
    };
}
