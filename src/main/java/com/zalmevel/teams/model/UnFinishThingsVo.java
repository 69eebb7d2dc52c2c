package com.zalmevel.teams.model;

import java.io.Serializable;

public class UnFinishThingsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean watched;
    private String title;
    private String name;
    private String timeStr;
    private boolean finished;
    private int permission;
    private long time;
    private String headerName;
    private String rowValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setRowValue(String rowValue) {
        this.rowValue = rowValue;
    }
}
