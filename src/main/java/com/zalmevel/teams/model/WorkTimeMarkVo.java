package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkTimeMarkVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appealId;
    private String signStatus;
    private String signTip;
    private String id;
    private String name;
    private String type;

    public String getAppealId() {
        return appealId;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignTip() {
        return signTip;
    }

    public void setSignTip(String signTip) {
        this.signTip = signTip;
    }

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

    public void setType(String type) {
        this.type = type;
    }
}
