package com.zalmevel.app.imlib.model;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class MsgEntity extends com.zalmevel.teams.imlib.module.MsgEntity {

    public MsgEntity() {
        super();
    }

    public MsgEntity(String id, String nm, String me, long etype) {
        super(id, nm, me, etype);
    }
}
