package com.zalmevel.teams.model;

import java.io.Serializable;

public class NewWorkflowFlowAppealVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appealStepId;
    private String flowRequestId;
    private EmployeeInfo creator;
    private String context;
    private String remindTitle;
    private String appealTitle;

    public String getId() {
        return id;
    }

    public String getAppealStepId() {
        return appealStepId;
    }

    public String getFlowRequestId() {
        return flowRequestId;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public String getContext() {
        return context;
    }

    public String getRemindTitle() {
        return remindTitle;
    }

    public String getAppealTitle() {
        return appealTitle;
    }
}
