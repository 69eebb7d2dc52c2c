package com.zalmevel.teams.model;

import java.io.Serializable;

public class EteamsActivity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int unreadNum;
    private long activityId;
    private String activityUrl;
    private String imageUrl;
    private String title;
    private String subTitle;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public long getActivityId() {
        return activityId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
