package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class Status extends com.zalmevel.teams.imlib.module.Status {

    protected Status(Parcel in) {
        super(in);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
