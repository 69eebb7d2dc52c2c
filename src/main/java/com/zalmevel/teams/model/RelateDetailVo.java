package com.zalmevel.teams.model;

import java.io.Serializable;

public class RelateDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceId;

    public String getSourceId() {
        return sourceId;
    }
}
