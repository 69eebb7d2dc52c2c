/*
 * A serializable value object that ties a target, identified by targetId and targetType, to a step
 * and a template of a workflow, next to an EmployeeInfo field. It holds plain getters and setters
 * with no logic.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowUserScopeVo implements Serializable{

    private String id;

    private String flowStepId; //流程节点id

    private String targetId; //精称id 人员、组

    private String flowSequenceId; //流程模板id

    private String targetType; //类型

    /**
     * Stored apart from targetId, and nothing in this class keeps the two consistent.
     */
    private EmployeeInfo employee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlowStepId() {
        return flowStepId;
    }

    public void setFlowStepId(String flowStepId) {
        this.flowStepId = flowStepId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFlowSequenceId() {
        return flowSequenceId;
    }

    public void setFlowSequenceId(String flowSequenceId) {
        this.flowSequenceId = flowSequenceId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public EmployeeInfo getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeInfo employee) {
        this.employee = employee;
    }
}
