/*
 * Bundles a Group, a list of Long type values and an optional list of SysType entries, and writes
 * them to an Android Parcel in the order group, types, allTypes. The two-argument constructor
 * leaves allTypes null.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.SysType;

import java.util.ArrayList;
import java.util.List;

public class SysMsgTypeResult implements Parcelable {
    public Group group;
    public List<Long> types;
    public List<SysType> allTypes;

    public SysMsgTypeResult(Group group, List<Long> types) {
        this.group = group;
        this.types = types;
    }

    public SysMsgTypeResult(Group group, List<Long> types, List<SysType> allTypes) {
        this.group = group;
        this.types = types;
        this.allTypes = allTypes;
    }

    /**Parcelable*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group, flags);
        dest.writeList(types);
        // writeTypedList stores no class names, so the reader must use SysType.CREATOR. A null
        // allTypes list, as left by the two-argument constructor, reads back as null.
        dest.writeTypedList(allTypes);
    }

    protected SysMsgTypeResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in){
        group = in.readParcelable(Group.class.getClassLoader());
        // types is always a fresh list after reading, but allTypes below may stay null, so callers
        // must check allTypes before using it.
        types = new ArrayList<>();
        in.readList(types, Long.class.getClassLoader());
        allTypes = in.createTypedArrayList(SysType.CREATOR);
    }

    public static final Parcelable.Creator<SysMsgTypeResult> CREATOR = new Parcelable.Creator<SysMsgTypeResult>() {
        @Override
        public SysMsgTypeResult createFromParcel(Parcel source) {
            return new SysMsgTypeResult(source);
        }
        @Override
        public SysMsgTypeResult[] newArray(int size) {
            return new SysMsgTypeResult[size];
        }
    };
}
