package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's own reminder in a session changed.
 */
public class SessionReminderResult implements Parcelable {

    private int session_type;
    private int delta_flag;
    private String group_id;

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    public int getDelta_flag() {
        return delta_flag;
    }

    public void setDelta_flag(int delta_flag) {
        this.delta_flag = delta_flag;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public SessionReminderResult() {
    }

    protected SessionReminderResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        session_type = in.readInt();
        delta_flag = in.readInt();
        group_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(session_type);
        dest.writeInt(delta_flag);
        dest.writeString(group_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionReminderResult> CREATOR = new Creator<SessionReminderResult>() {
        @Override
        public SessionReminderResult createFromParcel(Parcel in) {
            return new SessionReminderResult(in);
        }

        @Override
        public SessionReminderResult[] newArray(int size) {
            return new SessionReminderResult[size];
        }
    };
}
