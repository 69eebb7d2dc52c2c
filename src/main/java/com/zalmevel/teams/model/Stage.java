package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class Stage implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Task> tasks;
    private String id;
    private String name;
    private String mainlineId;
    private int sort;
    private EmployeeInfo creator;
    private String type;

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainlineId() {
        return mainlineId;
    }

    public void setMainlineId(String mainlineId) {
        this.mainlineId = mainlineId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
