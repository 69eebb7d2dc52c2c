package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Operation menu shown under a message.
 */
public class MsgBottomOPM implements Parcelable {

    private String msgid;
    private String data;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MsgBottomOPM() {
    }

    protected MsgBottomOPM(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgBottomOPM> CREATOR = new Creator<MsgBottomOPM>() {
        @Override
        public MsgBottomOPM createFromParcel(Parcel in) {
            return new MsgBottomOPM(in);
        }

        @Override
        public MsgBottomOPM[] newArray(int size) {
            return new MsgBottomOPM[size];
        }
    };
}
