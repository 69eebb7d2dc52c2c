package com.zalmevel.teams.model;

import java.io.Serializable;

public class BusinessConditionsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
