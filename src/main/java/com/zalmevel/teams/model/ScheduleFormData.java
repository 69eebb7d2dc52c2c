package com.zalmevel.teams.model;

import java.io.Serializable;

public class ScheduleFormData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String id;
    private String userName;
    private String startTime;
    private String endTime;
    private String name;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }
}
