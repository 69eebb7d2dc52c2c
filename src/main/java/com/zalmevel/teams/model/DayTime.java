package com.zalmevel.teams.model;

import android.support.annotation.NonNull;

public class DayTime implements Comparable<DayTime> {

    public int hour;
    public int minute;

    public DayTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public int compareTo(@NonNull DayTime compare) {
        // Compares hour first, then minute. For example, 9:30 against 10:05 gives 9 - 10 = -1.
        return hour == compare.hour ? minute - compare.minute : hour - compare.hour;
    }

    @Override
    public String toString() {
        return "{hour: " + hour + ", minute: " + minute + "}";
    }
}
