package com.zalmevel.teams.calendar.agenda;

import com.zalmevel.teams.model.Module;

/**
 * 日视图中的一项日程：开始、结束的儒略日与当日分钟数，以及所属模块与显示信息
 */
public class Event {

    public String id;
    public Module module;
    public String title;
    public boolean allDay;
    public int permission;
    public int status;

    /** 儒略日 */
    public int startDay;
    public int endDay;
    /** 当日的分钟数（0 到 1440） */
    public int startTime;
    public int endTime;

    public long startMillis;
    public long endMillis;

    public static Event newInstance() {
        return new Event();
    }
}
