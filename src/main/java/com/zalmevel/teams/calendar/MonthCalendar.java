/*
 * A month calendar view built on a GridView whose adapter lays out cells in rows of eight: a
 * week-number cell, then seven day cells with Sunday first. setSelectedDate picks the view type
 * and the date, and the adapter keeps the first day of that month as the point all cell dates are
 * counted from. Each day cell's date comes from its position and that month's first weekday,
 * spilling into the previous or next month at the edges. Marked dates, the selected date and today
 * set how each day cell looks. Taps on day and week-number cells are reported through
 * MonthDayClickListener.
 */
package com.zalmevel.teams.calendar;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.LunarDateUtil;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 月历控件：用GridView按行显示，每行8格（周数 + 7天）。
 */

public class MonthCalendar extends LinearLayout {


    static final int VIEW_TYPE_ONLY_WEEK = 0;//只显示一周
    static final int VIEW_TYPE_SELECT_DAY_WEEK = 1;//选择一个日期，然后显示该日期属于的一周
    static final int VIEW_TYPE_MONTH = 2;//显示月份
    static final int VIEW_TYPE_ALL = 3;//加个通用的全能选项b
    private GridView mGridView_Days;
    /**
     * Created once in init and never replaced; setSelectedDate and both data setters refresh it
     * through notifyDataSetChanged.
     */
    private MonthGridAdapter mAdapter;
    /**
     * Starts as VIEW_TYPE_SELECT_DAY_WEEK (1). getCount, getItemViewType and getItem all switch on
     * it, so the grid must be refreshed after it changes, as setSelectedDate does.
     */
    private int mViewType = 1;
    /**
     * Starts as the moment of construction and is replaced by setSelectedDate. Day cells compare
     * it by year, month and day, and week-number cells by WEEK_OF_YEAR only.
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    /**
     * Weekday titles loaded in init. Title cells at positions 1 to 7 read entries 0 to 6, so the
     * resource needs at least seven entries.
     */
    private String[] DAYS_ARRAY;
    /**
     * Null until either setter runs; isHasData treats null and empty the same, as no marked days.
     */
    private List<Calendar> hasDataCalendars;
    /**
     * Optional; every click handler checks it for null, so a tap without a listener does nothing
     * beyond the in-month animation.
     */
    private MonthDayClickListener monthDayClickListener;
    /**
     * These cell types are the values getItemViewType returns.
     */
    private static final int DAYS = 4;// 日期单元格类型
    private static final int WEEK_ROW = 2;// 星期标题单元格类型
    private static final int WEEK_OF_YEAR = 3;// 周数单元格类型
    private static final int FIRST_EMPTY = 1;// 左上角空白单元格类型



    public MonthCalendar(Context context) {
        super(context);
        init(null);
    }

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MonthCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setOnMonthDayClickListener(MonthDayClickListener monthDayClickListener) {
        this.monthDayClickListener = monthDayClickListener;
    }

