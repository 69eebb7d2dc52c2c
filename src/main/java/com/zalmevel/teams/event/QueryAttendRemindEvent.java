/*
 * Carries one AttendRemind in a public final field that only the constructor sets.
 */
package com.zalmevel.teams.event;

import com.zalmevel.teams.model.AttendRemind;

/**
 * 获取到考勤签到设置信息
 */
public class QueryAttendRemindEvent {

    public final AttendRemind attendRemind;

    public QueryAttendRemindEvent(AttendRemind attendRemind) {
        this.attendRemind = attendRemind;
    }
}
