package com.zalmevel.app.imlib.model;

/**
 * Background colour info of a message bubble.
 */
public class BKCInfo {

    public String tc;
}
