package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class DisturbSession extends com.zalmevel.teams.imlib.module.DisturbSession {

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
