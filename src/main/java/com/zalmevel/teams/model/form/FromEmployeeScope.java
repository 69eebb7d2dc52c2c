package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FromEmployeeScope implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String username;
    private String name;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }
}
