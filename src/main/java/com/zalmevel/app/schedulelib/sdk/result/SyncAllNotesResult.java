/*
 * Parcelable reply of a full note sync: a NoteData list followed by an int end_flag and a long
 * ser_uc, in that order for the writer and both readers.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteData;

import java.util.List;

/**
 * @description 获取全部笔记
 */
public class SyncAllNotesResult implements Parcelable {
    public List<NoteData> datas;
    public int end_flag;
    public long ser_uc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first because the readers consume it before the int and the long.
        // Reordering any one of the three methods would misread end_flag and ser_uc.
        dest.writeTypedList(this.datas);
        dest.writeInt(this.end_flag);
        dest.writeLong(this.ser_uc);
    }

    public void readFromParcel(Parcel source) {
        // NoteData.CREATOR builds each element, and the result is an ArrayList, or null if null
        // was written.
        this.datas = source.createTypedArrayList(NoteData.CREATOR);
        this.end_flag = source.readInt();
        this.ser_uc = source.readLong();
    }

    public SyncAllNotesResult() {
    }

    protected SyncAllNotesResult(Parcel in) {
        this.datas = in.createTypedArrayList(NoteData.CREATOR);
        this.end_flag = in.readInt();
        this.ser_uc = in.readLong();
    }

    public static final Parcelable.Creator<SyncAllNotesResult> CREATOR = new Parcelable.Creator<SyncAllNotesResult>() {
        @Override
        public SyncAllNotesResult createFromParcel(Parcel source) {
            return new SyncAllNotesResult(source);
        }

        @Override
        public SyncAllNotesResult[] newArray(int size) {
            return new SyncAllNotesResult[size];
        }
    };
}
