package com.zalmevel.teams.model;

import java.io.Serializable;

public class OptionList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int section;
    private String sectionName;
    private String name;
    private Department department;
    private int picResId;

    public static final int NO_SECTION = 0;
    public static final int WITH_SECTION = 1;

    public OptionList() {
    }

    public OptionList(String name, int section) {
        this.name = name;
        this.section = section;
    }

    public int getSection() {
        return section;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getName() {
        return name;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public int getPicResId() {
        return picResId;
    }

    public void setPicResId(int picResId) {
        this.picResId = picResId;
    }
}
