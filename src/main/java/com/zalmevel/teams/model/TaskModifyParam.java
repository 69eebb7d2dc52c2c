/*
 * Serializable parameter bean that names a task and its type, together with an audit type, a
 * property name and a list of TaskAuditValue entries. Each field has a plain getter and setter,
 * and nothing checks that the values fit together.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskModifyParam implements Serializable {
    private String taskId;
    private String taskTypeId;
    private String taskAuditType;
    private String propertyName;
    /**
     * Stored and returned by reference, so a caller that changes the list after
     * setAuditFieldValues also changes what this parameter carries.
     */
    private ArrayList<TaskAuditValue> auditFieldValues;

    public ArrayList<TaskAuditValue> getAuditFieldValues() {
        return auditFieldValues;
    }

    public void setAuditFieldValues(ArrayList<TaskAuditValue> auditFieldValues) {
        this.auditFieldValues = auditFieldValues;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getTaskAuditType() {
        return taskAuditType;
    }

    public void setTaskAuditType(String taskAuditType) {
        this.taskAuditType = taskAuditType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }
}
