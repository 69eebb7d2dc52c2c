package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormOperatorMonitorFieldsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
