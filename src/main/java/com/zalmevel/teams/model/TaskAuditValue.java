package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskAuditValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityId;
    private String field;
    private String module;
    private String oldValue;
    private String newValue;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
}
