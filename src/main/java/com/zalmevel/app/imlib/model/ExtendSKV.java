package com.zalmevel.app.imlib.model;

/**
 * An extra key value of a message: type, user and data.
 */
public class ExtendSKV {

    public String t;
    public String u;
    public String d;
}
