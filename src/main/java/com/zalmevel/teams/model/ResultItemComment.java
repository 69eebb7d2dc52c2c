package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultItemComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<SearchResultComment> result;
    private int total;
    private String totalCount;
    private boolean hasNext;
    private int pageNo;

    public ArrayList<SearchResultComment> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPageNo() {
        return pageNo;
    }
}
