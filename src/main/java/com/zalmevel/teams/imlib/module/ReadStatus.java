package com.zalmevel.teams.imlib.module;

/**
 * Read status of a message for one user.
 */
public class ReadStatus {

    private User user;
    private int status;
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
