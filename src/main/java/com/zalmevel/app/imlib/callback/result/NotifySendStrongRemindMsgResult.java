package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A strong-remind message came.
 */
public class NotifySendStrongRemindMsgResult implements Parcelable {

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

    public NotifySendStrongRemindMsgResult() {
    }

    protected NotifySendStrongRemindMsgResult(Parcel in) {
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

    public static final Creator<NotifySendStrongRemindMsgResult> CREATOR = new Creator<NotifySendStrongRemindMsgResult>() {
        @Override
        public NotifySendStrongRemindMsgResult createFromParcel(Parcel in) {
            return new NotifySendStrongRemindMsgResult(in);
        }

        @Override
        public NotifySendStrongRemindMsgResult[] newArray(int size) {
            return new NotifySendStrongRemindMsgResult[size];
        }
    };
}
