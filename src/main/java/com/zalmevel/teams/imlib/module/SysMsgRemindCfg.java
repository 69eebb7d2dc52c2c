package com.zalmevel.teams.imlib.module;

/**
 * Remind setting of a system-message type or task.
 */
public class SysMsgRemindCfg {

    private long group;
    private long type;
    private String task_id;
    private int code;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
