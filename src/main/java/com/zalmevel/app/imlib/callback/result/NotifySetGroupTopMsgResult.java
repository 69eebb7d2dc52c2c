package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group message was pinned or unpinned.
 */
public class NotifySetGroupTopMsgResult implements Parcelable {

    private String group_id;
    private String msgid;
    private int status;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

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

    public NotifySetGroupTopMsgResult() {
    }

    protected NotifySetGroupTopMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        msgid = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(msgid);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySetGroupTopMsgResult> CREATOR = new Creator<NotifySetGroupTopMsgResult>() {
        @Override
        public NotifySetGroupTopMsgResult createFromParcel(Parcel in) {
            return new NotifySetGroupTopMsgResult(in);
        }

        @Override
        public NotifySetGroupTopMsgResult[] newArray(int size) {
            return new NotifySetGroupTopMsgResult[size];
        }
    };
}
