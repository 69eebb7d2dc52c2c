package com.zalmevel.teams.logic;

import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;

import java.io.Serializable;

/**
 * One matter of the message center (the item a message is about), as kept in
 * TABLE_MESSAGE_MATTER by MessageMatterDao.
 */
public class MessageMatter implements Serializable {

    private String id;
    private String targetId;
    private String name;
    private Module module;
    private EmployeeInfo creator;
    private String lastCommentTime;
    private String createTime;
    private boolean unread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(String lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
