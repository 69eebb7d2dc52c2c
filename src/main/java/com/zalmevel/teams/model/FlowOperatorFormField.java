package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowOperatorFormField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }
}
