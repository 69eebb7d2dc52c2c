package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message was related to a group.
 */
public class NotifyMsgRelGroupResult implements Parcelable {

    private String msgid;
    private String group_id;
    private String rel_group_id;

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

    public String getRel_group_id() {
        return rel_group_id;
    }

    public void setRel_group_id(String rel_group_id) {
        this.rel_group_id = rel_group_id;
    }

    public NotifyMsgRelGroupResult() {
    }

    protected NotifyMsgRelGroupResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_id = in.readString();
        rel_group_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(group_id);
        dest.writeString(rel_group_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyMsgRelGroupResult> CREATOR = new Creator<NotifyMsgRelGroupResult>() {
        @Override
        public NotifyMsgRelGroupResult createFromParcel(Parcel in) {
            return new NotifyMsgRelGroupResult(in);
        }

        @Override
        public NotifyMsgRelGroupResult[] newArray(int size) {
            return new NotifyMsgRelGroupResult[size];
        }
    };
}
