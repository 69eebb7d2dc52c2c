/*
 * Lists the reminder choices for tasks and mainlines, each tied to a string resource id for its
 * label; no_reminder, labelled not_remind, is the value a new Task starts with.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * 提醒枚举
 */
public enum TaskAndMainlineReminder {

    ten_minute(R.string.ten_minutes),

    thrity_minute(R.string.thirty_minutes),

    one_hours(R.string.one_hour),

    three_hours(R.string.three_hours),

    one_day(R.string.one_day), two_day(R.string.two_day), three_day(R.string.three_day), four_day(
            R.string.four_day), five_day(R.string.five_day), no_reminder(R.string.not_remind);

    @StringRes
    private int description;

    TaskAndMainlineReminder(@StringRes final int description) {
        this.description = description;
    }

    @StringRes
    public int getDescription() {
        return description;
    }
}
