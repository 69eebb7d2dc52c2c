package com.zalmevel.teams.calendar;

import com.zalmevel.teams.adapter.ScheduleMonthAdapter;

import java.util.Calendar;

/***
 * 日程数据改变日期的点击事件接口，
 *
 */
public interface MonthPagerDayandWeekListener {

    /**
     * 当日期选择的时候触发
     *
     * @param calendar
     * @param hasData
     *              该日期是否有数据
     */
    void onDaySelectedListener(Calendar calendar, boolean hasData);

    /**
     * 删除Item时触发
     *
     * @param itemCal
     */
    void onItemDeleteListener(ScheduleMonthAdapter.MonthViewItem itemCal);

    /**
     * 周选择触发
     *
     * @param calendar
     */
    void onWeekSelectedListener(Calendar calendar);

    /**
     * 日程点击
     *
     * @param mMonthViewItem
     */
    void onItemClickListener(ScheduleMonthAdapter.MonthViewItem mMonthViewItem);

    /**
     * 抽屉打开
     */
    void onSwipeOpen();

    /**
     * 抽屉关闭
     */
    void onSwipeClose();
}
