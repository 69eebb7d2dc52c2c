package com.zalmevel.teams.imlib.module;

/**
 * Online status of a user on one device type.
 */
public class UserStatus {

    private User user;
    private int status;
    private int dev_type;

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

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }
}
