package com.zalmevel.teams.model;

import java.io.Serializable;

public class StatisticsHomePageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String des;
    private int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
