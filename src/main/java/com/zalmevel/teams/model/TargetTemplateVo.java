package com.zalmevel.teams.model;

import java.io.Serializable;

public class TargetTemplateVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private MainlineCategory category;
    private String icon;
    private String name;

    public MainlineCategory getCategory() {
        return category;
    }

    public void setCategory(MainlineCategory category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
