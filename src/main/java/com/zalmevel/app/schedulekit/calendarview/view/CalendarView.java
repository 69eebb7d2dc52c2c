package com.zalmevel.app.schedulekit.calendarview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历：显示选中日所在的月份，点击某天选中它，左右滑动换月；有安排的日子（setSchemeDate）下方画一个点。
 * The selection starts at today; a new listener hears the current selection at once.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(ScheduleCalendar calendar);

        void onCalendarSelect(ScheduleCalendar calendar, boolean isClick);
    }

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2099;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final float rowHeight;
    private ScheduleCalendar selectedCalendar;
    private Map<String, ScheduleCalendar> schemeDate = new HashMap<>();
    private OnCalendarSelectListener onCalendarSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 44 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        Calendar today = Calendar.getInstance();
        selectedCalendar = of(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ScheduleCalendar day = dayAt(e.getX(), e.getY());
                if (day != null) {
                    select(day, true);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(selectedCalendar.getYear(), selectedCalendar.getMonth() - 1, 1);
                c.add(Calendar.MONTH, velocityX < 0 ? 1 : -1);
                select(of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1), false);
                return true;
            }
        });
    }

    private static ScheduleCalendar of(int year, int month, int day) {
        ScheduleCalendar calendar = new ScheduleCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.onCalendarSelectListener = listener;
        if (listener != null && selectedCalendar != null) {
            listener.onCalendarSelect(selectedCalendar, false);
        }
    }

    public ScheduleCalendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public void setSchemeDate(Map<String, ScheduleCalendar> schemeDate) {
        this.schemeDate = schemeDate == null ? new HashMap<>() : schemeDate;
        invalidate();
    }

    private void select(ScheduleCalendar calendar, boolean isClick) {
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (onCalendarSelectListener != null) {
                onCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selectedCalendar = calendar;
        invalidate();
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    /** Weekday column (0 = Sunday) of the 1st of the shown month. */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selectedCalendar.getYear(), selectedCalendar.getMonth() - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selectedCalendar.getYear(), selectedCalendar.getMonth() - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private ScheduleCalendar dayAt(float x, float y) {
        if (getWidth() == 0) {
            return null;
        }
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / rowHeight);
        int day = row * COLUMNS + column - firstColumn() + 1;
        if (day < 1 || day > daysInMonth()) {
            return null;
        }
        return of(selectedCalendar.getYear(), selectedCalendar.getMonth(), day);
    }

    /** Months turn by a sideways swipe, so a pager around the calendar leaves that swipe to it. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = (cell % COLUMNS + 0.5f) * cellWidth;
            float cy = (cell / COLUMNS + 0.5f) * rowHeight;
            boolean selected = day == selectedCalendar.getDay();
            if (selected) {
                markPaint.setColor(0xFF4D7AD8);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, markPaint);
            }
            textPaint.setColor(selected ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            if (schemeDate.containsKey(of(selectedCalendar.getYear(), selectedCalendar.getMonth(), day).toString())) {
                markPaint.setColor(selected ? Color.WHITE : 0xFF4D7AD8);
                canvas.drawCircle(cx, cy + rowHeight * 0.32f, rowHeight * 0.05f, markPaint);
            }
        }
    }
}
