package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message repeated by several users.
 */
public class RepeatMsgResult implements Parcelable {

    private String msgid;
    private String group_id;
    private int count;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public RepeatMsgResult() {
    }

    protected RepeatMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_id = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(group_id);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepeatMsgResult> CREATOR = new Creator<RepeatMsgResult>() {
        @Override
        public RepeatMsgResult createFromParcel(Parcel in) {
            return new RepeatMsgResult(in);
        }

        @Override
        public RepeatMsgResult[] newArray(int size) {
            return new RepeatMsgResult[size];
        }
    };
}
