/*
 * Parcelable reply of a note detail request carrying one NoteData, nested with writeParcelable and
 * restored with readParcelable.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteData;

public class GetNoteResult implements Parcelable {
    public NoteData data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags from the outer write are forwarded to the nested NoteData.
        dest.writeParcelable(this.data, flags);
    }

    public void readFromParcel(Parcel source) {
        this.data = source.readParcelable(NoteData.class.getClassLoader());
    }

    public GetNoteResult() {
    }

    protected GetNoteResult(Parcel in) {
        // Passing the NoteData class loader lets readParcelable resolve the class name stored in
        // the Parcel, and a null data field round-trips as null.
        this.data = in.readParcelable(NoteData.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetNoteResult> CREATOR = new Parcelable.Creator<GetNoteResult>() {
        @Override
        public GetNoteResult createFromParcel(Parcel source) {
            return new GetNoteResult(source);
        }

        @Override
        public GetNoteResult[] newArray(int size) {
            return new GetNoteResult[size];
        }
    };
}
