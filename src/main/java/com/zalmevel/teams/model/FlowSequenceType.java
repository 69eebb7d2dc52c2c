/*
 * Lists the three workflow template kinds, each carrying the string resource id of its display
 * label, which getDescribe returns.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum FlowSequenceType {

    /* 个人模板 */
    personal(R.string.personal_template),

    /* 公司模板 */
    company(R.string.company_template),

    /* 云模板 */
    cloud(R.string.yun_template);

    @StringRes
    private int describe;

    FlowSequenceType(@StringRes int describe){
        this.describe = describe;
    }

    public @StringRes int getDescribe() {
        return describe;
    }
}
