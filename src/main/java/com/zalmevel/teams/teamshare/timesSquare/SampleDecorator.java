package com.zalmevel.teams.teamshare.timesSquare;

import java.util.Calendar;
import java.util.Date;

/**
 * 弹窗月历的单元格装饰：只显示日期数字，非本月的日期不显示
 */
public class SampleDecorator implements CalendarCellDecorator {

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        cellView.getDayOfMonthTextView().setText(cellView.isCurrentMonth()
                ? String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : "");
    }
}
