package com.zalmevel.teams.model;

import java.io.Serializable;

public class ScheduleRepeat implements Serializable {

    private static final long serialVersionUID = 1L;

    private String targetId;
    private long end;
    private long start;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
