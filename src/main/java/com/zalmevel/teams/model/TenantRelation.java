package com.zalmevel.teams.model;

import java.io.Serializable;

public class TenantRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private String tenantName;
    private long dateCreated;

    public String getTenantKey() {
        return tenantKey;
    }

    public String getTenantName() {
        return tenantName;
    }

    public long getDateCreated() {
        return dateCreated;
    }
}