    /**
     * Builds a new list and copies the given dates into it, so later adds or removes on the
     * caller's list have no effect here. Null clears all marks, then the grid redraws.
     */
    public void setHasDataCalendars(List<Calendar> calendars) {
        hasDataCalendars = new ArrayList<>();
        if (calendars != null) {
            hasDataCalendars.addAll(calendars);
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends without any duplicate check; duplicates do no harm because isHasData stops at the
     * first match.
     */
    public void addHasDataCalendar(Calendar calendar) {
        if (hasDataCalendars == null) {
            hasDataCalendars = new ArrayList<>();
        }
        hasDataCalendars.add(calendar);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Called by every constructor; attrs is not read. The layout is inflated into this view before
     * gv_days is looked up. The adapter has no month to show until setSelectedDate, so getCount
     * returns 0 and the grid starts empty.
     */
    private void init(AttributeSet attrs) {
        DAYS_ARRAY = getResources().getStringArray(R.array.schedule_week);
        LayoutInflater.from(getContext()).inflate(R.layout.calendar_month, this, true);
        mGridView_Days = (GridView) findViewById(R.id.gv_days);
        mAdapter = new MonthGridAdapter();
        mGridView_Days.setAdapter(mAdapter);

        // Returning false leaves the event unconsumed, so the GridView's own scrolling and cell
        // clicks still run.
        mGridView_Days.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Both the shown month and the selected day come from one timestamp, and a time of 0 or less
     * means now. For example, a time on Wednesday the 15th with type 1 shows Sunday the 12th to
     * Saturday the 18th, with that week's number in cell 0.
     */
    public void setSelectedDate(long time, int type){
        this.mViewType = type;
        Calendar now = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        if(time > 0){
            now.setTimeInMillis(time);
            selectedCalendar.setTimeInMillis(time);
        }
        // The adapter works on a copy moved to day 1, so now itself is left unchanged.
        mAdapter.setShowCalendar(now);
        // notifyDataSetChanged also makes the grid read getCount again, so a change of type
        // changes the number of cells.
        mAdapter.notifyDataSetChanged();
    }

    @Deprecated
    private void setCalendar(Calendar calendar, int type) {
        this.mViewType = type;
        Calendar now;
        // 显示第几月，只取值年和月
        if (calendar == null) {
            now = Calendar.getInstance();
        } else {
            now = calendar;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now.getTimeInMillis());
            if (type == VIEW_TYPE_SELECT_DAY_WEEK) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.MILLISECOND, 0);
            } else {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.MILLISECOND, 0);
            }
            showMonthView(c);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showMonthView(Calendar monthCalendar) {
        if (monthCalendar != null) {
            monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
            monthCalendar.set(Calendar.SECOND, 0);
            monthCalendar.set(Calendar.MINUTE, 0);
            monthCalendar.set(Calendar.MILLISECOND, 0);
            mAdapter.setShowCalendar(monthCalendar);
            mAdapter.notifyDataSetInvalidated();
        }
    }

    @Deprecated
    private void setSelectedCalendar(Calendar calendar) {
        selectedCalendar = evaluteCalendar(calendar);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that matches on year, month and day only, so a mark at any time of day matches
     * the midnight date of its cell. calendar must not be null.
     */
    private boolean isHasData(Calendar calendar) {
        boolean ishasData = false;
        if (hasDataCalendars == null || hasDataCalendars.size() < 1) {
            return false;
        }
        for (Calendar mCalendar : hasDataCalendars) {
            if (mCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && mCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                ishasData = true;
                break;
            }

        }
        return ishasData;
    }

    /**
     * Both touch overrides defer to LinearLayout unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Positions run row by row, eight to a row. getItemViewType decides what kind each cell is,
     * getItem supplies its value, and getView inflates the matching layout and fills it. All date
     * math is relative to _calendar.
     */
    public class MonthGridAdapter extends BaseAdapter {
        /**
         * First day of the shown month, keeping the time of day it was given. It is null until
         * setShowCalendar, which keeps getCount at 0.
         */
        private Calendar _calendar;

        /**
         * Stores a copy from evaluteCalendar, so monthCalendar must not be null: the copy would be
         * null and the set call would fail.
         */
        public void setShowCalendar(Calendar monthCalendar) {
            _calendar = evaluteCalendar(monthCalendar);
            _calendar.set(Calendar.DAY_OF_MONTH, 1);// 拿到这个月的第一天的时间
        }

        /**
         * Cell counts: one row of 8 for only-week and select-day-week, six week rows (48) for
         * month, and otherwise a title row plus six week rows (56).
         */
        @Override
        public int getCount() {
            int length = 0;
            if (_calendar == null) {
                return 0;
            }
            switch (mViewType) {
                case VIEW_TYPE_ONLY_WEEK:
                    length = 8;
                    break;
                case VIEW_TYPE_MONTH:
                    length = 8 * 6;
                    break;
                case VIEW_TYPE_SELECT_DAY_WEEK:
                    length = 8;
                    break;
                default:
                    length = 8 * 7;
                    break;
            }
            return length;
        }

        /**
         * Returns null for the corner, a title string for title cells, a week-number string for
         * week-number cells and a midnight Calendar for day cells. A day cell first gets a day
         * number that may fall outside the shown month, and that number is then moved into the
         * previous or next month.
         */
        @Override
        public Object getItem(int position) {
            int day = -1;
            if (getItemViewType(position) == FIRST_EMPTY) {
                return null;
            } else if (getItemViewType(position) == WEEK_ROW) {
                return DAYS_ARRAY[position - 1];
            } else if (getItemViewType(position) == WEEK_OF_YEAR) {
                // These strings count rows on from the week of the month's first day;
                // getWeekOfYearView reads the date of the next cell instead.
                if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
                    return String.valueOf(selectedCalendar.get(Calendar.WEEK_OF_YEAR));
                } else if (mViewType == VIEW_TYPE_MONTH) {
                    return String.valueOf(_calendar.get(Calendar.WEEK_OF_YEAR) + (position / 8));
                } else {
                    return String.valueOf(_calendar.get(Calendar.WEEK_OF_YEAR) + ((position / 8) - 1));
                }

            }

            // Sunday lands in the first day column. In select-day-week mode, a selected Wednesday
            // the 15th (DAY_OF_WEEK 4) gives 15 - 4 + position, so position 1 is 12 and position 4
            // is 15. In month view, with the 1st on a Wednesday, position 1 gives 1 - 0 - 4 + 1 =
            // -2 and position 4 gives 1. The default layout also skips the 8-cell title row, so
            // its position 9 matches month view's position 1.
            if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
                long selectTime = selectedCalendar.getTimeInMillis();
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.setTimeInMillis(selectTime);
                int index = selectCalendar.get(Calendar.DAY_OF_WEEK);
                day = selectCalendar.get(Calendar.DAY_OF_MONTH) - index + position;
            } else if (mViewType == VIEW_TYPE_MONTH) {
                // 获取排除第一行之后的position
                day = position - (position / 8 + 1 + _calendar.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            } else {
                // 获取排除第一行之后的position
                day = position - (position / 8 + 1 + 7 + _calendar.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            }

            // Before the month: start at day 1 of the shown month, step back one month, then count
            // back from that month's last day. With a 30-day previous month, day 0 becomes 30 and
            // day -2 becomes 28. Setting day 1 before the add stops the month step from clamping
            // the day.
            if (day < 1) {
                // 表示前一个月
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.MONTH, -1);
                day = calendar.getActualMaximum(Calendar.DATE) + day;
                calendar.set(Calendar.DAY_OF_MONTH, day);
                return calendar;
            } else if (day > _calendar.getActualMaximum(Calendar.DATE)) {
                // 表示后一个月 相对来讲简单些
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
                // After the month: subtract the shown month's length and set that small day in the
                // shown month, then add one month. With a 31-day month, day 33 becomes the 2nd of
                // the next month, and December rolls into January of the next year.
                day -= _calendar.getActualMaximum(Calendar.DATE);// 去掉当前月天数
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.MONTH, 1);
                return calendar;
            }

            // A day inside the shown month: a fresh instance with the shown year and month and a
            // midnight time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The layout is chosen by cell kind, and convertView is inflated only when none is passed
         * in. The adapter contract hands back only views of the same type, so each layout's ids
         * are found.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (getItemViewType(position) == FIRST_EMPTY) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.calendar_item_empty, parent, false);
                }
                return getEmptyView(position, convertView, parent);
            } else if (getItemViewType(position) == WEEK_ROW) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.calendar_item_week, parent, false);
                }
                return getWeekView(position, convertView, parent);
            } else if (getItemViewType(position) == WEEK_OF_YEAR) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.calendar_item_yearweek, parent, false);
                }
                return getWeekOfYearView(position, convertView, parent);
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_item_day, parent, false);
            }
            return getDayView(position, convertView, parent);
        }

        /**
         * The types in use are 1 to 4, each below this count, as the adapter contract requires.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Month view: a week number every 8th cell, no title row. Only-week: corner plus seven
            // titles, no days. Select-day-week: a week number, then seven days. Default: corner and
            // titles in row 0, then a week number at the start of each row.
            switch (mViewType) {
                case VIEW_TYPE_MONTH:
                    if (position == 0 || position % 8 == 0) {
                        return WEEK_OF_YEAR;
                    } else {
                        return DAYS;
                    }
                case VIEW_TYPE_ONLY_WEEK:
                    if (position == 0) {
                        return FIRST_EMPTY;
                    } else {
                        return WEEK_ROW;
                    }

                case VIEW_TYPE_SELECT_DAY_WEEK:
                    if (position == 0) {
                        return WEEK_OF_YEAR;
                    } else {
                        return DAYS;
                    }
                // Any type other than 0, 1 and 2 falls here, VIEW_TYPE_ALL included.
                default:
                    if (position == 0) {
                        return FIRST_EMPTY;
                    } else if (position > 0 && position < 8) {
                        return WEEK_ROW;
                    } else if (position % 8 == 0) {
                        return WEEK_OF_YEAR;
                    } else {
                        return DAYS;
                    }
            }
        }


        /**
         * The corner cell shows a fixed string resource; the position is not read.
         */
        private View getEmptyView(int postion, View convertView, ViewGroup parent) {
            TextView view_empty = (TextView) convertView.findViewById(R.id.tv_empty);
            view_empty.setText(R.string.schedule_week);
            return convertView;

        }

        /**
         * Title cells: getItem maps positions 1 to 7 onto DAYS_ARRAY entries 0 to 6.
         */
        private View getWeekView(int postion, View convertView, ViewGroup parent) {
            TextView view_empty = (TextView) convertView.findViewById(R.id.tv_week);
            if(getItemViewType(postion) == FIRST_EMPTY) {
                view_empty.setText("");
            }else{
                view_empty.setText((String) getItem(postion));
            }

            return convertView;
        }

        /**
         * Labels a row by the date of the first day cell to its right (position + 1), so both the
         * number shown and the Calendar passed to the listener come from that row's Sunday. If
         * anything throws, the trace is printed and the view is returned as it is.
         */
        private View getWeekOfYearView(int postion, View convertView, ViewGroup parent) {

            try {
                TextView weekOfYearView = (TextView) convertView.findViewById(R.id.tv_year_week);
                final Calendar calendar = (Calendar) getItem(postion + 1);
                final int tempweekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
                if(getItemViewType(postion) == FIRST_EMPTY) {
                    weekOfYearView.setText("");
                }else{
                    weekOfYearView.setText(String.valueOf(tempweekOfYear));
                }

                // The row is highlighted when the selected date has the same week number; only the
                // week number is compared.
                if (selectedCalendar != null && selectedCalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) {
                    weekOfYearView.setTextColor(getContext().getResources().getColor(R.color.month_week_of_year_click));
                } else {
                    weekOfYearView.setTextColor(getContext().getResources().getColor(R.color.month_week_of_year));
                }

                // The click listener is set again on every bind and captures this row's week
                // number and Sunday.
                weekOfYearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (monthDayClickListener != null) {
                            monthDayClickListener.onWeekOfYearClick(tempweekOfYear, calendar);
                        }
                    }
                });

                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }
        }

        /**
         * Reads the cell's date from getItem and picks the listener method a tap calls by where
         * that date falls against the shown month. It then sets the text, adding a lunar label in
         * languages other than English. Any exception is logged and the view is still returned.
         */
        private View getDayView(int position, View convertView, ViewGroup parent) {
            try {
                final CalendarDayView gridcell = (CalendarDayView) convertView.findViewById(R.id.dayview);

                final Calendar calendar = Calendar.getInstance();
                // Copied into a new instance so the listeners below each hold their own Calendar.
                calendar.setTimeInMillis(((Calendar) getItem(position)).getTimeInMillis());
                final String finalText = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                // 记录第一个和最后一个日期格子的时间
                if (position == 9) {
                    // In the default seven-row layout, positions 9 and 55 are the first and last
                    // day cells, so getMinDate and getMaxDate give the range shown. The values
                    // change only when those cells are bound.
                    minDate = calendar.getTimeInMillis();
                } else if (position == 55) {
                    maxDate = calendar.getTimeInMillis();
                }

                // Only cells in the shown month count as normal; only they run the reveal
                // animation and can show as today or selected.
                boolean normal = false;
                if (_calendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && _calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    normal = true;

                    gridcell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCircleAnimation(v);
                            if (monthDayClickListener != null) {
                                monthDayClickListener.onDayOfMonthClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                            }
                        }
                    });
                } else if (_calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && _calendar.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
                    // A later month in the same year. In select-day-week mode every day in the row
                    // reports onDayOfMonthClick; otherwise later dates report
                    // onDayOfMonthNextClick and earlier dates onDayOfMonthPreviousClick.
                    gridcell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
                                if (monthDayClickListener != null) {
                                    monthDayClickListener.onDayOfMonthClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                                }
                            } else if (monthDayClickListener != null) {
                                monthDayClickListener.onDayOfMonthNextClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                            }
                        }

                    });
                } else if (_calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && _calendar.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
                    gridcell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
                                if (monthDayClickListener != null) {
                                    monthDayClickListener.onDayOfMonthClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                                }
                            } else if (monthDayClickListener != null) {
                                monthDayClickListener.onDayOfMonthPreviousClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                            }

                        }
                    });
                } else if (_calendar.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)) {
                    // A date in a later year, such as January cells under a December, is treated
                    // as the next month.
                    gridcell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
                                if (monthDayClickListener != null) {
                                    monthDayClickListener.onDayOfMonthClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                                }
                            } else if (monthDayClickListener != null) {
                                monthDayClickListener.onDayOfMonthNextClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                            }

                        }

                    });
                } else if (_calendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
                    // A date in an earlier year, such as December cells under a January, is
                    // treated as the previous month.
                    gridcell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
                                if (monthDayClickListener != null) {
                                    monthDayClickListener.onDayOfMonthClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                                }
                            } else if (monthDayClickListener != null) {
                                monthDayClickListener.onDayOfMonthPreviousClick(calendar.get(Calendar.DAY_OF_MONTH), calendar);
                            }

                        }

                    });
                }

                // Today comes from a fresh Calendar.getInstance(), so it follows the device clock
                // at the time of binding.
                Calendar c = Calendar.getInstance();
                boolean today = false;
                if (c.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && c.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && normal) {
                    today = true;
                }
                final boolean isNormal = normal;
                final boolean isToday = today;
                final boolean isHasData = isHasData(calendar);
                final boolean isSelected;
                // A cell is selected only when it is in the shown month and matches the selected
                // date's year, month and day.
                if (selectedCalendar != null && selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && selectedCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && selectedCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && normal) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }
                //通过语言环境判断是否显示农历和节日
                if (Constants.currentLanguage(getContext()).equals("English")) {
                    // In English only the day number is set; in other languages the cell also gets
                    // the lunar date and festival text.
                    gridcell.setText(finalText, isSelected, isToday, isHasData, isNormal);
                } else {
                    //异步获取农历和节日
                    Func0<String> func0 = new Func0<String>() {

                        @Override
                        public String call() {
                            // Calendar months count from 0, hence the + 1. The weekday and its
                            // ordinal within the month are passed too.
                            return LunarDateUtil.getLunarDateAndFestival(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH),
                                    calendar.get(Calendar.DAY_OF_WEEK),
                                    calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH),
                                    getContext());
                        }
                    };

                    Action1<String> action1 = new Action1<String>() {
                        @Override
                        public void call(String text) {
                            gridcell.setText(finalText, text, isSelected, isToday, isHasData, isNormal);
                        }
                    };
                    // RxAsyncUtil.run receives the producer of the lunar text and the consumer
                    // that writes it to the cell, together with the flags fixed above.
                    RxAsyncUtil.run(func0, action1);
                }
                return convertView;
            } catch (Exception e) {
                LogUtil.e("MonthCalendar", e.toString());
            }
            return convertView;

        }

    }

    /**
     * Date of the cell at position 9 at its last bind, or 0 if it has not been bound yet.
     */
    public long getMinDate() {
        return minDate;
    }

    /**
     * Date of the cell at position 55 at its last bind, or 0 if it has not been bound yet.
     */
    public long getMaxDate() {
        return maxDate;
    }

    private long minDate = 0;
    private long maxDate = 0;

    /**
     * Copies field by field into a new Calendar from getInstance, so the copy uses the default
     * time zone and week rules whatever the source's were. Null gives null.
     */
    private Calendar evaluteCalendar(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        Calendar _calendar = Calendar.getInstance();
        _calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        _calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        _calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        _calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        _calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        _calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        _calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
        return _calendar;
    }


    /**
     * A circular reveal from the centre of the cell, on API 21 and up only; older devices get no
     * animation. The reveal is posted to the view's queue, so it runs after the click handling
     * returns.
     */
    private void startCircleAnimation(final View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    int cx = v.getWidth() / 2;
                    int cy = v.getHeight() / 2;
                    // The radius reaches the corners: a 100 by 60 cell gives cx 50, cy 30 and
                    // sqrt(2500 + 900), about 58.3.
                    float finalRadius = (float) Math.sqrt(cx * cx + cy * cy);
                    Animator animator =
                            ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.setDuration(300);
                    animator.start();
                }
            });
        }
    }
}
