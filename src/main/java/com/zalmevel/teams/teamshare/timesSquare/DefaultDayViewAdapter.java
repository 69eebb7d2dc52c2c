/*
 * Fills each calendar cell with one date TextView, styled as a calendar date and registered as the
 * cell's day-of-month label.
 */
package com.zalmevel.teams.teamshare.timesSquare;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class DefaultDayViewAdapter implements DayViewAdapter {

    @Override
    public void makeCellView(CalendarCellView parent) {
        TextView textView = new TextView(new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
        // Lets the text follow the cell's selected or pressed state.
        textView.setDuplicateParentStateEnabled(true);
        parent.addView(textView);
        parent.setDayOfMonthTextView(textView);
    }
}
