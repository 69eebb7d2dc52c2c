/*
 * Lets callers supply the child views placed inside each calendar cell.
 */
package com.zalmevel.teams.teamshare.timesSquare;

public interface DayViewAdapter {
    void makeCellView(CalendarCellView parent);
}
