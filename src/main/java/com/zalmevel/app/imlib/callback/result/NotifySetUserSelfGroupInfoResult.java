package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user changed his own details in a group.
 */
public class NotifySetUserSelfGroupInfoResult implements Parcelable {

    private String group_id;
    private String nick_name;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public NotifySetUserSelfGroupInfoResult() {
    }

    protected NotifySetUserSelfGroupInfoResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        nick_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(nick_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySetUserSelfGroupInfoResult> CREATOR = new Creator<NotifySetUserSelfGroupInfoResult>() {
        @Override
        public NotifySetUserSelfGroupInfoResult createFromParcel(Parcel in) {
            return new NotifySetUserSelfGroupInfoResult(in);
        }

        @Override
        public NotifySetUserSelfGroupInfoResult[] newArray(int size) {
            return new NotifySetUserSelfGroupInfoResult[size];
        }
    };
}
