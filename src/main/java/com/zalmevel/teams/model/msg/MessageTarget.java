package com.zalmevel.teams.model.msg;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;

public class MessageTarget implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String module;
    private String commentId;
    private EmployeeInfo creator;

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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }
}
