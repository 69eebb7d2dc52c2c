package com.zalmevel.teams.model;

import java.io.Serializable;

public class FileCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private int count;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
