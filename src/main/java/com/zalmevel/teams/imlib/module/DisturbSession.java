package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Do-not-disturb setting of one session (a user, a group, or a system-message group and type;
 * reminder 0 means remind), or, for session type 100, the quiet hours as HHMM.
 */
public class DisturbSession implements Parcelable {

    private int session_type;
    private User user;
    private String group_id;
    private long group;
    private long type;
    private int reminder;
    private long start_time;
    private long end_time;

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public DisturbSession() {
    }

    protected DisturbSession(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        session_type = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
        group_id = in.readString();
        group = in.readLong();
        type = in.readLong();
        reminder = in.readInt();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(session_type);
        dest.writeParcelable(user, flags);
        dest.writeString(group_id);
        dest.writeLong(group);
        dest.writeLong(type);
        dest.writeInt(reminder);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisturbSession> CREATOR = new Creator<DisturbSession>() {
        @Override
        public DisturbSession createFromParcel(Parcel in) {
            return new DisturbSession(in);
        }

        @Override
        public DisturbSession[] newArray(int size) {
            return new DisturbSession[size];
        }
    };
}
