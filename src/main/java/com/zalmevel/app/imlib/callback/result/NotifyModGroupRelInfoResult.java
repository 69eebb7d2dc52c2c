package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A group's related details changed: which group, which detail (mask), and the new details.
 */
public class NotifyModGroupRelInfoResult implements Parcelable {

    public long group_id;
    public int mask;
    public Data data;

    /** The new details of the group. */
    public static class Data {
        public GroupInfo groupinfo;
    }

    /** The group's own details; gt_id is its group type. */
    public static class GroupInfo {
        public String gt_id;
    }

    public NotifyModGroupRelInfoResult() {
    }

    protected NotifyModGroupRelInfoResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readLong();
        mask = in.readInt();
        String json = in.readString();
        data = json == null ? null : new Gson().fromJson(json, Data.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group_id);
        dest.writeInt(mask);
        dest.writeString(data == null ? null : new Gson().toJson(data));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyModGroupRelInfoResult> CREATOR = new Creator<NotifyModGroupRelInfoResult>() {
        @Override
        public NotifyModGroupRelInfoResult createFromParcel(Parcel in) {
            return new NotifyModGroupRelInfoResult(in);
        }

        @Override
        public NotifyModGroupRelInfoResult[] newArray(int size) {
            return new NotifyModGroupRelInfoResult[size];
        }
    };
}
