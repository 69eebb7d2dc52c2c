package com.zalmevel.teams.model;

import java.io.Serializable;

public class QueryCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String operate;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
