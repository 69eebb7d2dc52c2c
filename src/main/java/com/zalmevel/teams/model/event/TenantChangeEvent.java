/*
 * Carries the key and name of the tenant being switched to, held in public non-final fields that
 * the constructor fills.
 */
package com.zalmevel.teams.model.event;

/**
 * 切换租户事件
 *
 */
public class TenantChangeEvent {
    public String tenantKey;
    public String tenantName;

    public TenantChangeEvent(String tenantKey, String tenantName) {
        this.tenantKey = tenantKey;
        this.tenantName = tenantName;
    }
}
