/*
 * Callback for reporting that read permission is missing.
 */
package com.zalmevel.teams.custom;

public interface IAPiPermissionListener {
    /**
     * 无读取权限时回调
     */
    void onNoReadPermission();
}
