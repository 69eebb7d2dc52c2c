/*
 * Pairs an id with a boolean show flag; the flag's getter is named Showflag rather than
 * isShowflag.
 */
package com.zalmevel.teams.model;

public class SettingGuideInfo {
    private String id;
    private boolean showflag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean Showflag() {
        return showflag;
    }

    public void setShowflag(boolean showflag) {
        this.showflag = showflag;
    }
}
