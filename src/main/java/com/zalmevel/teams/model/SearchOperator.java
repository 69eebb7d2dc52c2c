/*
 * Pairs each operator with the wire string transformSearchParam sends as operate (eq, neq or like)
 * and a string resource id for its on-screen label.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum SearchOperator{
    equals("eq", R.string.str_operator_equals),
    notEquals("neq", R.string.str_operator_not_equals),
    like("like",R.string.str_operator_like);
    private String value;
    @StringRes
    private int displayName;

    SearchOperator(String value, @StringRes int displayName) {
        this.value = value;
        this.displayName = displayName;
    }


    public int getDisplayName() {
        return displayName;
    }

    public String getValue() {
        return value;
    }
}
