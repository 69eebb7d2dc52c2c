package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomerPropery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String markValue;
    private String name;
    private String id;
    private CustomerPropertyType propertyType;
    private int orderNum;

    public String getMarkValue() {
        return markValue;
    }

    public void setMarkValue(String markValue) {
        this.markValue = markValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CustomerPropertyType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(CustomerPropertyType propertyType) {
        this.propertyType = propertyType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
