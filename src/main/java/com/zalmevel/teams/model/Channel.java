package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private ArrayList<EmployeeInfo> member;
    private String name;
    private int userCount;
    private long createTime;
    private EmployeeInfo creator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<EmployeeInfo> getMember() {
        return member;
    }

    public void setMember(ArrayList<EmployeeInfo> member) {
        this.member = member;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }
}
