package com.zalmevel.app.imlib.callback.result;

/**
 * A group that a topic is related to.
 */
public class RelInfoData {

    public long group_id;
    public String name;
}
