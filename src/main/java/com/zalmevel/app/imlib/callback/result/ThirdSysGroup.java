package com.zalmevel.app.imlib.callback.result;

/**
 * A system-message group of a third-party system.
 */
public class ThirdSysGroup {

    public GroupInfo ginfo;

    /** The group's details. */
    public static class GroupInfo {
        public long groupId;
        public String name;
        public String icon;
    }
}
