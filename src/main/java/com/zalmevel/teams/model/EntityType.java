/*
 * Lists the kinds of business entity, each tied to an Android string resource id for its display
 * label. getDesciption returns that id, to be resolved through the app's resources.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * 业务实体类型
 */
public enum EntityType {

    /**
     * Constant names are lower-case as written, so name() and valueOf() work only with this exact
     * spelling.
     */
    task(R.string.str_task),//任务
    document(R.string.str_documents),//文档
    mainline(R.string.str_target),//指标
    customer(R.string.str_clients),//客户
    workflow(R.string.str_circuit),//流程
    calendar(R.string.str_schedule),//日程
    saleChance(R.string.str_saleChance),//销售机会
    production(R.string.str_production),//商品/服务
    contract(R.string.str_contract),//合同
    clue(R.string.str_clue),//线索
    competitor(R.string.str_competitor);//竞争对手

    /** 描述*/
    @StringRes
    private int desciption;
    /**
     * Enum constructors are always private; each constant passes its resource id here, and the id
     * is stored unchanged.
     */
    private EntityType(@StringRes int desciption){

        this.desciption = desciption;

    }

    @StringRes
    public int getDesciption() {
        return desciption;
    }
}
