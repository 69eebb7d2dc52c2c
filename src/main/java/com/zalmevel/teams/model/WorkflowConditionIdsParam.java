package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowConditionIdsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }
}
