package com.zalmevel.teams.model;

import java.io.Serializable;

public class BiaogeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private EmployeeInfo operator;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EmployeeInfo getOperator() {
        return operator;
    }
}
