package com.zalmevel.app.imlib.model;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class MsgVideo extends com.zalmevel.teams.imlib.module.MsgVideo {

    public MsgVideo() {
        super();
    }

    public MsgVideo(String nm, String id, String src, String s, String dur) {
        super(nm, id, src, s, dur);
    }
}
