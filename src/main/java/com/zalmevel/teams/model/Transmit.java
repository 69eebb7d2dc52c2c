package com.zalmevel.teams.model;

import java.io.Serializable;

public class Transmit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public Transmit() {
    }

    public Transmit(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
