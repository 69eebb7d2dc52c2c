package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowPeopleParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String id;

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
