/*
 * Lists tenant account states, each tied to an Android string resource id that supplies its
 * display text. getDisplayName returns that id for lookup through resources, while getName returns
 * the constant's declared identifier.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum TenantStatus {
    /*正常*/
    normal(R.string.work_flow_urge_level_normal),
    /*试用*/
    probation(R.string.try_use),
    /*未注册*/
    registered(R.string.registered),
    /*欠费,用户冻期*/
    inarrears(R.string.arrears),
    /*锁定*/
    locked(R.string.task_locking),
    /*删除*/
    deleted(R.string.delete),

    /*免费使用*/
    free(R.string.free),

    /*2周内超出用户免费使用*/
    outFreeUserInweek(R.string.two_week_free),
    /*2周外超出用户免费使用*/
    outFreeUserOutweek(R.string.whole_two_week_free),

    /*超出房间免费使用*/
    outFreeRoom(R.string.over_room_free),

    /*购买房间超出免费使用*/
    outFreePayRoom(R.string.buy_free),
    /*收费使用(预付费)*/
    prepaid(R.string.probation_delay),

    /*超出时间付费使用*/
    outPayTime(R.string.pay_over_time),
    /*租期内超出用户付费使用*/
    outPayUserInweek(R.string.two_week_pay_user),
    /*租期外超出用户付费使用*/
    outPayUserOutweek(R.string.out_two_week_pay_user),
    /*超出房间付费使用*/
    outPayRoom(R.string.pay_over_room),

    /*超出时间租期内超出用户付费续费*/
    outPayTimeUserInweek(R.string.pay_over_in_two_week),
    /*超出时间租期外超出用户付费续费*/
    outPayTimeUserOutweek(R.string.pay_over_out_two_week),
    /*超出时间超出房间付费续费*/
    outPayTimeRoom(R.string.pay_over_time_and_room),

    /*冻结*/
    frezze(R.string.frezze);

    /**
     * Set once by the constructor and never changed afterwards, so each constant always reports
     * the same resource id.
     */
    @StringRes
    private int displayName;

    TenantStatus(@StringRes int displayName) {
        this.displayName = displayName;
    }

    @StringRes
    public int getDisplayName() {
        return displayName;
    }

    /**
     * name() is final on enums, so this always yields the declared identifier, for example
     * "outPayRoom"; renaming a constant changes the value returned.
     */
    public String getName() {
        return name();
    }
}
