/*
 * Holds the EmployeeInfo given to the constructor and hands the same reference back through its
 * getter; there is no setter.
 */
package com.zalmevel.teams.event;

import com.zalmevel.teams.model.EmployeeInfo;

public class RefreshEmployeeInfoEvent {
    private EmployeeInfo employeeInfo;

    public RefreshEmployeeInfoEvent(EmployeeInfo employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    public EmployeeInfo getEmployeeInfo() {
        return employeeInfo;
    }
}
