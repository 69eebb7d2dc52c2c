package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkTimeParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private WorkTimeFilterParam filter;

    public void setFilter(WorkTimeFilterParam filter) {
        this.filter = filter;
    }
}
