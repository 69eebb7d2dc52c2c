package com.zalmevel.teams.model;

import java.io.Serializable;

public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private boolean privacy;
    private int type;
    private String shareType;
    private String sid;
    private String field;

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

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShareType() {
        return shareType;
    }

    public String getSid() {
        return sid;
    }

    public String getField() {
        return field;
    }
}
