package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attendStartTime;
    private String attendEndTime;

    public String getAttendStartTime() {
        return attendStartTime;
    }

    public String getAttendEndTime() {
        return attendEndTime;
    }
}
