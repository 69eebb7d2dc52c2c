package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendStatisticsHomeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totals;
    private ArrayList<AttendStatisticsHomeItemVo> empInfos;
    private String type;

    public int getTotals() {
        return totals;
    }

    public ArrayList<AttendStatisticsHomeItemVo> getEmpInfos() {
        return empInfos;
    }

    public String getType() {
        return type;
    }
}
