package com.zalmevel.app.imlib.model;

/**
 * A user's custom profile data as GetCustomInfo returns it.
 */
public class UserCustomInfo {

    private User user;
    private String data;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
