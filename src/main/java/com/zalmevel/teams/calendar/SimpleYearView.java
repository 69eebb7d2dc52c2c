package com.zalmevel.teams.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.View;

import com.zalmevel.teams.theme.ThemeUtils;

import java.util.HashMap;

/**
 * 年份选择列表中的一行：上方为年份，下方 4 行 3 列为 12 个月；按下的月份高亮，
 * 当前年份中选中的月份以主题色显示
 */
public class SimpleYearView extends View {

    private static final int COLUMNS = 3;
    private static final int ROWS = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mCellHeight;

    private int mYear = 1970;
    private int mSelectedMonth = -1;
    private int mClickedMonth = -1;

    public SimpleYearView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (40 * density);
        mCellHeight = (int) (44 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @SuppressWarnings("unchecked")
    public void setYearParams(HashMap<String, Object> params) {
        setTag(params);
        if (params.containsKey("year")) {
            mYear = (Integer) params.get("year");
        }
        if (params.containsKey("selected_month")) {
            mSelectedMonth = (Integer) params.get("selected_month");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mTitleHeight + mCellHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int primary = ThemeUtils.getColorPrimary(getContext());
        int cellWidth = getWidth() / COLUMNS;
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        mPaint.setFakeBoldText(true);
        mPaint.setColor(0xFF333333);
        canvas.drawText(String.valueOf(mYear), getWidth() / 2f, mTitleHeight / 2f + textOffset, mPaint);
        mPaint.setFakeBoldText(false);
        Time now = new Time();
        now.setToNow();
        for (int month = 0; month < 12; month++) {
            float cx = cellWidth * (month % COLUMNS) + cellWidth / 2f;
            float cy = mTitleHeight + mCellHeight * (month / COLUMNS) + mCellHeight / 2f;
            if (month == mClickedMonth) {
                mPaint.setColor(0x33000000);
                canvas.drawCircle(cx, cy, mCellHeight / 2f - 4, mPaint);
            }
            boolean selected = now.year == mYear && month == mSelectedMonth;
            mPaint.setColor(selected ? primary : 0xFF666666);
            canvas.drawText(String.valueOf(month + 1), cx, cy + textOffset, mPaint);
        }
    }

    /**
     * 触点处的月份（所在年份的该月1日），不在月份区域内时为null
     */
    public Time getMonthFromLocation(float x, float y) {
        int month = monthAt(x, y);
        if (month < 0) {
            return null;
        }
        Time time = new Time();
        time.set(1, month, mYear);
        time.normalize(true);
        return time;
    }

    private int monthAt(float x, float y) {
        if (y < mTitleHeight || getWidth() == 0) {
            return -1;
        }
        int column = Math.min((int) (x / (getWidth() / COLUMNS)), COLUMNS - 1);
        int row = (int) ((y - mTitleHeight) / mCellHeight);
        if (row < 0 || row >= ROWS) {
            return -1;
        }
        return row * COLUMNS + column;
    }

    /**
     * 高亮按下的月份并通知选择了该年该月（月份从0起）
     */
    public void setClickedMonth(float x, float y, YearMonthSelectListener listener) {
        mClickedMonth = monthAt(x, y);
        invalidate();
        if (mClickedMonth >= 0 && listener != null) {
            listener.monthSelected(mYear, mClickedMonth);
        }
    }

    public void clearClickedMonth() {
        mClickedMonth = -1;
        invalidate();
    }
}
