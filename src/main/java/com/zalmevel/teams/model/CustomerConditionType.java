package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomerConditionType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeId;
    private String typeName;
    private String name;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }
}
