package com.zalmevel.teams.imlib.module;

/**
 * Modification note of a system message: the result (type), and who dealt with it.
 */
public class ModDataValue {

    private int type;
    private String m;
    private Operator user;
    private Operator modifier;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public Operator getUser() {
        return user;
    }

    public void setUser(Operator user) {
        this.user = user;
    }

    public Operator getModifier() {
        return modifier;
    }

    public void setModifier(Operator modifier) {
        this.modifier = modifier;
    }
}
