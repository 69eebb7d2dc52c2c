package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class UserRelationData extends com.zalmevel.teams.imlib.module.UserRelationData {

    public UserRelationData() {
        super();
    }

    protected UserRelationData(Parcel in) {
        super(in);
    }

    public static final Creator<UserRelationData> CREATOR = new Creator<UserRelationData>() {
        @Override
        public UserRelationData createFromParcel(Parcel in) {
            return new UserRelationData(in);
        }

        @Override
        public UserRelationData[] newArray(int size) {
            return new UserRelationData[size];
        }
    };
}
