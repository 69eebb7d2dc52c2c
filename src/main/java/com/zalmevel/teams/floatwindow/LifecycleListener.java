/*
 * Package-private callback interface with three no-argument void hooks.
 */
package com.zalmevel.teams.floatwindow;

/**
 * Description:生命周期回调
 */
interface LifecycleListener {
    void onBackToDesktop();

    void onShow();

    void onHide();
}
