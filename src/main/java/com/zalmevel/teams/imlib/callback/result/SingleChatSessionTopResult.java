package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.User;

/**
 * A single chat session set on or off top.
 */
public class SingleChatSessionTopResult {

    private User user;
    private int status;

    public SingleChatSessionTopResult() {
    }

    public SingleChatSessionTopResult(User user, int status) {
        this.user = user;
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
