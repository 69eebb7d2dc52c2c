/*
 * Serializable bean describing one tenant entry for an employee: ids, a name, an auth status
 * string and whether the entry is the current one.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class Tenant implements Serializable {
    private String employeeId;
    private String tenantKey;
    /**
     * Written by setIsCurrent and read back by isCurrent(); a new instance starts as false.
     */
    private boolean isCurrent;
    private String tenantName;
    /**
     * A free String; nothing here limits it to the TeamAuthStauts constant names.
     */
    private String isAuthStauts;

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getIsAuthStauts() {
        return isAuthStauts;
    }

    public void setIsAuthStauts(String isAuthStauts) {
        this.isAuthStauts = isAuthStauts;
    }
}
