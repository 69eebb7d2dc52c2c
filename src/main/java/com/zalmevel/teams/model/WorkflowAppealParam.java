package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowAppealParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private AppealComment comment;
    private FlowApealVo flowAppeal;
    private String stepId;
    private String id;
    private String formId;
    private String userId;
    private String employeeId;
    private int pageNo;
    private int pageSize;

    public void setComment(AppealComment comment) {
        this.comment = comment;
    }

    public void setFlowAppeal(FlowApealVo flowAppeal) {
        this.flowAppeal = flowAppeal;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormId() {
        return formId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
