package com.zalmevel.teams.domain;

/**
 * A system message group as shown; the same group as {@link com.zalmevel.app.imlib.domain.UISysGroup}
 * (id, type, name, avatar and settings), under the name the teams IM code uses.
 */
public class UISysGroup extends com.zalmevel.app.imlib.domain.UISysGroup {

    public UISysGroup() {
    }
}
