package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Self-destruct status of a message.
 */
public class MsgDesStatusResult implements Parcelable {

    private String msgid;
    private int status;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MsgDesStatusResult() {
    }

    protected MsgDesStatusResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgDesStatusResult> CREATOR = new Creator<MsgDesStatusResult>() {
        @Override
        public MsgDesStatusResult createFromParcel(Parcel in) {
            return new MsgDesStatusResult(in);
        }

        @Override
        public MsgDesStatusResult[] newArray(int size) {
            return new MsgDesStatusResult[size];
        }
    };
}
