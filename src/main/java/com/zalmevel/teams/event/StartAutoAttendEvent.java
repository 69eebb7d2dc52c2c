/*
 * Holds a check-in flag and a start and an end time as longs. The constructor sets all three
 * together, and each can be replaced later through its own setter.
 */
package com.zalmevel.teams.event;

/**
 * 自动考勤定位
 */
public class StartAutoAttendEvent {
    //是否上下班
    private boolean isCheckIn;
    /**
     * Start and end are stored as given; neither the constructor nor the setters compare them or
     * check their range.
     */
    private long autoCheckStartTime;
    private long autoCheckEndTime;

    public StartAutoAttendEvent(boolean isCheckIn, long autoCheckStartTime, long autoCheckEndTime) {
        this.isCheckIn = isCheckIn;
        this.autoCheckStartTime = autoCheckStartTime;
        this.autoCheckEndTime = autoCheckEndTime;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public long getAutoCheckStartTime() {
        return autoCheckStartTime;
    }

    public void setAutoCheckStartTime(long autoCheckStartTime) {
        this.autoCheckStartTime = autoCheckStartTime;
    }

    public long getAutoCheckEndTime() {
        return autoCheckEndTime;
    }

    public void setAutoCheckEndTime(long autoCheckEndTime) {
        this.autoCheckEndTime = autoCheckEndTime;
    }
}
