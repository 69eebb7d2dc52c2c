package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean apply;
    private boolean isdefault;
    private int sort;

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isIsdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
