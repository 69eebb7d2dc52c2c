/*
 * Source-only annotation holding the values for switching a group setting: OPEN is 0 and OFF is 1.
 */
package com.zalmevel.teams.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SetGroupOnOffType {
    /**
     * 开启
     */
    int OPEN = 0;

    /**
     * 关闭
     */
    int OFF = 1;
}
