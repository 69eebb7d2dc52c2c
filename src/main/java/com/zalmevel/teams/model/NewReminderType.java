/*
 * Lists the reminder lead-time choices, from ten minutes to three days, plus a no-reminder option.
 * Each constant holds a string resource id, which getDescription returns for display.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum NewReminderType {
    ten_minute(R.string.ten_minutes),
    thrity_minute(R.string.thirty_minutes),
    one_hours(R.string.one_hour),
    three_hours(R.string.three_hours),
    one_day(R.string.one_day),
    two_day(R.string.two_day),
    three_day(R.string.three_day),
    no_reminder(R.string.not_remind)

    ;

    /**
     * Fixed per constant by the constructor and never reassigned.
     */
    @StringRes private int description;

    NewReminderType(@StringRes int description) {
        this.description = description;
    }

    @StringRes public int getDescription() {
        return description;
    }
}
