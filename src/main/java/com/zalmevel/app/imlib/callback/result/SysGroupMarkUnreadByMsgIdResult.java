package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system message was marked unread.
 */
public class SysGroupMarkUnreadByMsgIdResult implements Parcelable {

    private long group;
    private String msgid;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public SysGroupMarkUnreadByMsgIdResult() {
    }

    protected SysGroupMarkUnreadByMsgIdResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readLong();
        msgid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group);
        dest.writeString(msgid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysGroupMarkUnreadByMsgIdResult> CREATOR = new Creator<SysGroupMarkUnreadByMsgIdResult>() {
        @Override
        public SysGroupMarkUnreadByMsgIdResult createFromParcel(Parcel in) {
            return new SysGroupMarkUnreadByMsgIdResult(in);
        }

        @Override
        public SysGroupMarkUnreadByMsgIdResult[] newArray(int size) {
            return new SysGroupMarkUnreadByMsgIdResult[size];
        }
    };
}
