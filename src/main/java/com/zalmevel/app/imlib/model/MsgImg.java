package com.zalmevel.app.imlib.model;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class MsgImg extends com.zalmevel.teams.imlib.module.MsgImg {

    public MsgImg() {
        super();
    }

    public MsgImg(String src, String s, String w, String h) {
        super(src, s, w, h);
    }
}
