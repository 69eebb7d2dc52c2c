package com.zalmevel.app.imlib.domain;

/**
 * A system-message type as the screens show it: id, name and icon.
 */
public class UISysMsgType {

    public long id;
    public String name;
    public String image;
}
