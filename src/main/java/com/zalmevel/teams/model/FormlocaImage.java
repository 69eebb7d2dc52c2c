package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormlocaImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String locapath;
    private String id;
    private String fieldId;
    private String address;
    private String userName;

    public String getLocapath() {
        return locapath;
    }

    public void setLocapath(String locapath) {
        this.locapath = locapath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
