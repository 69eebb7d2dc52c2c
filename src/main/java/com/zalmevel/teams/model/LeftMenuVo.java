package com.zalmevel.teams.model;

import java.io.Serializable;

public class LeftMenuVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String targetId;
    private String type;
    private boolean status;
    private String name;
    private int order;

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
