package com.zalmevel.app.imlib.callback.result;

/**
 * An identity (role) within a team: id, system id, name and how many users hold it.
 */
public class IdentityInfo {

    public String id;
    public String sid;
    public String name;
    public int user_total;
}
