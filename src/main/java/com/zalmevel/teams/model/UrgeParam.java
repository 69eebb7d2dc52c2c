package com.zalmevel.teams.model;

import java.io.Serializable;

public class UrgeParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String ids;
    private String targetId;
    private String content;
    private String checkStr;
    private UrgeTypeParam flowRemindSet;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCheckStr() {
        return checkStr;
    }

    public UrgeTypeParam getFlowRemindSet() {
        return flowRemindSet;
    }

    public void setFlowRemindSet(UrgeTypeParam flowRemindSet) {
        this.flowRemindSet = flowRemindSet;
    }
}
