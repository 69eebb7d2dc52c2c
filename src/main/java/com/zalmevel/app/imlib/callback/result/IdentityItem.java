package com.zalmevel.app.imlib.callback.result;

/**
 * An identity held by a user.
 */
public class IdentityItem {

    public String id;
    public String name;
}
