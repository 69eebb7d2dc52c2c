package com.zalmevel.teams.model;

import java.io.Serializable;

public class TagLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String targetId;
    private Module module;
    private String tag;
    private String targetName;
    private String mainline;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setMainline(String mainline) {
        this.mainline = mainline;
    }
}
