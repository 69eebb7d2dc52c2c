package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormOperatorMonitorFieldsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;
    private String monitorType;
    private String start;
    private String end;
    private String vacation;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getVacation() {
        return vacation;
    }
}
