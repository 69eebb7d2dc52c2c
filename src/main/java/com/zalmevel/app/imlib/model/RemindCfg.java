package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class RemindCfg extends com.zalmevel.teams.imlib.module.RemindCfg {

    protected RemindCfg(Parcel in) {
        super(in);
    }

    public static final Creator<RemindCfg> CREATOR = new Creator<RemindCfg>() {
        @Override
        public RemindCfg createFromParcel(Parcel in) {
            return new RemindCfg(in);
        }

        @Override
        public RemindCfg[] newArray(int size) {
            return new RemindCfg[size];
        }
    };
}
