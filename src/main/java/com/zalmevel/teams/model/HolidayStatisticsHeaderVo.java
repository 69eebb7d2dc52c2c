package com.zalmevel.teams.model;

import java.io.Serializable;

public class HolidayStatisticsHeaderVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String orderIndex;
    private String vacation_id;
    private String name;
    private boolean should;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getVacation_id() {
        return vacation_id;
    }

    public void setVacation_id(String vacation_id) {
        this.vacation_id = vacation_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShould() {
        return should;
    }

    public void setShould(boolean should) {
        this.should = should;
    }
}
