/*
 * Holds a long group id, an int count and a list of integer types in public fields, and writes
 * them to and reads them from an Android Parcel in that order. It has no no-argument constructor,
 * so it can only be built with all three values or from a Parcel.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SysMsgMarkReadByGroupAndTypeResult implements Parcelable {
    public long groupId;
    public int count;
    public List<Integer> typeList;

    public SysMsgMarkReadByGroupAndTypeResult(long groupId, int count, List<Integer> typeList) {
        this.groupId = groupId;
        this.count = count;
        this.typeList = typeList;
    }

    /**Parcelable*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeInt(count);
        // writeList stores each Integer as a tagged value, so null elements are written as null
        // markers and read back as null.
        dest.writeList(typeList);
    }

    protected SysMsgMarkReadByGroupAndTypeResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in){
        groupId = in.readLong();
        count = in.readInt();
        // Any list held before is dropped and a new non-null one is filled, so the list passed to
        // the constructor is no longer shared after reading.
        typeList = new ArrayList<Integer>();
        in.readList(typeList, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<SysMsgMarkReadByGroupAndTypeResult> CREATOR = new Parcelable.Creator<SysMsgMarkReadByGroupAndTypeResult>() {
        @Override
        public SysMsgMarkReadByGroupAndTypeResult createFromParcel(Parcel source) {
            return new SysMsgMarkReadByGroupAndTypeResult(source);
        }
        @Override
        public SysMsgMarkReadByGroupAndTypeResult[] newArray(int size) {
            return new SysMsgMarkReadByGroupAndTypeResult[size];
        }
    };
}
