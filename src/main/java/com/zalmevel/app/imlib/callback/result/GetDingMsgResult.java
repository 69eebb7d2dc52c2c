package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * An urgent ("ding") message and the users it was sent to.
 */
public class GetDingMsgResult implements Parcelable {

    private String msgid;
    private String group_id;
    private List<String> uids;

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

    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public GetDingMsgResult() {
    }

    protected GetDingMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgid = in.readString();
        group_id = in.readString();
        uids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgid);
        dest.writeString(group_id);
        dest.writeStringList(uids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetDingMsgResult> CREATOR = new Creator<GetDingMsgResult>() {
        @Override
        public GetDingMsgResult createFromParcel(Parcel in) {
            return new GetDingMsgResult(in);
        }

        @Override
        public GetDingMsgResult[] newArray(int size) {
            return new GetDingMsgResult[size];
        }
    };
}
