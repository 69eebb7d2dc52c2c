package com.zalmevel.teams.model;

import java.io.Serializable;

public class CompanyAutograph implements Serializable {

    private static final long serialVersionUID = 1L;

    private String property;

    public String getProperty() {
        return property;
    }
}
