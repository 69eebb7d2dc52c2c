package com.zalmevel.teams.imlib.module;

/**
 * Modification note of a system message: what was changed and by whom.
 */
public class ModDataValue {

    private String type;
    private String m;
    private User user;
    private User modifier;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getModifier() {
        return modifier;
    }

    public void setModifier(User modifier) {
        this.modifier = modifier;
    }
}
