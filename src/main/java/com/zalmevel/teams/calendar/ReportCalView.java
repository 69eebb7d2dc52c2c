package com.zalmevel.teams.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.teams.model.ReportDayStatus;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计报表中的月历：按每天的考勤或日报状态在日期下方画出标记点，可按类型筛选显示；
 * 点击某天回调该天及其状态
 */
public class ReportCalView extends View {

    public interface IDayClickListener {
        void onDayClick(long day, ReportDayStatus status);
    }

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private static final int COLOR_SIGN = 0xFF4CAF50;
    private static final int COLOR_UNSIGN = 0xFFE53935;
    private static final int COLOR_DELAY = 0xFFFF9800;
    private static final int COLOR_LEAVE_EARLY = 0xFF9C27B0;
    private static final int COLOR_UNSIGN_OUT = 0xFF2196F3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, ReportDayStatus> mDayStatus = new HashMap<>();
    private final Map<String, Long> mDayTime = new HashMap<>();

    private int mYear;
    private int mMonth;
    private int mSelectedDay = -1;

    private boolean showSign = true;
    private boolean showUnSign = true;
    private boolean showDelay = true;
    private boolean showLeaveEarly = true;
    private boolean showUnSignOut = true;

    private IDayClickListener mOnDayClickListener;
    private float mDownX;
    private float mDownY;

    public ReportCalView(Context context) {
        this(context, null);
    }

    public ReportCalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private static String key(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }

    /**
     * 显示 time 所在的月份，map 的键为某天内的时间（毫秒）
     */
    public void setStatusMap(HashMap<Long, ReportDayStatus> map, long time) {
        mDayStatus.clear();
        mDayTime.clear();
        Calendar calendar = Calendar.getInstance();
        if (map != null) {
            for (Map.Entry<Long, ReportDayStatus> entry : map.entrySet()) {
                calendar.setTimeInMillis(entry.getKey());
                String key = key(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                mDayStatus.put(key, entry.getValue());
                mDayTime.put(key, entry.getKey());
            }
        }
        calendar.setTimeInMillis(time);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mSelectedDay = -1;
        invalidate();
    }

    /**
     * 参数依次为：已签到、未签到、迟到、早退、未签退
     */
    public void setShowType(boolean sign, boolean unSign, boolean delay, boolean leaveEarly, boolean unSignOut) {
        showSign = sign;
        showUnSign = unSign;
        showDelay = delay;
        showLeaveEarly = leaveEarly;
        showUnSignOut = unSignOut;
        invalidate();
    }

    public void setOnDayClickListener(IDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS / COLUMNS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        float dot = Math.min(cellWidth, cellHeight) / 14f;
        int first = firstColumn();
        int days = daysInMonth();
        int primary = ThemeUtils.getColorPrimary(getContext());
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = (index % COLUMNS) * cellWidth + cellWidth / 2f;
            float top = (index / COLUMNS) * cellHeight;
            ReportDayStatus status = mDayStatus.get(key(mYear, mMonth, day));
            if (day == mSelectedDay) {
                mPaint.setColor((primary & 0x00FFFFFF) | 0x33000000);
                canvas.drawCircle(cx, top + cellHeight * 0.4f, Math.min(cellWidth, cellHeight) * 0.35f, mPaint);
            }
            mPaint.setColor(status != null && !status.isWorkDay ? 0xFFBBBBBB : 0xFF333333);
            canvas.drawText(String.valueOf(day), cx, top + cellHeight * 0.4f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            if (status == null) {
                continue;
            }
            int[] colors = markerColors(status);
            float y = top + cellHeight * 0.78f;
            float x = cx - (colors.length - 1) * dot * 1.5f;
            for (int color : colors) {
                mPaint.setColor(color);
                canvas.drawCircle(x, y, dot, mPaint);
                x += dot * 3;
            }
        }
    }

    private int[] markerColors(ReportDayStatus status) {
        if (status.type == ReportDayStatus.TYPE_BLOG) {
            if (!status.hasBlog) {
                return new int[]{COLOR_UNSIGN};
            }
            return new int[]{status.hasBlogAfter ? COLOR_DELAY : COLOR_SIGN};
        }
        if (!status.isWorkDay) {
            return new int[0];
        }
        int[] colors = new int[5];
        int n = 0;
        if (showSign && status.isSign) {
            colors[n++] = COLOR_SIGN;
        }
        if (showUnSign && status.isUnSign) {
            colors[n++] = COLOR_UNSIGN;
        }
        if (showDelay && status.isDelay) {
            colors[n++] = COLOR_DELAY;
        }
        if (showLeaveEarly && status.isLeaveEarly) {
            colors[n++] = COLOR_LEAVE_EARLY;
        }
        if (showUnSignOut && status.isUnSignOut) {
            colors[n++] = COLOR_UNSIGN_OUT;
        }
        int[] result = new int[n];
        System.arraycopy(colors, 0, result, 0, n);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < 20 && Math.abs(event.getY() - mDownY) < 20) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        if (cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        int index = (int) (y / cellHeight) * COLUMNS + (int) (x / cellWidth);
        int day = index - firstColumn() + 1;
        if (day < 1 || day > daysInMonth()) {
            return;
        }
        mSelectedDay = day;
        invalidate();
        if (mOnDayClickListener != null) {
            String key = key(mYear, mMonth, day);
            Long time = mDayTime.get(key);
            if (time == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(mYear, mMonth, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                time = calendar.getTimeInMillis();
            }
            mOnDayClickListener.onDayClick(time, mDayStatus.get(key));
        }
    }
}
