package com.zalmevel.app.imlib.domain;

import android.text.TextUtils;

/**
 * A custom group type (group mark) of the company: its id, the name shown on the tag and the
 * tag's colour ("#RRGGBB").
 */
public class CustomGroupType {

    private String id;
    private String show;
    private String color;

    public CustomGroupType() {
    }

    public CustomGroupType(String id, String show, String color) {
        this.id = id;
        this.show = show;
        this.color = color;
    }

    /** The tag name of a group's custom type, or "" when it has none. */
    public static String getShow(CustomGroupType type, GroupInfo groupInfo) {
        if (type == null || TextUtils.isEmpty(type.getShow())) {
            return "";
        }
        return type.getShow();
    }

    public String getId() {
        return id;
    }

    public String getShow() {
        return show;
    }

    public String getColor() {
        return color;
    }
}
