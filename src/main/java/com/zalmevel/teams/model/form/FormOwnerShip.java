/*
 * Lists who a form template belongs to: personal, company or cloud, each with a string resource id
 * returned by getDescribe.
 */
package com.zalmevel.teams.model.form;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum FormOwnerShip {
    /**
     * 个人模板
     */
    personal(R.string.personal_form),
    /**
     * 公司模板
     */
    company(R.string.company_form),
    /**
     * 云端图表
     */
    cloud(R.string.cloud_form);

    /**
     * Stores a resource id, so display code resolves it through a Context rather than printing the
     * int.
     */
    @StringRes
    private int describe;

    FormOwnerShip(@StringRes int describe) {
        this.describe = describe;
    }

    @StringRes
    public int getDescribe() {
        return describe;
    }
}
