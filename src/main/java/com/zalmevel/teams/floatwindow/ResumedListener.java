/*
 * Package-private single-method callback with no arguments and no return value.
 */
package com.zalmevel.teams.floatwindow;

/**
 * Description:onResume()回调
 */

interface ResumedListener {
    void onResumed();
}
