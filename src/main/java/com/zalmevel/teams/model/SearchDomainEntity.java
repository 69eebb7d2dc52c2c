package com.zalmevel.teams.model;

import java.io.Serializable;

public class SearchDomainEntity extends DomainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private EmployeeInfo author;
    private EmployeeInfo appEmployee;
    private EmployeeInfo manager;
    private EmployeeInfo appContact;

    public EmployeeInfo getAuthor() {
        return author;
    }

    public EmployeeInfo getAppEmployee() {
        return appEmployee;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    public EmployeeInfo getAppContact() {
        return appContact;
    }
}
