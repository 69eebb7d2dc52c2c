/*
 * Hook that adjusts a calendar cell's appearance for its date.
 */
package com.zalmevel.teams.teamshare.timesSquare;

import java.util.Date;

public interface CalendarCellDecorator {

    void decorate(CalendarCellView cellView, Date date);
}
