package com.zalmevel.teams.model;

import java.io.Serializable;

public class Grade implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String disporder;
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisporder() {
        return disporder;
    }

    public String getCode() {
        return code;
    }
}
