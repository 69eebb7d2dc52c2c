package com.zalmevel.teams.model;

import java.io.Serializable;

public class ContactStatisticsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;
    private String userName;
    private String employeeId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
