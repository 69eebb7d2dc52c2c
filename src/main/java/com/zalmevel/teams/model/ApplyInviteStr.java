package com.zalmevel.teams.model;

import java.io.Serializable;

public class ApplyInviteStr implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private String type;
    private String tenantName;
    private String account;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
