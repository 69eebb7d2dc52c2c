package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether the user may join a group, or already belongs to it.
 */
public class CheckJoinGroupResult implements Parcelable {

    private String group_id;
    private int status;
    private boolean member;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public CheckJoinGroupResult() {
    }

    protected CheckJoinGroupResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        status = in.readInt();
        member = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeInt(status);
        dest.writeByte((byte) (member ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckJoinGroupResult> CREATOR = new Creator<CheckJoinGroupResult>() {
        @Override
        public CheckJoinGroupResult createFromParcel(Parcel in) {
            return new CheckJoinGroupResult(in);
        }

        @Override
        public CheckJoinGroupResult[] newArray(int size) {
            return new CheckJoinGroupResult[size];
        }
    };
}
