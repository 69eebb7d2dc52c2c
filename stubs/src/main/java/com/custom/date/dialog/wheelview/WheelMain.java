// Stand-in for the vendor date-dialog module (com.custom.date.dialog.wheelview): drives the year / month / day / hour / minute /
// second wheels found in a picker view by their ids (year, month, day, hour, mins, second), keeps the day wheel
// within the chosen month, and reads the picked time back as text of the visible wheels
// ("yyyy-MM-dd HH:mm:ss", leaving out hidden parts).
package com.custom.date.dialog.wheelview;

import android.view.View;

import java.util.Calendar;
import java.util.Locale;

public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public int screenheight;

    private final View view;
    private final boolean hasSelectTime;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private WheelView wvHours;
    private WheelView wvMins;
    private WheelView wvSeconds;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    public View getView() {
        return view;
    }

    private WheelView find(String idName) {
        int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
        View v = id == 0 ? null : view.findViewById(id);
        return v instanceof WheelView ? (WheelView) v : null;
    }

    /** month is zero-based, as Calendar.MONTH. */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute, int second) {
        wvYear = find("year");
        wvMonth = find("month");
        wvDay = find("day");
        wvHours = find("hour");
        wvMins = find("mins");
        wvSeconds = find("second");
        if (wvYear != null) {
            wvYear.setRange(START_YEAR, END_YEAR);
            wvYear.setCurrentItem(year - START_YEAR);
            wvYear.addChangingListener(new WheelView.OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDays();
                }
            });
        }
        if (wvMonth != null) {
            wvMonth.setRange(1, 12);
            wvMonth.setCyclic(true);
            wvMonth.setCurrentItem(month);
            wvMonth.addChangingListener(new WheelView.OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDays();
                }
            });
        }
        if (wvDay != null) {
            wvDay.setCyclic(true);
            updateDays();
            wvDay.setCurrentItem(day - 1);
        }
        if (hasSelectTime) {
            setUp(wvHours, 0, 23, hour);
            setUp(wvMins, 0, 59, minute);
            setUp(wvSeconds, 0, 59, second);
        }
    }

    private static void setUp(WheelView wheel, int min, int max, int value) {
        if (wheel == null) {
            return;
        }
        wheel.setRange(min, max);
        wheel.setCyclic(true);
        wheel.setCurrentItem(value - min);
    }

    private void updateDays() {
        if (wvDay == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, wvYear != null ? wvYear.getCurrentValue() : c.get(Calendar.YEAR));
        c.set(Calendar.MONTH, wvMonth != null ? wvMonth.getCurrentValue() - 1 : 0);
        wvDay.setRange(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static boolean shown(WheelView wheel) {
        return wheel != null && wheel.getVisibility() == View.VISIBLE;
    }

    public String getTime() {
        StringBuilder date = new StringBuilder();
        if (shown(wvYear)) {
            date.append(wvYear.getCurrentValue());
        }
        if (shown(wvMonth)) {
            date.append(date.length() > 0 ? "-" : "").append(String.format(Locale.US, "%02d", wvMonth.getCurrentValue()));
        }
        if (shown(wvDay)) {
            date.append(date.length() > 0 ? "-" : "").append(String.format(Locale.US, "%02d", wvDay.getCurrentValue()));
        }
        StringBuilder time = new StringBuilder();
        if (hasSelectTime) {
            if (shown(wvHours)) {
                time.append(String.format(Locale.US, "%02d", wvHours.getCurrentValue()));
            }
            if (shown(wvMins)) {
                time.append(time.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02d", wvMins.getCurrentValue()));
            }
            if (shown(wvSeconds)) {
                time.append(time.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02d", wvSeconds.getCurrentValue()));
            }
        }
        if (date.length() > 0 && time.length() > 0) {
            return date + " " + time;
        }
        return date.length() > 0 ? date.toString() : time.toString();
    }
}
