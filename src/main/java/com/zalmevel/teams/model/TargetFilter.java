package com.zalmevel.teams.model;

import java.io.Serializable;

public class TargetFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private TargetFilterParam advFilter;
    private String type;
    private String status;

    public void setAdvFilter(TargetFilterParam advFilter) {
        this.advFilter = advFilter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
