package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerConditionType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeId;
    private String typeName;
    private String name;
    private String field;
    private ArrayList<CustomerFormField.OptionsBean> options;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public void setOptions(ArrayList<CustomerFormField.OptionsBean> options) {
        this.options = options;
    }
}
