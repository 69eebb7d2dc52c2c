package com.zalmevel.teams.model;

import java.io.Serializable;

public class TargetItemDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private String module;
    private EmployeeInfo creator;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }
}
