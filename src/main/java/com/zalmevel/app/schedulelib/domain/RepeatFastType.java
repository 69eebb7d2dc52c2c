package com.zalmevel.app.schedulelib.domain;

/**
 * 快捷重复类型，每天，每周，每月，每年...
 */
public enum RepeatFastType {
    /**
     * Constant order fixes ordinal(). If ordinals are stored, new types belong at the end.
     */
    everyday,
    everyweek,
    everytwoweek,
    everymonth,
    everyyear,
    custom
}
