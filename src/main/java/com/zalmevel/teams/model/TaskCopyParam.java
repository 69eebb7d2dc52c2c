package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskCopyParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ids;
    private String taskName;
    private String copyDetailStr;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getCopyDetailStr() {
        return copyDetailStr;
    }

    public void setCopyDetailStr(String copyDetailStr) {
        this.copyDetailStr = copyDetailStr;
    }
}
