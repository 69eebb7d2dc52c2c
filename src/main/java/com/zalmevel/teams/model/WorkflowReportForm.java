package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowReportForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formName;
    private float totalFlow;

    public String getFormName() {
        return formName;
    }

    public float getTotalFlow() {
        return totalFlow;
    }
}
