package com.zalmevel.app.imlib.model;

/**
 * A tag shown on a group.
 */
public class GroupTag {

    public int type;
    public String content;
    public String color;
}
