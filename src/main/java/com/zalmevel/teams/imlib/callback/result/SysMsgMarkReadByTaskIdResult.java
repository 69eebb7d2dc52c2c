/*
 * Pairs a string task id with a list of GroupCount entries and moves both through an Android
 * Parcel, task id first. Both constructors need their inputs up front: one takes the id and the
 * list, and the other reads them from a Parcel.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SysMsgMarkReadByTaskIdResult implements Parcelable {
    private String taskId;
    private List<GroupCount> groupCountList;

    public SysMsgMarkReadByTaskIdResult(String taskId, List<GroupCount> groupCountList) {
        this.taskId = taskId;
        this.groupCountList = groupCountList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<GroupCount> getGroupCountList() {
        return groupCountList;
    }

    public void setGroupCountList(List<GroupCount> groupCountList) {
        this.groupCountList = groupCountList;
    }

    /**Parcelable*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        // writeList writes each GroupCount through writeValue, so each element must be of a type
        // that Parcel can write. readFromParcel resolves the elements with the GroupCount class
        // loader.
        dest.writeList(groupCountList);
    }

    protected SysMsgMarkReadByTaskIdResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in){
        taskId = in.readString();
        // The list is rebuilt before reading, so getGroupCountList returns a non-null list after a
        // Parcel round trip, and the list is empty if null was written.
        groupCountList = new ArrayList<GroupCount>();
        in.readList(groupCountList, GroupCount.class.getClassLoader());
    }

    public static final Parcelable.Creator<SysMsgMarkReadByTaskIdResult> CREATOR = new Parcelable.Creator<SysMsgMarkReadByTaskIdResult>() {
        @Override
        public SysMsgMarkReadByTaskIdResult createFromParcel(Parcel source) {
            return new SysMsgMarkReadByTaskIdResult(source);
        }
        @Override
        public SysMsgMarkReadByTaskIdResult[] newArray(int size) {
            return new SysMsgMarkReadByTaskIdResult[size];
        }
    };
}
