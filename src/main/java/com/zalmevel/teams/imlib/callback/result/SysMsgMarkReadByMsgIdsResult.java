package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * System messages marked read by id, with the new unread counts.
 */
public class SysMsgMarkReadByMsgIdsResult implements Parcelable {

    private List<String> msgIds;
    private List<GroupCount> groupCountList;

    public List<String> getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(List<String> msgIds) {
        this.msgIds = msgIds;
    }

    public List<GroupCount> getGroupCountList() {
        return groupCountList;
    }

    public void setGroupCountList(List<GroupCount> groupCountList) {
        this.groupCountList = groupCountList;
    }

    public SysMsgMarkReadByMsgIdsResult() {
    }

    protected SysMsgMarkReadByMsgIdsResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        msgIds = in.createStringArrayList();
        groupCountList = in.createTypedArrayList(GroupCount.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(msgIds);
        dest.writeTypedList(groupCountList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgMarkReadByMsgIdsResult> CREATOR = new Creator<SysMsgMarkReadByMsgIdsResult>() {
        @Override
        public SysMsgMarkReadByMsgIdsResult createFromParcel(Parcel in) {
            return new SysMsgMarkReadByMsgIdsResult(in);
        }

        @Override
        public SysMsgMarkReadByMsgIdsResult[] newArray(int size) {
            return new SysMsgMarkReadByMsgIdsResult[size];
        }
    };
}
