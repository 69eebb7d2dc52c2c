package com.zalmevel.app.imlib.model;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class MsgTxt extends com.zalmevel.teams.imlib.module.MsgTxt {

    public MsgTxt() {
        super();
    }

    public MsgTxt(String v) {
        super(v);
    }
}
