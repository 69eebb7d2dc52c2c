package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class Aus extends com.zalmevel.teams.imlib.module.Aus {

    public Aus() {
        super();
    }

    public Aus(String id, String cid, String nm, int t) {
        super(id, cid, nm, t);
    }

    protected Aus(Parcel in) {
        super(in);
    }

    public static final Creator<Aus> CREATOR = new Creator<Aus>() {
        @Override
        public Aus createFromParcel(Parcel in) {
            return new Aus(in);
        }

        @Override
        public Aus[] newArray(int size) {
            return new Aus[size];
        }
    };
}
