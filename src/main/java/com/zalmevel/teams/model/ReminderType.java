/*
 * Lists reminder lead times, from the moment of the event up to a week ahead, plus none. Each
 * constant keeps the string resource id of its label, read through getDescription.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum  ReminderType {
    @StringRes
    now(R.string.event_happening), //将在事件发生时开始提醒
    @StringRes
    five_minutes_ago(R.string.five_minute_before), //提前5分钟
    @StringRes
    fifteen_minutes_ago(R.string.fifteen_minute_before), //提前15分钟
    @StringRes
    thirty_minutes_ago(R.string.thirty_minutes_before), //提前30分钟
    @StringRes
    one_hour_ago(R.string.one_hour_before), //提前1小时
    @StringRes
    two_hours_ago(R.string.two_hours_before), //提前2小时
    @StringRes
    one_day_ago(R.string.one_day_before), //提前1天
    @StringRes
    two_days_ago(R.string.two_day_before), //提前2天
    @StringRes
    one_week_ago(R.string.one_week_before), // 提前一周
    /**
     * none carries no lead time and is labelled with the empty-text resource.
     */
    @StringRes
    none(R.string.empty_text);

    private @StringRes int description;

    private ReminderType(@StringRes int description) {
        this.description = description;
    }

    public @StringRes int getDescription() {
        return description;
    }
}
