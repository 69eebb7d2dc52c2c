/*
 * Five handling states, each paired with a string resource that getDisplayName returns; getName
 * gives the declared constant name, such as "undo".
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum IsDeal {

    undo(R.string.no_operate), agree(R.string.have_agree), refuse(R.string.have_refuse),other(R.string.other_terminal_have_handle), cancel(R.string.have_cancel);

    @StringRes
    private int displayName;

    IsDeal(@StringRes int displayName) {
        this.displayName = displayName;
    }

    @StringRes
    public int getDisplayName() {
        return displayName;
    }

    public String getName() {
        return this.name();
    }

}
