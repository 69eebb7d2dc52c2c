package com.zalmevel.teams.model;

import java.io.Serializable;

public class CommentAtuser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userIdIndex;
    private String userId;
    private String userName;

    public void setUserIdIndex(String userIdIndex) {
        this.userIdIndex = userIdIndex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
