package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class SubTaskDragSortParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jsessionId;
    private String currentTaskId;
    private List<CommonIdParam> taskList;
    private String id;

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public void setCurrentTaskId(String currentTaskId) {
        this.currentTaskId = currentTaskId;
    }

    public void setTaskList(List<CommonIdParam> taskList) {
        this.taskList = taskList;
    }

    public void setId(String id) {
        this.id = id;
    }
}
