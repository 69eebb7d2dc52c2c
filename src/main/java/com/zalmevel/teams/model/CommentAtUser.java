package com.zalmevel.teams.model;

import java.io.Serializable;

public class CommentAtUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String atType;
    private String userIdIndex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAtType() {
        return atType;
    }

    public void setAtType(String atType) {
        this.atType = atType;
    }

    public String getUserIdIndex() {
        return userIdIndex;
    }

    public void setUserIdIndex(String userIdIndex) {
        this.userIdIndex = userIdIndex;
    }
}
