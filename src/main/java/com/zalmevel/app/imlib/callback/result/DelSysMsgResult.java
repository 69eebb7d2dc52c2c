package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * System messages deleted from a group.
 */
public class DelSysMsgResult implements Parcelable {

    private long group;
    private List<String> msgids;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public List<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<String> msgids) {
        this.msgids = msgids;
    }

    public DelSysMsgResult() {
    }

    protected DelSysMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group = in.readLong();
        msgids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group);
        dest.writeStringList(msgids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DelSysMsgResult> CREATOR = new Creator<DelSysMsgResult>() {
        @Override
        public DelSysMsgResult createFromParcel(Parcel in) {
            return new DelSysMsgResult(in);
        }

        @Override
        public DelSysMsgResult[] newArray(int size) {
            return new DelSysMsgResult[size];
        }
    };
}
