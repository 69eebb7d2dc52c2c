package com.zalmevel.teams.model;

import java.io.Serializable;

public class CommonIdParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
