package com.zalmevel.teams.teamshare.timesSquare;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmevel.teams.theme.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月翻页的日期选择器：日期范围 [minDate, maxDate)，每页一个月；
 * 支持单选、多选、区间选择，displayOnly 时只显示所选日期不可点击
 */
public class CalendarPickerPagerView extends ViewPager {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final List<Calendar> mMonths = new ArrayList<>();
    private final List<Date> mSelectedDates = new ArrayList<>();
    private final List<LinearLayout> mPages = new ArrayList<>();
    private List<CalendarCellDecorator> mDecorators = Collections.emptyList();
    private DayViewAdapter mDayViewAdapter = new DefaultDayViewAdapter();
    private SelectionMode mSelectionMode = SelectionMode.SINGLE;
    private OnDateSelectedListener mOnDateSelectedListener;
    private Date mMinDate;
    private Date mMaxDate;
    private boolean mDisplayOnly;
    private final MonthAdapter mAdapter = new MonthAdapter();

    public CalendarPickerPagerView(Context context) {
        this(context, null);
    }

    public CalendarPickerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            mSelectionMode = mode;
            refresh();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            return withSelectedDates(Collections.singletonList(date));
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            mSelectedDates.clear();
            for (Date date : dates) {
                if (!date.before(mMinDate) && date.before(mMaxDate)) {
                    mSelectedDates.add(startOfDay(date));
                }
            }
            Collections.sort(mSelectedDates);
            if (!mSelectedDates.isEmpty()) {
                scrollToDate(mSelectedDates.get(0));
            }
            refresh();
            return this;
        }

        public FluentInitializer displayOnly() {
            mDisplayOnly = true;
            refresh();
            return this;
        }
    }

    /**
     * 设置可选范围（含 minDate，不含 maxDate），清除所选日期，显示最后一个月
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        mMinDate = startOfDay(minDate);
        mMaxDate = maxDate;
        mSelectedDates.clear();
        mSelectionMode = SelectionMode.SINGLE;
        mDisplayOnly = false;
        mMonths.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(mMinDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(new Date(maxDate.getTime() - 1));
        while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
            mMonths.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        mPages.clear();
        mAdapter.notifyDataSetChanged();
        setCurrentItem(Math.max(0, mMonths.size() - 1), false);
        return new FluentInitializer();
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        mDecorators = decorators;
        refresh();
    }

    public void setCustomDayView(DayViewAdapter dayViewAdapter) {
        mDayViewAdapter = dayViewAdapter;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public List<Date> getSelectedDates() {
        return new ArrayList<>(mSelectedDates);
    }

    public void scrollPreviousMonth() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    public void scrollNextMonth() {
        if (getCurrentItem() < mMonths.size() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    /**
     * 第 position 页的月份标题，如 "2024-03"
     */
    public String getTitle(int position) {
        if (position < 0 || position >= mMonths.size()) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonths.get(position).getTime());
    }

    private void scrollToDate(Date date) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        for (int i = 0; i < mMonths.size(); i++) {
            Calendar month = mMonths.get(i);
            if (month.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                setCurrentItem(i, false);
                return;
            }
        }
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private boolean isSelected(Date day) {
        if (mSelectionMode == SelectionMode.RANGE && mSelectedDates.size() > 1) {
            return !day.before(mSelectedDates.get(0)) && !day.after(mSelectedDates.get(mSelectedDates.size() - 1));
        }
        return mSelectedDates.contains(day);
    }

    private CalendarCellView.RangeState rangeState(Date day) {
        if (mSelectionMode != SelectionMode.RANGE || mSelectedDates.size() < 2 || !isSelected(day)) {
            return CalendarCellView.RangeState.NONE;
        }
        if (day.equals(mSelectedDates.get(0))) {
            return CalendarCellView.RangeState.FIRST;
        }
        if (day.equals(mSelectedDates.get(mSelectedDates.size() - 1))) {
            return CalendarCellView.RangeState.LAST;
        }
        return CalendarCellView.RangeState.MIDDLE;
    }

    private void onCellClick(Date day) {
        if (mDisplayOnly) {
            return;
        }
        switch (mSelectionMode) {
            case SINGLE:
                for (Date old : mSelectedDates) {
                    if (mOnDateSelectedListener != null && !old.equals(day)) {
                        mOnDateSelectedListener.onDateUnselected(old);
                    }
                }
                mSelectedDates.clear();
                mSelectedDates.add(day);
                break;
            case MULTIPLE:
                if (mSelectedDates.remove(day)) {
                    if (mOnDateSelectedListener != null) {
                        mOnDateSelectedListener.onDateUnselected(day);
                    }
                    refresh();
                    return;
                }
                mSelectedDates.add(day);
                Collections.sort(mSelectedDates);
                break;
            default:
                if (mSelectedDates.size() != 1) {
                    mSelectedDates.clear();
                }
                mSelectedDates.add(day);
                Collections.sort(mSelectedDates);
                break;
        }
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(day);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i) != null) {
                bindMonth(mPages.get(i), i);
            }
        }
    }

    private LinearLayout createMonthView() {
        LinearLayout month = new LinearLayout(getContext());
        month.setOrientation(LinearLayout.VERTICAL);
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < COLUMNS; c++) {
                CalendarCellView cell = new CalendarCellView(getContext());
                mDayViewAdapter.makeCellView(cell);
                cell.getDayOfMonthTextView().setGravity(Gravity.CENTER);
                row.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
            }
            month.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return month;
    }

    private void bindMonth(LinearLayout monthView, int position) {
        Calendar month = mMonths.get(position);
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - 1));
        Date today = startOfDay(new Date());
        int primary = ThemeUtils.getColorPrimary(getContext());
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = (LinearLayout) monthView.getChildAt(r);
            for (int c = 0; c < COLUMNS; c++) {
                CalendarCellView cell = (CalendarCellView) row.getChildAt(c);
                final Date date = startOfDay(day.getTime());
                boolean currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                boolean selectable = currentMonth && !date.before(mMinDate) && date.before(mMaxDate);
                boolean selected = currentMonth && isSelected(date);
                cell.setCurrentMonth(currentMonth);
                cell.setSelectable(selectable);
                cell.setToday(date.equals(today));
                cell.setSelected(selected);
                cell.setRangeState(currentMonth ? rangeState(date) : CalendarCellView.RangeState.NONE);
                cell.getDayOfMonthTextView().setText(currentMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                cell.getDayOfMonthTextView().setTextColor(selected ? 0xFFFFFFFF
                        : (cell.isToday() ? primary : (selectable ? 0xFF222222 : 0xFFBBBBBB)));
                cell.setBackgroundColor(selected ? primary : 0x00000000);
                for (CalendarCellDecorator decorator : mDecorators) {
                    decorator.decorate(cell, date);
                }
                cell.setOnClickListener(selectable ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClick(date);
                    }
                } : null);
                cell.setClickable(selectable && !mDisplayOnly);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度取月份页的实际高度（ViewPager 本身不支持 wrap_content）
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mMonths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            while (mPages.size() <= position) {
                mPages.add(null);
            }
            LinearLayout monthView = createMonthView();
            mPages.set(position, monthView);
            bindMonth(monthView, position);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (position < mPages.size() && mPages.get(position) == object) {
                mPages.set(position, null);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
