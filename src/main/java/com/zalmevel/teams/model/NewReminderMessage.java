package com.zalmevel.teams.model;

import java.io.Serializable;

public class NewReminderMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private long timestamp;
    private String entityRemindTime;
    private String entityRemindType;
    private String entityId;
    private String entityRemindId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEntityRemindTime(String entityRemindTime) {
        this.entityRemindTime = entityRemindTime;
    }

    public void setEntityRemindType(String entityRemindType) {
        this.entityRemindType = entityRemindType;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityRemindId() {
        return entityRemindId;
    }

    public void setEntityRemindId(String entityRemindId) {
        this.entityRemindId = entityRemindId;
    }
}
