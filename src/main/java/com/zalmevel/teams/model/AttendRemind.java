/*
 * Holds attendance reminder data: lists of attendance periods and personal reminder settings, the
 * noGpsDisApp and openOrbit flags, a holiday map, period info entries and a list of report
 * intervals. Static nested PeriodInfo pairs a start and end time string with an AttendConfig that
 * holds coordinates and an int deviation range. ReportInterval is a serializable start/end pair
 * that can be sorted by start. The outer class itself is not Serializable.
 */
package com.zalmevel.teams.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AttendRemind {
    //考勤周期
    private ArrayList<AttendPeriod> periods = new ArrayList<>();
    //提醒设置
    private ArrayList<PersonalRemind> reminds = new ArrayList<>();
    private boolean noGpsDisApp;
    private LinkedHashMap<String, Boolean> holidays;

    private List<PeriodInfo> periodInfos;
    private boolean openOrbit;

    private List<ReportInterval> reportDates;

    public boolean isNoGpsDisApp() {
        return noGpsDisApp;
    }

    public void setNoGpsDisApp(boolean isNoGpsDisApp) {
        this.noGpsDisApp = isNoGpsDisApp;
    }

    /**
     * periods and reminds start as empty lists, so these getters return non-null unless a setter
     * has stored null.
     */
    public ArrayList<AttendPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<AttendPeriod> periods) {
        this.periods = periods;
    }

    public ArrayList<PersonalRemind> getReminds() {
        return reminds;
    }

    public void setReminds(ArrayList<PersonalRemind> reminds) {
        this.reminds = reminds;
    }

    public LinkedHashMap<String, Boolean> getHolidays() {
        // Never returns null. When holidays is unset, each call returns a new empty LinkedHashMap,
        // so entries put into that map are not kept; call setHolidays to store them. LinkedHashMap
        // keeps the insertion order of the day keys.
        return holidays == null ? new LinkedHashMap<String, Boolean>() : holidays;
    }

    public void setHolidays(LinkedHashMap<String, Boolean> holidays) {
        this.holidays = holidays;
    }

    public List<PeriodInfo> getPeriodInfos() {
        return periodInfos;
    }

    public void setPeriodInfos(List<PeriodInfo> periodInfos) {
        this.periodInfos = periodInfos;
    }

    public boolean isOpenOrbit() {
        return openOrbit;
    }

    public void setOpenOrbit(boolean openOrbit) {
        this.openOrbit = openOrbit;
    }

    public List<ReportInterval> getReportDates() {
        return reportDates;
    }

    public void setReportDates(List<ReportInterval> reportDates) {
        this.reportDates = reportDates;
    }

    public static class PeriodInfo {
        private String attendStartTime;
        private String attendEndTime;
        private AttendConfig attendConfig;

        public String getAttendStartTime() {
            return attendStartTime;
        }

        public void setAttendStartTime(String attendStartTime) {
            this.attendStartTime = attendStartTime;
        }

        public String getAttendEndTime() {
            return attendEndTime;
        }

        public void setAttendEndTime(String attendEndTime) {
            this.attendEndTime = attendEndTime;
        }

        public AttendConfig getAttendConfig() {
            return attendConfig;
        }

        public void setAttendConfig(AttendConfig attendConfig) {
            this.attendConfig = attendConfig;
        }
    }

    /**
     * The deviation range is an int here, while the Vo classes keep it as a String.
     */
    public static class AttendConfig {
        private double longitude;
        private double latitude;
        private int deviationRange;

        public int getDeviationRange() {
            return deviationRange;
        }

        public void setDeviationRange(int deviationRange) {
            this.deviationRange = deviationRange;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }

    /**
     * 上报检查区间
     */
    public static class ReportInterval implements Comparable<ReportInterval>, Serializable {
        /**
         * Stores both bounds exactly as given. Nothing checks that start is not later than end.
         */
        public ReportInterval(long start, long end) {
            this.start = start;
            this.end = end;
        }

        /**
         * These are public mutable fields. Changing start while the interval sits in a sorted
         * collection breaks that collection's order.
         */
        public long start;
        public long end;

        @Override
        public int compareTo(@NonNull ReportInterval another) {
            // Orders by start only and ignores end, so (5,9) and (5,20) compare as 0 and keep
            // their input order under a stable sort. Comparing the values directly avoids the
            // overflow that subtracting two far-apart longs could cause. The ordering does not
            // match equals, which is not overridden.
            return start > another.start ? 1 : (start == another.start ? 0 : -1);
        }

        @Override
        public String toString() {
            // For debugging output: start 100 and end 200 give "start: 100, end: 200".
            return "start: " + start + ", end: " + end;
        }
    }
}
