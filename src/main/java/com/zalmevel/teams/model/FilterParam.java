package com.zalmevel.teams.model;

import java.io.Serializable;

public class FilterParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String readType;
    private String dataSort;

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public String getDataSort() {
        return dataSort;
    }

    public void setDataSort(String dataSort) {
        this.dataSort = dataSort;
    }
}
