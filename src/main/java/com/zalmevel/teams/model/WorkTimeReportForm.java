package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkTimeReportForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workTime1;
    private String workTime2;
    private long date;
    private List<Long> timeList;
    private ArrayList<Workhours> datalist;

    public WorkTimeReportForm() {
    }

    /**
     * A form for the month of the given day: its time list holds the start (00:00) of each day
     * of that month up to the given day.
     */
    public WorkTimeReportForm(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        int lastDay = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        timeList = new ArrayList<Long>();
        for (int i = 1; i <= lastDay; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            timeList.add(day.getTimeInMillis());
        }
    }

    public String getWorkTime1() {
        return workTime1;
    }

    public void setWorkTime1(String workTime1) {
        this.workTime1 = workTime1;
    }

    public String getWorkTime2() {
        return workTime2;
    }

    public void setWorkTime2(String workTime2) {
        this.workTime2 = workTime2;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<Long> getTimeList() {
        return timeList;
    }

    public ArrayList<Workhours> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<Workhours> datalist) {
        this.datalist = datalist;
    }
}
