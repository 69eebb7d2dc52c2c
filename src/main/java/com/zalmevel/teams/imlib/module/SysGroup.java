package com.zalmevel.teams.imlib.module;

/**
 * The teams version of the IM library names this model here; it is the same model that the other
 * version holds in com.zalmevel.app.imlib.model.
 */
public class SysGroup extends com.zalmevel.app.imlib.model.SysGroup {
}
