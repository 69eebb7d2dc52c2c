package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group notice.
 */
public class NoticeMsgData implements Parcelable {

    private String group_id;
    private String msgid;
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoticeMsgData() {
    }

    protected NoticeMsgData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        msgid = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(msgid);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeMsgData> CREATOR = new Creator<NoticeMsgData>() {
        @Override
        public NoticeMsgData createFromParcel(Parcel in) {
            return new NoticeMsgData(in);
        }

        @Override
        public NoticeMsgData[] newArray(int size) {
            return new NoticeMsgData[size];
        }
    };
}
