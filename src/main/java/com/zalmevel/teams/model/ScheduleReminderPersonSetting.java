/*
 * Two choices, create and participants, each bound to a string resource id that getDescription
 * returns so callers can show a localized label.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum ScheduleReminderPersonSetting {
    create(R.string.creator), participants(R.string.join_user);
    @StringRes
    private int description;
    ScheduleReminderPersonSetting(@StringRes int description){
        this.description = description;
    }

    @StringRes
    public int getDescription() {
        return description;
    }
}
