package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String url;
    private String name;
    private String targetId;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getTargetId() {
        return targetId;
    }
}
