/*
 * Lists the three roles a reminder permission can name, each holding the string resource id that
 * getDescription returns for its label.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * 提醒权限
 */
public enum  ReminderPermission {
    @StringRes
    create(R.string.creator), //创建者
    @StringRes
    principal(R.string.manager), //负责人
    @StringRes
    participants(R.string.join_user); //参与人


    private @StringRes
    int description;

    private ReminderPermission(@StringRes int description) {
        this.description = description;
    }

    public @StringRes int getDescription() {
        return description;
    }
}
