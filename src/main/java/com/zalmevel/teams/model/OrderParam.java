package com.zalmevel.teams.model;

import java.io.Serializable;

public class OrderParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String direction;
    private String property;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
