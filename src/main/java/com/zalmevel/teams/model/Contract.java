package com.zalmevel.teams.model;

import java.io.Serializable;

public class Contract implements Serializable {

    private static final long serialVersionUID = 1L;

    private EmployeeInfo manager;
    private String id;
    private String name;

    public EmployeeInfo getManager() {
        return manager;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
