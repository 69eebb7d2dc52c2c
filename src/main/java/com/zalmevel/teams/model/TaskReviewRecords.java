/*
 * Serializable record of one review operation: an id, the operator's EmployeeInfo, a status string
 * and a time string, each exposed by a plain getter and setter.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskReviewRecords implements Serializable {
    private String id;
    private EmployeeInfo operator;
    private String operatingStatus;
    /**
     * Kept as text exactly as set; nothing here parses it or checks its format.
     */
    private String operationTime;

    public EmployeeInfo getOperator() {
        return operator;
    }

    public void setOperator(EmployeeInfo operator) {
        this.operator = operator;
    }

    public String getOperatingStatus() {
        return operatingStatus;
    }

    public void setOperatingStatus(String operatingStatus) {
        this.operatingStatus = operatingStatus;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
