package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message was edited.
 */
public class NotifyEditMsgRequestResult implements Parcelable {

    private String msgid;
    private String group_id;
    private String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public NotifyEditMsgRequestResult() {
    }

    protected NotifyEditMsgRequestResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_id = in.readString();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(group_id);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyEditMsgRequestResult> CREATOR = new Creator<NotifyEditMsgRequestResult>() {
        @Override
        public NotifyEditMsgRequestResult createFromParcel(Parcel in) {
            return new NotifyEditMsgRequestResult(in);
        }

        @Override
        public NotifyEditMsgRequestResult[] newArray(int size) {
            return new NotifyEditMsgRequestResult[size];
        }
    };
}
