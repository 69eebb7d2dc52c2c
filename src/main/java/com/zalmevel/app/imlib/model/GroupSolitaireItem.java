package com.zalmevel.app.imlib.model;

/**
 * One entry of a group solitaire: its number (i), who wrote it and what.
 */
public class GroupSolitaireItem {

    private String i;
    private User user;
    private String content;

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
