package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class DisturbSession extends com.zalmevel.teams.imlib.module.DisturbSession {

    /** The user of a single-chat setting, as the app model (the shared model reads the teams one). */
    @Override
    public User getUser() {
        com.zalmevel.teams.imlib.module.User user = super.getUser();
        if (user == null || user instanceof User) {
            return (User) user;
        }
        return new User(user.getCid(), user.getUid());
    }

    protected DisturbSession(Parcel in) {
        super(in);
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
