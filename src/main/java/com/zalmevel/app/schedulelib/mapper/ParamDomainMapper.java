/*
 * Converts a module create request into domain objects: a Note stamped with a new id and one
 * timestamp, or a Schedule whose start and end times are worked out from the request and its
 * repeat rule. When the request has no start time, the Schedule path derives one from a
 * specific-time rule, a fixed-interval rule, or the current clock. When it has one, it moves it
 * onto the first day the repeat rule shows. Both paths end by copying the derived times, the
 * all-day flag and the caller's repeat, remind and remind-object settings onto one new Schedule.
 * The mapper writes repeat start and end times back into the caller's ScheduleRepeatParam, so that
 * object changes as a side effect.
 */
package com.zalmevel.app.schedulelib.mapper;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleRemind;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;

import java.util.Calendar;

/**
 * @Description: 模块入参数据转化domain映射
 */
public class ParamDomainMapper {
    /**
     * Private so the only instance is the one created by SingletonHolder.
     */
    private ParamDomainMapper(){}
    /**
     * The holder class is initialised only on the first getInstance call, so the instance is
     * created lazily and exactly once by the JVM's class-initialisation rules.
     */
    private static class SingletonHolder {
        private final static ParamDomainMapper singleInstance = new ParamDomainMapper();
    }

    public static ParamDomainMapper getInstance(){ return SingletonHolder.singleInstance; }

    /**
     * 入参转成Note
     */
    public Note transformCreateParam2Note(CreateParam createNoteParam){
        // A Note is returned even for a null request; it then has no id, name or timestamps.
        Note note = new Note();
        if(createNoteParam != null){
            LongIdGenerator generator = new LongIdGenerator();
            note.setId(generator.generate());
            note.setCreateTime(System.currentTimeMillis());
            // Copies the create time rather than reading the clock again, so both timestamps match
            // exactly.
            note.setUpdateTime(note.getCreateTime());
            note.setName(createNoteParam.getName());
            note.setContent(createNoteParam.getContent());
        }
        return note;
    }

