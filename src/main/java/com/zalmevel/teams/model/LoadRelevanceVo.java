package com.zalmevel.teams.model;

import java.io.Serializable;

public class LoadRelevanceVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectId;
    private Module objectModule;
    private String targetId;
    private Module targetModule;

    public Module getTargetModule() {
        return targetModule;
    }
}
