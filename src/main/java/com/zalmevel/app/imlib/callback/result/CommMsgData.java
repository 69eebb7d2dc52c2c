package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message-related notice as the engine sends it: message, group, kind and its JSON data.
 */
public class CommMsgData implements Parcelable {

    private String msgid;
    private String group_id;
    private int type;
    private String data;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public CommMsgData() {
    }

    protected CommMsgData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_id = in.readString();
        type = in.readInt();
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(group_id);
        dest.writeInt(type);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommMsgData> CREATOR = new Creator<CommMsgData>() {
        @Override
        public CommMsgData createFromParcel(Parcel in) {
            return new CommMsgData(in);
        }

        @Override
        public CommMsgData[] newArray(int size) {
            return new CommMsgData[size];
        }
    };
}
