package com.zalmevel.app.imlib.domain;

/**
 * Display settings of a system-message group as a system message uses them.
 */
public class SysInfo {

    public String gtype;
    public String mark;
    public String defmark;
    public int jumpAll;
    public int hideSender;
}
