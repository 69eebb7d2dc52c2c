/*
 * Carries a list of AttendRemind.ReportInterval values in a final field. The getter returns the
 * very list passed to the constructor, so a reader that changes it changes it for every holder of
 * this object.
 */
package com.zalmevel.teams.event;

import com.zalmevel.teams.model.AttendRemind;

import java.util.ArrayList;

public class StartAttendTrackUploadEvent {
    private final ArrayList<AttendRemind.ReportInterval> intervalArrayList;

    public StartAttendTrackUploadEvent(ArrayList<AttendRemind.ReportInterval> intervalArrayList) {
        this.intervalArrayList = intervalArrayList;
    }

    public ArrayList<AttendRemind.ReportInterval> getIntervalArrayList() {
        return intervalArrayList;
    }
}
