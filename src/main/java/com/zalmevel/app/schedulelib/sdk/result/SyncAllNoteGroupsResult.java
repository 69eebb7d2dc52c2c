/*
 * Parcelable reply of a full note-group sync holding a list of NoteGroupData. The list is written
 * with writeTypedList and rebuilt with createTypedArrayList using NoteGroupData.CREATOR.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;

import java.util.List;

/**
 * @description 协同获取所有笔记本的数据
 */
public class SyncAllNoteGroupsResult implements Parcelable {
    public List<NoteGroupData> datas;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the count and each element without class names, so readers must
        // supply the element CREATOR. A null list reads back as null, and an empty list as an
        // empty list.
        dest.writeTypedList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.datas = source.createTypedArrayList(NoteGroupData.CREATOR);
    }

    public SyncAllNoteGroupsResult() {
    }

    protected SyncAllNoteGroupsResult(Parcel in) {
        this.datas = in.createTypedArrayList(NoteGroupData.CREATOR);
    }

    public static final Parcelable.Creator<SyncAllNoteGroupsResult> CREATOR = new Parcelable.Creator<SyncAllNoteGroupsResult>() {
        @Override
        public SyncAllNoteGroupsResult createFromParcel(Parcel source) {
            return new SyncAllNoteGroupsResult(source);
        }

        @Override
        public SyncAllNoteGroupsResult[] newArray(int size) {
            return new SyncAllNoteGroupsResult[size];
        }
    };
}
