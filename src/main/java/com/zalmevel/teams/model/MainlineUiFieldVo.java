package com.zalmevel.teams.model;

import java.io.Serializable;

public class MainlineUiFieldVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String field;
    private String display;

    public String getField() {
        return field;
    }

    public String getDisplay() {
        return display;
    }
}
