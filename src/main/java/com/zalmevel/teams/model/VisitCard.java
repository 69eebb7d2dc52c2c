package com.zalmevel.teams.model;

import java.io.Serializable;

public class VisitCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private Department department;
    private String company;
    private String address;
    private String email;
    private String mobile;
    private String signature;
    private String sex;
    private String bgimg;
    private EmployeeInfo user;
    private String id;
    private Department position;
    private Avatar avatar;

    public String getUsername() {
        return username;
    }

    public Department getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public String getSex() {
        return sex;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public EmployeeInfo getUser() {
        return user;
    }

    public String getId() {
        return id;
    }

    public Department getPosition() {
        return position;
    }

    public Avatar getAvatar() {
        return avatar;
    }
}
