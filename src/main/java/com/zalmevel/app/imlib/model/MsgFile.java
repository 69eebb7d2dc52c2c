package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class MsgFile extends com.zalmevel.teams.imlib.module.MsgFile {

    public MsgFile() {
        super();
    }

    public MsgFile(String nm, String ext, String id, String src, String s, String dt) {
        super(nm, ext, id, src, s, dt);
    }

    protected MsgFile(Parcel in) {
        super(in);
    }

    public static final Creator<MsgFile> CREATOR = new Creator<MsgFile>() {
        @Override
        public MsgFile createFromParcel(Parcel in) {
            return new MsgFile(in);
        }

        @Override
        public MsgFile[] newArray(int size) {
            return new MsgFile[size];
        }
    };
}
