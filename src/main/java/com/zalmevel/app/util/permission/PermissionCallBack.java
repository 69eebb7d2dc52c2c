package com.zalmevel.app.util.permission;

/**
 * Told whether all the permissions asked for were granted, or which were denied.
 */
public interface PermissionCallBack {
    void onAllGrant();

    void onAtLeastOneDeny(String... permissions);
}
