package com.zalmevel.teams.model;

import java.io.Serializable;

public class DayTimeInterval implements Serializable, Comparable<DayTimeInterval> {

    private static final long serialVersionUID = 1L;

    public DayTime start;
    public DayTime end;

    public DayTimeInterval(DayTime start, DayTime end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int compareTo(DayTimeInterval another) {
        return start.compareTo(another.start);
    }
}
