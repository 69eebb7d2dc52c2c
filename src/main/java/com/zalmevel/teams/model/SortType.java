/*
 * Fixed sort choices, each tied to a string resource for its label. getDescription returns that
 * resource id, not resolved text.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum SortType {
    DEFAULT(R.string.sort_defaut),
    UPDATETIME(R.string.sort_update_time),
    COMMENTTIME(R.string.sort_feedback_time),
    CREATETIME(R.string.sort_create_time),
    MANAGER(R.string.manager_sort),
    NAME(R.string.name_sort);
    @StringRes
    private int description;

    SortType(@StringRes int description) {
        this.description = description;
    }

    @StringRes
    public int getDescription() {
        return description;
    }
}
