package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A withdrawal that was cancelled.
 */
public class CancelWithdrawData implements Parcelable {

    private String msgid;
    private String group_id;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public CancelWithdrawData() {
    }

    protected CancelWithdrawData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(group_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CancelWithdrawData> CREATOR = new Creator<CancelWithdrawData>() {
        @Override
        public CancelWithdrawData createFromParcel(Parcel in) {
            return new CancelWithdrawData(in);
        }

        @Override
        public CancelWithdrawData[] newArray(int size) {
            return new CancelWithdrawData[size];
        }
    };
}
