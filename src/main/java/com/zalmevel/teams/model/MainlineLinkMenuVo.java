package com.zalmevel.teams.model;

import java.io.Serializable;

public class MainlineLinkMenuVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orderIndex;
    private String module;
    private int status;

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getModule() {
        return module;
    }

    public int getStatus() {
        return status;
    }
}
