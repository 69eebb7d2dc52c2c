package com.zalmevel.teams.teamshare.timesSquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 月历中的一天：显示日期数字，并按是否本月、可选、选中、今天、区间位置改变外观
 */
public class CalendarCellView extends FrameLayout {

    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    private TextView dayOfMonthTextView;
    private boolean isCurrentMonth;
    private boolean isSelectable;
    private boolean isToday;
    private boolean isHighlighted;
    private RangeState rangeState = RangeState.NONE;

    public CalendarCellView(Context context) {
        super(context);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    public TextView getDayOfMonthTextView() {
        if (dayOfMonthTextView == null) {
            throw new IllegalStateException("You have to setDayOfMonthTextView in your custom DayViewAdapter.");
        }
        return dayOfMonthTextView;
    }

    public void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public RangeState getRangeState() {
        return rangeState;
    }
}
