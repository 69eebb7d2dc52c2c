package com.zalmevel.app.imlib.sdk.param;

/**
 * Pass-through data to the members of a group.
 */
public class GroupTransportTechParam {

    public String group_id;
    public String data;
}
