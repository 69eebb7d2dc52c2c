/*
 * Lists the two states of a form data record, temporary and submitted, each carrying a string
 * resource id that getDescribe returns for display.
 */
package com.zalmevel.teams.model.form;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum FormDataStatus {
    /**
     * 暂存
     */
    temporary(R.string.interim),
    /**
     * 已提交
     */
    submit(R.string.flow_submit);

    /**
     * Holds a resource id, not text; resolve it through a Context to show it.
     */
    @StringRes
    private int describe;

    FormDataStatus(@StringRes int describe) {
        this.describe = describe;
    }

    @StringRes
    public int getDescribe() {
        return describe;
    }
}
