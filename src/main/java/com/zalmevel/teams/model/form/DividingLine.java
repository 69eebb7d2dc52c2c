package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class DividingLine extends FormBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String color;

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }
}
