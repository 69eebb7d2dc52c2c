package com.zalmevel.teams.model;

import java.io.Serializable;

public class AppealComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commentType;
    private String content;

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
