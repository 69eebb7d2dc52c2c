package com.zalmevel.teams.imlib.module;

/**
 * Anonymous identity that the server hands out for a group.
 */
public class Anonymous {

    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
