/*
 * Public two-method callback reporting success or failure without any detail.
 */
package com.zalmevel.teams.floatwindow;

/**
 * Description:我的悬浮窗
 * <p>
 * 权限申请回调
 */

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
