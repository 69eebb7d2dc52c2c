package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Messages were copied to groups.
 */
public class NotifySyncMsgsToGroupsResult implements Parcelable {

    private String msgid;
    private List<String> group_ids;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public List<String> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(List<String> group_ids) {
        this.group_ids = group_ids;
    }

    public NotifySyncMsgsToGroupsResult() {
    }

    protected NotifySyncMsgsToGroupsResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_ids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeStringList(group_ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySyncMsgsToGroupsResult> CREATOR = new Creator<NotifySyncMsgsToGroupsResult>() {
        @Override
        public NotifySyncMsgsToGroupsResult createFromParcel(Parcel in) {
            return new NotifySyncMsgsToGroupsResult(in);
        }

        @Override
        public NotifySyncMsgsToGroupsResult[] newArray(int size) {
            return new NotifySyncMsgsToGroupsResult[size];
        }
    };
}
