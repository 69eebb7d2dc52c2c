package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean hasNext;
    private ArrayList<SearchDomainEntity> result;
    private int total;
    private String totalCount;
    private int pageNo;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<SearchDomainEntity> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public int getPageNo() {
        return pageNo;
    }
}
