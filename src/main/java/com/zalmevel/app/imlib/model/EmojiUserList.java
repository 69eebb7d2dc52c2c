package com.zalmevel.app.imlib.model;

import java.util.List;

/**
 * One emoji reply on a message: the emoji, how many replied with it and who.
 */
public class EmojiUserList {

    private String emoji;
    private int total;
    private List<User> users;

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
