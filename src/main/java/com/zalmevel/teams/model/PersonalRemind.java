package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.Map;

public class PersonalRemind implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private boolean enabled;
    private int time;
    private Map<String, Boolean> holidays;
    private long appRemindTime;
    private String id;

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTime() {
        return time;
    }

    public Map<String, Boolean> getHolidays() {
        return holidays;
    }

    public void setHolidays(Map<String, Boolean> holidays) {
        this.holidays = holidays;
    }

    public long getAppRemindTime() {
        return appRemindTime;
    }

    public void setAppRemindTime(long appRemindTime) {
        this.appRemindTime = appRemindTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