    /**
     * Returns null for a null request. Otherwise the start time decides the branch: 0 means derive
     * times from the repeat rule or the clock, and any other value means align the given times to
     * the rule.
     */
    public Schedule transformCreateParam2Schedule(CreateParam createScheduleParam){
        if(createScheduleParam == null){
            return null;
        }
        long startTime, endTime;
        boolean isAllDay = false;
        String name = createScheduleParam.getName();
        String content = createScheduleParam.getContent();
        startTime = createScheduleParam.getStartTime();
        endTime = createScheduleParam.getEndTime();
        isAllDay = createScheduleParam.isAllDay();
        ScheduleRepeatParam repeatParam = createScheduleParam.getScheduleRepeatParam();
        ScheduleRemind scheduleRemind = createScheduleParam.getScheduleRemind();
        RemindObj remindObj = createScheduleParam.getRemindObj();
        // 没有开始时间，按重复规则推算
        if (startTime == 0) {
            // A specific-time rule gives explicit year, month, week and day values as text that
            // getDateMore splits into arrays; if the year, month or day array is null, startTime
            // stays 0.
            if (repeatParam != null && repeatParam.isSpecificTime()) {
                // 重复日事件
                String[] year = CooperateLibUtil.getDateMore(repeatParam.getYear());
                String[] month = CooperateLibUtil.getDateMore(repeatParam.getMonth());
                String[] week = CooperateLibUtil.getDateMore(repeatParam.getWeek());
                String[] day = CooperateLibUtil.getDateMore(repeatParam.getDay());
                if (year != null && month != null && day != null) {
                    // The calendar starts from now, takes only the first year entry, and fixes the
                    // time of day at 08:00:00.000; every time offset below is added to this base.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.parseInt(year[0]));
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Each month-and-day pair overwrites startTime and endTime, so the last pair
                    // in the arrays gives the result; the times are only assigned when the rule
                    // has a time text.
                    for (String y : month) {
                        // The day is reset to 1 before the month changes so that a day carried
                        // over from the previous pass cannot overflow a shorter month: Jan 31
                        // switched to February would roll into March on a lenient calendar.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // Rule months are 1-based but Calendar months are 0-based, so 3 becomes
                        // MONTH 2 (March); a negative value counts back from the year's end, -1
                        // giving 11 (December), and 0 leaves the current month.
                        if (Integer.parseInt(y) > 0) {
                            calendar.set(Calendar.MONTH, Integer.parseInt(y) - 1);
                        } else if (Integer.parseInt(y) < 0) {
                            // 倒数第几个月
                            calendar.set(Calendar.MONTH, Integer.parseInt(y) + 12);
                        }
                        // Day values are read as days of the month unless week entries exist, in
                        // which case they are read as weekdays.
                        int field = Calendar.DAY_OF_MONTH;
                        if (week != null) {
                            field = Calendar.DAY_OF_WEEK;
                            if (!TextUtils.isEmpty(repeatParam.getRepeatText())) {
                                // Uppercase W selects the n-th occurrence of the weekday
                                // (DAY_OF_WEEK_IN_MONTH), lowercase w the n-th calendar week
                                // (WEEK_OF_MONTH). Only week[0] is read. A negative n counts from
                                // the end: -1 gives max + (-1) + 1 = max, the last one. With an
                                // empty repeat text no week position is set.
                                if (repeatParam.getRepeatText().contains("W")) {
                                    // 本月第几个星期几
                                    if (Integer.parseInt(week[0]) > 0) {
                                        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, Integer.parseInt(week[0]));
                                    } else if (Integer.parseInt(week[0]) < 0) {
                                        //倒数第几个
                                        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) +
                                                Integer.parseInt(week[0]) + 1);
                                    }
                                } else if (repeatParam.getRepeatText().contains("w")) {
                                    // 本月第几周
                                    if (Integer.parseInt(week[0]) > 0) {
                                        calendar.set(Calendar.WEEK_OF_MONTH, Integer.parseInt(week[0]));
                                    } else if (Integer.parseInt(week[0]) < 0) {
                                        //倒数第几周
                                        calendar.set(Calendar.WEEK_OF_MONTH, calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) +
                                                Integer.parseInt(week[0]) + 1);
                                    }
                                }
                            }
                        }
                        for (String d : day) {
                            // Day 1 becomes 2 (Calendar.MONDAY); day -1 becomes 7 - 1 + 2 = 8,
                            // the Sunday that ends a Monday-first week, as day 7 does.
                            if (field == Calendar.DAY_OF_WEEK) {
                                // Calendar.SUNDAY = 1 Calendar.ACTUAL_MAXIMUM 7
                                if (Integer.parseInt(d) > 0) {
                                    // 每周第几天
                                    calendar.set(field, Integer.parseInt(d) + 1);
                                } else {
                                    // 倒数每周第几天
                                    calendar.set(field, calendar.getActualMaximum(field) + Integer.parseInt(d) + 2);
                                }
                            } else {
                                // A negative day counts back from the month's end: -1 in a 30-day
                                // month gives 30 + (-1) + 1 = 30, and -2 gives 29.
                                if (Integer.parseInt(d) > 0) {
                                    // 每月第几天
                                    calendar.set(field, Integer.parseInt(d));
                                } else {
                                    // 倒数每月第几天
                                    calendar.set(field, calendar.getActualMaximum(field) + Integer.parseInt(d) + 1);
                                }
                            }
                            if (!TextUtils.isEmpty(repeatParam.getTime())) {
                                // 有具体时间信息
                                String time = repeatParam.getTime();
                                // The time text holds one time or a "start_end" pair. Each part is
                                // converted by getTimeMillis and added to the 08:00 base; a single
                                // time gives equal start and end. The same parsing repeats in the
                                // two branches below.
                                if (time.contains("_")) {
                                    String times[] = time.split("_");
                                    startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[0]);
                                    endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[1]);
                                } else {
                                    startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                                    endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                                }
                            }
                        }
                    }
                }
            } else if (repeatParam != null && repeatParam.isEveryTime()) {
                // 固定间隔事件
                Calendar calendar = Calendar.getInstance();
                // A non-zero hour, minute or second makes this an interval from now: the first day
                // entry adds whole days, then hours, minutes and seconds follow. Day "1" with hour
                // 2 gives now + 1 day + 2 h for both start and end. A non-numeric day is only
                // logged.
                if (repeatParam.getHour() != 0 || repeatParam.getMinute() != 0 || repeatParam.getSecond() != 0) {
                    String day[] = CooperateLibUtil.getDateMore(repeatParam.getDay());
                    if (day != null) {
                        try {
                            calendar.add(Calendar.DATE, Integer.parseInt(day[0]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (repeatParam.getHour() != 0) {
                        calendar.add(Calendar.HOUR_OF_DAY, repeatParam.getHour());
                    }
                    if (repeatParam.getMinute() != 0) {
                        calendar.add(Calendar.MINUTE, repeatParam.getMinute());
                    }
                    if (repeatParam.getSecond() != 0) {
                        calendar.add(Calendar.SECOND, repeatParam.getSecond());
                    }
                    startTime = calendar.getTimeInMillis();
                    endTime = calendar.getTimeInMillis();
                } else {
                    // The caller's end time becomes the repeat end before the scan, so
                    // isShowCalendar judges days against it.
                    if (endTime != 0) {
                        repeatParam.setRepeatEndTime(endTime);
                    }
                    // Steps forward one day at a time from now until isShowCalendar accepts the
                    // day; the loop has no bound of its own, so it ends only when that check
                    // returns true.
                    while (!CooperateLibUtil.isShowCalendar(calendar.getTimeInMillis(), System.currentTimeMillis(), repeatParam)) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    // The time of day is reset only after the scan, so the scan works with the
                    // current clock time.
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (!TextUtils.isEmpty(repeatParam.getTime())) {
                        // 有具体时间信息
                        String time = repeatParam.getTime();
                        if (time.contains("_")) {
                            String times[] = time.split("_");
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[0]);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[1]);
                        } else {
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                        }
                    } else {
                        // Without a time text the event becomes all-day, anchored at 08:00 of the
                        // day found.
                        startTime = calendar.getTimeInMillis();
                        endTime = calendar.getTimeInMillis();
                        isAllDay = true;
                    }
                }
            } else {
                // With no usable repeat rule the event starts now, and a missing end time equals
                // the start.
                startTime = System.currentTimeMillis();
                endTime = endTime == 0 ? startTime : endTime;
            }
        } else {
            Schedule schedule = new Schedule();
            LongIdGenerator generator = new LongIdGenerator();
            schedule.setId(generator.generate());
            if (repeatParam != null && (repeatParam.isEveryTime() || repeatParam.isSpecificTime())) {
                // The caller's own repeat start is kept before being overwritten, because it
                // decides below whether an interval is added to the start.
                long givenRepeatStartTime = repeatParam.getRepeatStartTime();
                repeatParam.setRepeatStartTime(startTime);
                if (repeatParam.getRepeatEndTime() == 0) {
                    repeatParam.setRepeatEndTime(endTime);
                }
                schedule.setRepeatParam(repeatParam);
                schedule.setRepeat(CooperateLibUtil.getRepeatFastType(repeatParam, startTime));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                // && binds tighter than ||, so this branch runs for any specific-time rule, or for
                // an interval rule with empty day text and zero hour, minute and second. It moves
                // startTime to 08:00 and then forward to the first day the rule shows, judged
                // against the original startTime.
                if (!repeatParam.isEveryTime() || TextUtils.isEmpty(repeatParam.getDay()) && repeatParam.getHour() == 0
                        && repeatParam.getMinute() == 0 && repeatParam.getSecond() == 0) {
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    while (!CooperateLibUtil.isShowCalendar(calendar.getTimeInMillis(), startTime, repeatParam)) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    if (!TextUtils.isEmpty(repeatParam.getTime())) {
                        // 有具体时间信息
                        String time = repeatParam.getTime();
                        if (time.contains("_")) {
                            String times[] = time.split("_");
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[0]);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[1]);
                        } else {
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                        }
                    } else {
                        // 没有时的信息
                        startTime = calendar.getTimeInMillis();
                        endTime = calendar.getTimeInMillis();
                        isAllDay = true;
                    }
                } else if (givenRepeatStartTime == 0 && (repeatParam.getHour() != 0 || repeatParam.getMinute() != 0
                        || repeatParam.getSecond() != 0)) {
                    // 部分情况下时间重复的开始时间和结束时间以重复开始时间为准
                    String day[] = CooperateLibUtil.getDateMore(repeatParam.getDay());
                    // Reached only for an interval rule when the caller set no repeat start. The
                    // interval is added to the given start, so 10:00 with hour 3 gives 13:00 for
                    // both start and end. With a caller-set repeat start, the given times stay
                    // unchanged.
                    if (day != null) {
                        try {
                            calendar.add(Calendar.DATE, Integer.parseInt(day[0]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (repeatParam.getHour() != 0) {
                        calendar.add(Calendar.HOUR_OF_DAY, repeatParam.getHour());
                    }
                    if (repeatParam.getMinute() != 0) {
                        calendar.add(Calendar.MINUTE, repeatParam.getMinute());
                    }
                    if (repeatParam.getSecond() != 0) {
                        calendar.add(Calendar.SECOND, repeatParam.getSecond());
                    }
                    startTime = calendar.getTimeInMillis();
                    endTime = calendar.getTimeInMillis();
                }
            } else {
                // 普通事件
                Calendar calendar = Calendar.getInstance();
                // For a plain event a missing end time takes the start time, making it a
                // zero-length event.
                calendar.setTimeInMillis(startTime);
                if (endTime == 0) {
                    endTime = calendar.getTimeInMillis();
                }
            }
        }
        // This is the Schedule that is returned. The repeat type is computed from the final
        // startTime, and the create and update times come from two separate clock reads.
        Schedule schedule = new Schedule();
        LongIdGenerator generator = new LongIdGenerator();
        schedule.setId(generator.generate());
        schedule.setName(name);
        schedule.setRepeat(CooperateLibUtil.getRepeatFastType(repeatParam, startTime));
        schedule.setContent(content);
        schedule.setCreateTime(System.currentTimeMillis());
        schedule.setUpdateTime(System.currentTimeMillis());
        schedule.setStartTime(startTime);
        schedule.setEndTime(endTime);
        schedule.setAllDay(isAllDay);
        schedule.setRepeatParam(repeatParam);
        schedule.setScheduleRemind(scheduleRemind);
        schedule.setRemindObj(remindObj);
        return schedule;
    }

}
