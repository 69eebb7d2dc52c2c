package com.zalmevel.app.imlib.model;

/**
 * A member of a group with his role. The app version of the IM library names this model here; it
 * is the teams model com.zalmevel.teams.imlib.module.GroupMemberData.
 */
public class GroupMemberData extends com.zalmevel.teams.imlib.module.GroupMemberData {
}
