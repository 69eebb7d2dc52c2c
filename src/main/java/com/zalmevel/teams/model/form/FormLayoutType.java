package com.zalmevel.teams.model.form;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * Each layout carries a string resource id for its display label, read through getDescribe.
 */
public enum FormLayoutType {
    /**
     * PC布局
     */
    pc(R.string.computer),
    /**
     * 手机布局
     */
    mobile(R.string.nav_remove),
    /**
     * PAD布局
     */
    pad(R.string.tablet_pc);

    @StringRes
    private int describe;

    FormLayoutType(@StringRes int describe) {
        this.describe = describe;
    }

    @StringRes
    public int getDescribe() {
        return describe;
    }
}
