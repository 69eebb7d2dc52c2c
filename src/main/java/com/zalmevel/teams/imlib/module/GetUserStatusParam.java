package com.zalmevel.teams.imlib.module;

import java.util.List;

/**
 * Request for the online status of users.
 */
public class GetUserStatusParam {

    private int dev_type;
    private int type;
    private List<User> users;

    public GetUserStatusParam() {
    }

    public GetUserStatusParam(int dev_type, int type, List<User> users) {
        this.dev_type = dev_type;
        this.type = type;
        this.users = users;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
