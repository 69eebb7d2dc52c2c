package com.zalmevel.teams.model;

import java.io.Serializable;

public class TransmitTaskParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private long dueDate;
    private boolean dueDateWithTime;
    private String name;
    private String managerId;
    private String transmitId;
    private String module;
    private String targetId;

    public String getContent() {
        return content;
    }

    public long getDueDate() {
        return dueDate;
    }

    public boolean isDueDateWithTime() {
        return dueDateWithTime;
    }

    public String getName() {
        return name;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getTransmitId() {
        return transmitId;
    }

    public String getModule() {
        return module;
    }

    public String getTargetId() {
        return targetId;
    }
}
