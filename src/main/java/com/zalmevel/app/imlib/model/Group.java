package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class Group extends com.zalmevel.teams.imlib.module.Group {

    public Group() {
        super();
    }

    public Group(String group_id, int type) {
        super(group_id, type);
    }

    public Group(long group_id, int type) {
        super(String.valueOf(group_id), type);
    }

    public Group(String group_id) {
        super(group_id);
    }

    protected Group(Parcel in) {
        super(in);
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
