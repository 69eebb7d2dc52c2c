package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class IMSession extends com.zalmevel.teams.imlib.module.IMSession {

    public IMSession() {
        super();
    }

    protected IMSession(Parcel in) {
        super(in);
    }

    public static final Creator<IMSession> CREATOR = new Creator<IMSession>() {
        @Override
        public IMSession createFromParcel(Parcel in) {
            return new IMSession(in);
        }

        @Override
        public IMSession[] newArray(int size) {
            return new IMSession[size];
        }
    };

    /**
     * Details of a special session as a session-status notice carries them.
     */
    public static class Info implements android.os.Parcelable {
        public String group;
        public String title;
        public String content;
        public long update_tm;

        public Info() {
        }

        protected Info(Parcel in) {
            group = in.readString();
            title = in.readString();
            content = in.readString();
            update_tm = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeLong(update_tm);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }
}
