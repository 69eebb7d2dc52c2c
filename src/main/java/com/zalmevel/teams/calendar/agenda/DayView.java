package com.zalmevel.teams.calendar.agenda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import com.zalmevel.teams.calendar.MonthCalendatPager;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日程的日视图：上方为全天事项，下方按 0 到 24 点排列当天的日程，可上下滚动。
 * 点击日程、点击空白时段、左右滑动分别以消息通知宿主（MonthCalendatPager 的 MSG_DAY_VIEW_*）
 */
public class DayView extends View {

    private static final int HOURS = 24;

    private final ViewSwitcher mViewSwitcher;
    private final Handler mHandler;
    private final GestureDetector mGestureDetector;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mHourHeight;
    private final int mHourLabelWidth;
    private final int mAllDayHeight;
    private final float mMinFling;

    private final List<Event> mEvents = new ArrayList<>();
    private final List<Event> mAllDayEvents = new ArrayList<>();
    private final List<RectF> mEventRects = new ArrayList<>();
    private final List<Event> mRectEvents = new ArrayList<>();

    private int mJulianDay;
    private int mScrollY;

    private final Runnable mUpdateCurrentTime = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public DayView(Context context, ViewSwitcher viewSwitcher, Handler handler) {
        super(context);
        mViewSwitcher = viewSwitcher;
        mHandler = handler;
        float density = context.getResources().getDisplayMetrics().density;
        mHourHeight = (int) (56 * density);
        mHourLabelWidth = (int) (48 * density);
        mAllDayHeight = (int) (28 * density);
        mMinFling = 600 * density;
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollContent((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && Math.abs(velocityX) > mMinFling && Math.abs(velocityX) > Math.abs(velocityY)) {
                    sendMessage(velocityX > 0 ? MonthCalendatPager.MSG_DAY_VIEW_SHOW_PREVIOUS
                            : MonthCalendatPager.MSG_DAY_VIEW_SHOW_NEXT, null, 0, 0, null);
                    return true;
                }
                return false;
            }
        });
    }

    public ViewSwitcher getViewSwitcher() {
        return mViewSwitcher;
    }

    /**
     * 显示 date 所在日期的日程（只取与这一天相交的事项），并滚动到当前时间附近
     */
    public void addEvents(List<Event> events, long date) {
        Time time = new Time(Time.getCurrentTimezone());
        time.set(date);
        mJulianDay = Time.getJulianDay(date, time.gmtoff);
        mEvents.clear();
        mAllDayEvents.clear();
        if (events != null) {
            for (Event e : events) {
                if (e.startDay > mJulianDay || e.endDay < mJulianDay) {
                    continue;
                }
                if (e.allDay || e.startDay != e.endDay) {
                    mAllDayEvents.add(e);
                } else {
                    mEvents.add(e);
                }
            }
        }
        Calendar now = Calendar.getInstance();
        mScrollY = Math.max(0, (now.get(Calendar.HOUR_OF_DAY) - 1) * mHourHeight);
        scrollContent(0);
        invalidate();
    }

    /**
     * 重新开始刷新“当前时间”线
     */
    public void restartCurrentTimeUpdates() {
        removeCallbacks(mUpdateCurrentTime);
        post(mUpdateCurrentTime);
    }

    private int gridTop() {
        return mAllDayEvents.isEmpty() ? 0 : mAllDayHeight * mAllDayEvents.size();
    }

    private void scrollContent(int dy) {
        int max = Math.max(0, HOURS * mHourHeight - (getHeight() - gridTop()));
        mScrollY = Math.max(0, Math.min(max, mScrollY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int primary = ThemeUtils.getColorPrimary(getContext());
        int width = getWidth();
        float textOffset = -mPaint.ascent();
        mEventRects.clear();
        mRectEvents.clear();

        // 全天事项
        int top = 0;
        for (Event e : mAllDayEvents) {
            RectF rect = new RectF(mHourLabelWidth, top + 2, width - 4, top + mAllDayHeight - 2);
            drawEvent(canvas, e, rect, primary, textOffset);
            top += mAllDayHeight;
        }

        int gridTop = gridTop();
        canvas.save();
        canvas.clipRect(0, gridTop, width, getHeight());
        canvas.translate(0, gridTop - mScrollY);
        mPaint.setColor(0xFFDDDDDD);
        for (int hour = 0; hour <= HOURS; hour++) {
            float y = hour * mHourHeight;
            canvas.drawLine(mHourLabelWidth, y, width, y, mPaint);
        }
        mPaint.setColor(0xFF999999);
        for (int hour = 0; hour < HOURS; hour++) {
            canvas.drawText(String.format("%02d:00", hour), 4, hour * mHourHeight + textOffset, mPaint);
        }

        // 同一时段重叠的日程并排显示
        int columns = Math.max(1, maxOverlap());
        float columnWidth = (width - mHourLabelWidth - 4f) / columns;
        List<Event> placed = new ArrayList<>();
        List<Integer> placedColumns = new ArrayList<>();
        for (Event e : mEvents) {
            int column = 0;
            boolean taken = true;
            while (taken) {
                taken = false;
                for (int i = 0; i < placed.size(); i++) {
                    Event p = placed.get(i);
                    if (placedColumns.get(i) == column && p.startTime < e.endTime && e.startTime < p.endTime) {
                        taken = true;
                        column++;
                        break;
                    }
                }
            }
            placed.add(e);
            placedColumns.add(column);
            float y0 = e.startTime * mHourHeight / 60f;
            float y1 = Math.max(e.endTime * mHourHeight / 60f, y0 + mHourHeight / 2f);
            float x0 = mHourLabelWidth + column * columnWidth;
            RectF rect = new RectF(x0 + 1, y0 + 1, x0 + columnWidth - 1, y1 - 1);
            drawEvent(canvas, e, rect, primary, textOffset);
            rect.offset(0, gridTop - mScrollY);
        }

        // 当前时间线
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        if (Time.getJulianDay(System.currentTimeMillis(), now.gmtoff) == mJulianDay) {
            float y = (now.hour * 60 + now.minute) * mHourHeight / 60f;
            mPaint.setColor(0xFFE53935);
            canvas.drawLine(mHourLabelWidth, y, width, y, mPaint);
        }
        canvas.restore();
    }

    private void drawEvent(Canvas canvas, Event e, RectF rect, int color, float textOffset) {
        mPaint.setColor((color & 0x00FFFFFF) | 0x33000000);
        canvas.drawRect(rect, mPaint);
        mPaint.setColor(color);
        canvas.drawRect(rect.left, rect.top, rect.left + 4, rect.bottom, mPaint);
        mPaint.setColor(0xFF333333);
        String title = TextUtils.isEmpty(e.title) ? "" : e.title;
        int count = mPaint.breakText(title, true, Math.max(0, rect.width() - 12), null);
        canvas.drawText(title, 0, count, rect.left + 8, rect.top + textOffset + 2, mPaint);
        mEventRects.add(rect);
        mRectEvents.add(e);
    }

    private int maxOverlap() {
        int max = 0;
        for (Event e : mEvents) {
            int count = 0;
            for (Event o : mEvents) {
                if (o.startTime <= e.startTime && e.startTime < Math.max(o.endTime, o.startTime + 30)) {
                    count++;
                }
            }
            max = Math.max(max, count);
        }
        return max;
    }

    private void onTap(float x, float y) {
        for (int i = mEventRects.size() - 1; i >= 0; i--) {
            if (mEventRects.get(i).contains(x, y)) {
                Event e = mRectEvents.get(i);
                Bundle data = new Bundle();
                data.putSerializable("MODULE", e.module);
                sendMessage(MonthCalendatPager.MSG_DAY_VIEW_EVENT_CLICK, e.id, 0, 0, data);
                return;
            }
        }
        int gridTop = gridTop();
        if (y < gridTop || x < mHourLabelWidth) {
            return;
        }
        int hour = (int) ((y - gridTop + mScrollY) / mHourHeight);
        if (hour >= 0 && hour < HOURS) {
            sendMessage(MonthCalendatPager.MSG_DAY_VIEW_CREATE_AGENDA, null, hour, hour + 1, null);
        }
    }

    private void sendMessage(int what, Object obj, int arg1, int arg2, Bundle data) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
        if (data != null) {
            msg.setData(data);
        }
        msg.sendToTarget();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mUpdateCurrentTime);
    }
}
