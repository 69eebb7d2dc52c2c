/*
 * Lists the publication states of a form: published, enabled and disabled, each with a string
 * resource id for display.
 */
package com.zalmevel.teams.model.form;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum FormStatus {
    /**
     * 已发布
     */
    submit(R.string.flow_submit),
    /**
     * 启用
     */
    enable(R.string.str_open),
    /**
     * 禁用
     */
    disable(R.string.str_close);

    @StringRes
    private int describe;

    FormStatus(@StringRes int describe) {
        this.describe = describe;
    }

    @StringRes
    public int getDescribe() {
        return describe;
    }

}
