/*
 * Parcelable reply of a note-group detail request wrapping one NoteGroupData. It is written as a
 * nested Parcelable and read back with that class's loader.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;

/**
 * @description 获取笔记本数据result
 */
public class GetNoteGroupResult implements Parcelable {
    public NoteGroupData data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name with the data, and the flags pass through
        // to the nested object's own writeToParcel.
        dest.writeParcelable(this.data, flags);
    }

    public void readFromParcel(Parcel source) {
        this.data = source.readParcelable(NoteGroupData.class.getClassLoader());
    }

    public GetNoteGroupResult() {
    }

    protected GetNoteGroupResult(Parcel in) {
        // The NoteGroupData class loader lets the stored class name be resolved, and a null data
        // field reads back as null.
        this.data = in.readParcelable(NoteGroupData.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetNoteGroupResult> CREATOR = new Parcelable.Creator<GetNoteGroupResult>() {
        @Override
        public GetNoteGroupResult createFromParcel(Parcel source) {
            return new GetNoteGroupResult(source);
        }

        @Override
        public GetNoteGroupResult[] newArray(int size) {
            return new GetNoteGroupResult[size];
        }
    };
}
