/*
 * Int constants 1 to 8 naming time units from second up to year, kept only at source level.
 */
package com.zalmevel.app.schedulelib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TimeUnits {
    int SECOND = 1;
    int MINUTE = 2;
    int HOUR = 3;
    int DAY = 4;
    int WEEK = 5;
    int MONTH = 6;
    int HALF_YEAR = 7;
    int YEAR = 8;
}
