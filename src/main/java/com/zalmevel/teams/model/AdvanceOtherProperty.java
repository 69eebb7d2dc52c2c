package com.zalmevel.teams.model;

import java.io.Serializable;

public class AdvanceOtherProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private String sexName;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }
}
