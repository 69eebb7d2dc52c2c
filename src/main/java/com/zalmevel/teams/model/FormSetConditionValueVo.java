package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormSetConditionValueVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String optionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOptionId() {
        return optionId;
    }
}
