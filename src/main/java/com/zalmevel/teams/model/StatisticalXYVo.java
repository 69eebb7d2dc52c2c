package com.zalmevel.teams.model;

import java.io.Serializable;

public class StatisticalXYVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String x;
    private String y;
    private String type;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
