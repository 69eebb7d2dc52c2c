package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class WorkflowConditionParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> ids;

    public List<Object> getIds() {
        return ids;
    }
}
