/*
 * Enumerates the states an attendance record can be in, pairing each constant with a string
 * resource id for its on-screen label.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * 考勤状态枚举类
 */
@SuppressWarnings("WeakerAccess")
public enum AttendStatus {
    UNDO(R.string.handler_attendance_status_no_deal_with),
    NORMAL(R.string.nav_pass),
    SIGN_IN_LATE(R.string.delay),
    SIGN_OUT_ABSENCE(R.string.notattendancedout),
    SIGN_OUT_EARLY(R.string.left_early),
    UNAPPEAL(R.string.no_appeal),
    RECALL(R.string.nav_return),
    SIGN_IN_ABSENCE(R.string.abnormal_attendance),
    AGAINST(R.string.nav_no_pass);

    @StringRes
    private int displayName;

    AttendStatus(@StringRes int displayName) {
        this.displayName = displayName;
    }

    @StringRes
    public int getDisplayName() {
        return displayName;
    }

    /**
     * Returns the declared constant name, e.g. "SIGN_IN_LATE", which stays fixed while
     * getDisplayName yields the localisable label.
     */
    public String getName() {
        return this.name();
    }
}
