package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class FormSetCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormSetConditionFieldVo> fields;
    private String operate;

    public List<FormSetConditionFieldVo> getFields() {
        return fields;
    }

    public String getOperate() {
        return operate;
    }
}
