package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of the user's request to join a group.
 */
public class ApplyGroupStatusResult implements Parcelable {

    private String group_id;
    private int status;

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

    public ApplyGroupStatusResult() {
    }

    protected ApplyGroupStatusResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplyGroupStatusResult> CREATOR = new Creator<ApplyGroupStatusResult>() {
        @Override
        public ApplyGroupStatusResult createFromParcel(Parcel in) {
            return new ApplyGroupStatusResult(in);
        }

        @Override
        public ApplyGroupStatusResult[] newArray(int size) {
            return new ApplyGroupStatusResult[size];
        }
    };
}
