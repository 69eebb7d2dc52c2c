package com.zalmevel.teams.model;

import java.io.Serializable;

public class Competitor extends DomainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private EmployeeInfo manager;

    public EmployeeInfo getManager() {
        return manager;
    }
}
