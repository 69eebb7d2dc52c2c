/*
 * Holds one reminder entry as plain strings plus a numeric timestamp, with accessors for each
 * field and no logic. module is kept as a String; Module.fromName can turn it into a constant and
 * gives unknown for an empty or unrecognised value. time, entityRemindTime and timestamp are
 * stored separately and are never converted into one another here. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing fields changes it.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class NewReminder implements Serializable {

    private String id;
    private String entityRemindId;
    private String entityId;
    /**
     * A raw module name. A spelling such as "flowform" or "marketactivity" is resolved only when
     * passed through Module.fromName.
     */
    private String module;
    private String entityRemindType;
    /**
     * 提醒的时间
     */
    private String entityRemindTime;
    private String type;

    private String time;
    private String remindedGroup;//参与提醒的用户组ID


    /**
     * A long value kept alongside the string time fields. Its setter does not update them.
     */
    private long timestamp;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntityRemindId() {
        return entityRemindId;
    }

    public void setEntityRemindId(String entityRemindId) {
        this.entityRemindId = entityRemindId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getEntityRemindType() {
        return entityRemindType;
    }

    public void setEntityRemindType(String entityRemindType) {
        this.entityRemindType = entityRemindType;
    }


    public String getEntityRemindTime() {
        return entityRemindTime;
    }

    public void setEntityRemindTime(String entityRemindTime) {
        this.entityRemindTime = entityRemindTime;
    }


    public String getRemindedGroup() {
        return remindedGroup;
    }

    public void setRemindedGroup(String remindedGroup) {
        this.remindedGroup = remindedGroup;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
