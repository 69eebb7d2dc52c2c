package com.zalmevel.teams.model;

import java.io.Serializable;

public class ReportStatisticsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalCount;
    private int normalCount;
    private int noneCount;
    private int delayedCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getNoneCount() {
        return noneCount;
    }

    public void setNoneCount(int noneCount) {
        this.noneCount = noneCount;
    }

    public int getDelayedCount() {
        return delayedCount;
    }

    public void setDelayedCount(int delayedCount) {
        this.delayedCount = delayedCount;
    }
}
