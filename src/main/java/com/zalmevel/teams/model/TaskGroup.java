package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private Task.TaskType taskType;
    private String title;

    public Task.TaskType getTaskType() {
        return taskType;
    }

    public String getTitle() {
        return title;
    }
}
