package com.zalmevel.teams.model;

import java.io.Serializable;

public class ColumnData implements Serializable {

    private static final long serialVersionUID = 1L;

    private float minNum;
    private float maxNum;
    private String lable;
    private boolean drawRec;

    public float getMinNum() {
        return minNum;
    }

    public void setMinNum(float minNum) {
        this.minNum = minNum;
    }

    public float getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setDrawRec(boolean drawRec) {
        this.drawRec = drawRec;
    }
}
