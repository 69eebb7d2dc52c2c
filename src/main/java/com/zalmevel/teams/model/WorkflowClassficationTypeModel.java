package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowClassficationTypeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flowFilter;
    private String type;
    private String name;

    public String getFlowFilter() {
        return flowFilter;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
