package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private EmployeeInfo creator;
    private int count;
    private long createTime;
    private int isPrivate;
    private String headImg;
    private ArrayList<EmployeeInfo> member;
    private String userCount;

    public static OrgGroup newInstance() {
        return new OrgGroup();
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

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getHeadImg() {
        return headImg;
    }

    public ArrayList<EmployeeInfo> getMember() {
        return member;
    }

    public void setMember(ArrayList<EmployeeInfo> member) {
        this.member = member;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }
}
