package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Messages deleted in a batch.
 */
public class NotifyBatDelMsgResult implements Parcelable {

    private String group_id;
    public List<String> msgids;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<String> msgids) {
        this.msgids = msgids;
    }

    public NotifyBatDelMsgResult() {
    }

    protected NotifyBatDelMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        msgids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeStringList(msgids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyBatDelMsgResult> CREATOR = new Creator<NotifyBatDelMsgResult>() {
        @Override
        public NotifyBatDelMsgResult createFromParcel(Parcel in) {
            return new NotifyBatDelMsgResult(in);
        }

        @Override
        public NotifyBatDelMsgResult[] newArray(int size) {
            return new NotifyBatDelMsgResult[size];
        }
    };
}
