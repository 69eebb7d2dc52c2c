package com.zalmevel.teams.model;

import java.io.Serializable;

public class Recycleflow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private EmployeeInfo deleteUser;
    private long deleteTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EmployeeInfo getDeleteUser() {
        return deleteUser;
    }

    public long getDeleteTime() {
        return deleteTime;
    }
}
