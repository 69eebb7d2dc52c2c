/*
 * Holds the schedule being edited on a date and time settings screen, builds the option lists that
 * screen shows, and writes the user's choices back into that schedule. The Schedule lives in
 * scheduleLiveData: setEnterParam seeds it, and the setters change the same object in place and
 * then call notifySchedule so observers redraw. Each list builder fills a fresh list, marks the
 * entries that match the schedule or the given arguments, and posts it to its own LiveData. Every
 * method uses fields that are null until initLiveData has run, so it must come first.
 * chatTransformArrange sends the finished schedule to the repository inherited from the base
 * class.
 */
package com.zalmevel.app.schedulekit.module.timeSet.viewModel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulekit.domain.CommonSelect;
import com.zalmevel.app.schedulekit.livedata.TransformArrangeStatusLiveData;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.RepeatFastType;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleRemind;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSetViewModel extends BaseMVVMViewModel {


    /**
     * Bounds of the end-repeat year picker; MAX_YEAR is exclusive, so the list runs from 1900 to
     * 2300, which is 401 entries.
     */
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2301;

    /**
     * The one Schedule being edited; setters change its fields in place rather than replacing it,
     * so they must call notifySchedule afterwards.
     */
    public MutableLiveData<Schedule> scheduleLiveData;
    /**
     * Repeat presets; each entry's type is either the empty string, meaning no repeat, or a
     * RepeatFastType name, and that type is matched against Schedule.getRepeat.
     */
    public MutableLiveData<List<CommonSelect>> repeatSelectListLiveData;
    //结束于list
    public MutableLiveData<List<String>> endRepeatYearListLiveData;
    public MutableLiveData<List<String>> endRepeatMonthListLiveData;
    public MutableLiveData<List<String>> endRepeatDayListLiveData;
    /**
     * Reminder choices; entry types are fixed keys, each paired in getRemindSelectList with a lead
     * time in seconds.
     */
    public MutableLiveData<List<CommonSelect>> remindSelectListLiveData;
    //自定义重复
    public MutableLiveData<List<String>> repeatFrequencyLiveData;
    /**
     * Interval values for custom repeat, the strings 1 to 999 in order.
     */
    public MutableLiveData<List<String>> repeatEveryLiveData;
    public MutableLiveData<String> repeatEveryUnitLiveData;
    public MutableLiveData<List<CommonSelect>> repeatWeekListLiveData;
    public MutableLiveData<List<CommonSelect>> repeatDayListLiveData;
    public MutableLiveData<List<CommonSelect>> repeatYearListLiveData;
    /**
     * Labels for the ordinal week within a month: five numbered entries followed by a "last"
     * entry.
     */
    public MutableLiveData<List<String>> repeatWeekOfMonthValueLiveData;
    public MutableLiveData<List<String>> repeatWeekOfMonthUnitLiveData;


    @Override
    protected void initLiveData() {
        super.initLiveData();
        repeatSelectListLiveData = new MutableLiveData<>();
        scheduleLiveData = new MutableLiveData<>();
        endRepeatYearListLiveData = new MutableLiveData<>();
        endRepeatMonthListLiveData = new MutableLiveData<>();
        endRepeatDayListLiveData = new MutableLiveData<>();
        remindSelectListLiveData = new MutableLiveData<>();
        repeatFrequencyLiveData = new MutableLiveData<>();
        repeatEveryLiveData = new MutableLiveData<>();
        repeatWeekListLiveData = new MutableLiveData<>();
        repeatDayListLiveData = new MutableLiveData<>();
        repeatYearListLiveData = new MutableLiveData<>();
        repeatWeekOfMonthValueLiveData = new MutableLiveData<>();
        repeatWeekOfMonthUnitLiveData = new MutableLiveData<>();
        repeatEveryUnitLiveData = new MutableLiveData<>();
    }

    /**
     * A null parameter is ignored and the current schedule is kept; otherwise the posted schedule
     * is emitted, then emitted again by notifySchedule.
     */
    public void setEnterParam(EnterDateTimeParam enterDateTimeParam) {
        if (enterDateTimeParam != null) {
            scheduleLiveData.setValue(enterDateTimeParam.getSchedule());
            notifySchedule();
        }
    }


    /**
     * Builds the six presets in this order: never, daily, weekly, every two weeks, monthly,
     * yearly. It selects the one whose type equals the schedule's repeat string. If the schedule
     * has no schedule, nothing is selected.
     */
    public void initRepeatSelectList() {
        List<CommonSelect> repeatList = new ArrayList<>();
        repeatList.add(new CommonSelect(LanguageUtil.getTextFromId("68041", "永不"), "", false));
        repeatList.add(new CommonSelect(LanguageUtil.getTextFromId("66350", "每天"), RepeatFastType.everyday.name(), false));
        repeatList.add(new CommonSelect(LanguageUtil.getTextFromId("66351", "每周"), RepeatFastType.everyweek.name(), false));
        repeatList.add(new CommonSelect(LanguageUtil.getTextFromId("68043", "每两周"), RepeatFastType.everytwoweek.name(), false));
        repeatList.add(new CommonSelect(LanguageUtil.getTextFromId("66353", "每月"), RepeatFastType.everymonth.name(), false));
        repeatList.add(new CommonSelect(LanguageUtil.getTextFromId("66354", "每年"), RepeatFastType.everyyear.name(), false));
        if (getSchedule() != null) {
            // A null or empty repeat is stored as "" so it equals the "never" entry's type; for
            // example, a null repeat becomes "" and the first entry is selected. This changes the
            // schedule itself.
            if (TextUtils.isEmpty(getSchedule().getRepeat())) {
                getSchedule().setRepeat("");
            }
            for (CommonSelect commonSelect : repeatList) {

                // The check relies on every entry having a non-null type, which holds for all six
                // entries built above.
                if (commonSelect.getType().equals(getSchedule().getRepeat())) {
                    commonSelect.setSelect(true);
                }
            }
        }

        repeatSelectListLiveData.setValue(repeatList);
    }


    /**
     * Turns a preset into a new ScheduleRepeatParam based on the schedule's start time. For a
     * start on 15 March, monthly gives month "1" and day "15", and yearly gives year "1", month
     * "3" and day "15". The "never" preset only sets the repeat param to null.
     */
    public void setRepeatSelect(CommonSelect commonSelect) {
        if (commonSelect == null || getSchedule() == null) {
            return;
        }
        // The start time is read into a Calendar so the weekday, day of month and month of the
        // start can be copied into the repeat fields.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getSchedule().getStartTime());
        ScheduleRepeatParam repeatParam = new ScheduleRepeatParam();
        if (TextUtils.isEmpty(commonSelect.getType())) {
            getSchedule().setRepeatParam(null);
        } else if (RepeatFastType.everyday.name().equals(commonSelect.getType())) {
            repeatParam.setEveryTime(true);
            repeatParam.setDay("1");
            getSchedule().setRepeatParam(repeatParam);
            getSchedule().setRepeat(RepeatFastType.everyday.name());
        } else if (RepeatFastType.everyweek.name().equals(commonSelect.getType())) {
            repeatParam.setEveryTime(true);
            repeatParam.setWeek("1");
            // Weekly repeats store the start's weekday as numbered by
            // CooperateLibUtil.getDayOfWeekToInt, and the same numbering is read back in
            // initRepeatWeekList.
            repeatParam.setDay(String.valueOf(CooperateLibUtil.getDayOfWeekToInt(calendar)));
            getSchedule().setRepeatParam(repeatParam);
            getSchedule().setRepeat(RepeatFastType.everyweek.name());
        } else if (RepeatFastType.everytwoweek.name().equals(commonSelect.getType())) {
            repeatParam.setEveryTime(true);
            // The only difference from the weekly preset is the week interval "2".
            repeatParam.setWeek("2");
            repeatParam.setDay(String.valueOf(CooperateLibUtil.getDayOfWeekToInt(calendar)));
            getSchedule().setRepeatParam(repeatParam);
            getSchedule().setRepeat(RepeatFastType.everytwoweek.name());
        } else if (RepeatFastType.everymonth.name().equals(commonSelect.getType())) {
            repeatParam.setEveryTime(true);
            repeatParam.setMonth("1");
            repeatParam.setDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            getSchedule().setRepeatParam(repeatParam);
            getSchedule().setRepeat(RepeatFastType.everymonth.name());
        } else if (RepeatFastType.everyyear.name().equals(commonSelect.getType())) {
            repeatParam.setEveryTime(true);
            repeatParam.setYear("1");
            // Calendar.MONTH counts from 0, so 1 is added to store months from 1 to 12.
            repeatParam.setMonth(String.valueOf(calendar.get(Calendar.MONTH) + 1));
            repeatParam.setDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            getSchedule().setRepeatParam(repeatParam);
            getSchedule().setRepeat(RepeatFastType.everyyear.name());
        }

        // The schedule is emitted even when the type matched no branch and nothing changed.
        notifySchedule();
    }

    /**
     * Each label is the year number followed by the localized year suffix.
     */
    public void getEndRepeatYearList() {
        List<String> endRepeatYearList = new ArrayList<>();
        for (int i = MIN_YEAR; i < MAX_YEAR; i++) {
            endRepeatYearList.add(i + LanguageUtil.getTextFromId("66366", "年"));
        }
        endRepeatYearListLiveData.setValue(endRepeatYearList);
    }

    public void getEndRepeatMonthList() {
        List<String> endRepeatMonthList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            endRepeatMonthList.add(i + LanguageUtil.getTextFromId("66365", "月"));
        }
        endRepeatMonthListLiveData.setValue(endRepeatMonthList);
    }


    /**
     * The day count comes from CooperateKitUtil.getLastDay, so the month argument must use that
     * helper's numbering; each label is the day number followed by the localized suffix.
     */
    public void getEndRepeatDayList(int year, int month) {
        List<String> endRepeatDayList = new ArrayList<>();
        int lastDay = CooperateKitUtil.getLastDay(year, month);
        for (int i = 1; i <= lastDay; i++) {
            endRepeatDayList.add(i + LanguageUtil.getTextFromId("71174", "日"));
        }
        endRepeatDayListLiveData.setValue(endRepeatDayList);
    }

    /**
     * Builds the reminder choices and selects the one whose lead time equals aheadSecond. The "at
     * start" entry is left out for all-day schedules and also when there is no schedule. When
     * isNoRemind is true, or aheadSecond is not one of the listed values, nothing is selected.
     */
    public void getRemindSelectList(boolean isNoRemind, int aheadSecond) {
        List<CommonSelect> remindList = new ArrayList<>();
        //全天时隐藏安排开始时间
        if (getSchedule() != null && !getSchedule().isAllDay()) {
            remindList.add(new CommonSelect(LanguageUtil.getTextFromId("66273", "安排开始时"), "ARRANGE_START_TIME", false));
        }
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("67304", "5分钟前"), "FIVE_MINUTE", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("67305", "15分钟前"), "FIFTEEN_MINUTE", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("67306", "30分钟前"), "THIRTY_MINUTE", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("67307", "1小时前"), "ONE_HOUR", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("67308", "2小时前"), "TWO_HOUR", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("66274", "1天前"), "ONE_DAY", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("66275", "2天前"), "TWO_DAY", false));
        remindList.add(new CommonSelect(LanguageUtil.getTextFromId("67309", "1周前"), "ONE_WEEK", false));
        if (!isNoRemind) {
            for (CommonSelect commonSelect : remindList) {
                // Lead times are in seconds: 300 is 5 minutes, 900 is 15 minutes, 1800 is 30
                // minutes, 3600 is 1 hour, 7200 is 2 hours, 86400 is 1 day, 172800 is 2 days and
                // 604800 is 1 week. For an all-day schedule with aheadSecond 0, the matching entry
                // is absent, so nothing is selected.
                if (aheadSecond == 0 && "ARRANGE_START_TIME".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 300 && "FIVE_MINUTE".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 900 && "FIFTEEN_MINUTE".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 1800 && "THIRTY_MINUTE".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 3600 && "ONE_HOUR".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 7200 && "TWO_HOUR".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 86400 && "ONE_DAY".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 172800 && "TWO_DAY".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                } else if (aheadSecond == 604800 && "ONE_WEEK".equals(commonSelect.getType())) {
                    commonSelect.setSelect(true);
                }
            }
        }
        remindSelectListLiveData.setValue(remindList);
    }

    /**
     * Four frequency labels in the order day, week, month, year, so a picker index maps to that
     * unit.
     */
    public void initRepeatFrequency() {
        List<String> repeatFrequencyList = new ArrayList<>();
        repeatFrequencyList.add(LanguageUtil.getTextFromId("66350", "每天"));
        repeatFrequencyList.add(LanguageUtil.getTextFromId("66351", "每周"));
        repeatFrequencyList.add(LanguageUtil.getTextFromId("66353", "每月"));
        repeatFrequencyList.add(LanguageUtil.getTextFromId("66354", "每年"));
        repeatFrequencyLiveData.setValue(repeatFrequencyList);
    }

    public void initRepeatEvery() {
        List<String> repeatEveryList = new ArrayList<>();
        for (int i = 1; i < 1000; i++) {
            repeatEveryList.add(String.valueOf(i));
        }
        repeatEveryLiveData.setValue(repeatEveryList);
    }

    /**
     * Builds seven weekday entries titled by CooperateKitUtil.getDayOfWeekToString for 1 to 7. If
     * there is no repeat param or it has no week interval, the start's weekday is selected.
     * Otherwise each numeric part that CooperateKitUtil.getDateMore returns for the day field is
     * selected; for example, parts "2" and "5" select entries 2 and 5.
     */
    public void initRepeatWeekList(ScheduleRepeatParam repeatParam, Calendar calendar) {
        List<CommonSelect> repeatWeekList = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            CommonSelect commonSelect = new CommonSelect();
            commonSelect.setTitle(CooperateKitUtil.getDayOfWeekToString(i));
            //设置选择状态
            if (repeatParam == null || repeatParam.getWeek() == null) {
                if (i == CooperateLibUtil.getDayOfWeekToInt(calendar)) {
                    commonSelect.setSelect(true);
                }
            } else {
                String[] days = CooperateKitUtil.getDateMore(repeatParam.getDay());
                if (days != null) {
                    for (String day : days) {
                        // Parts that are not digits are skipped before parsing, and a number
                        // outside 1 to 7 selects nothing.
                        if (TextUtils.isDigitsOnly(day) && Integer.parseInt(day) == i) {
                            commonSelect.setSelect(true);
                        }
                    }
                }
            }
            repeatWeekList.add(commonSelect);
        }
        repeatWeekListLiveData.setValue(repeatWeekList);
    }

    /**
     * Always builds 31 day entries whatever the month. If the repeat param has no month interval,
     * the calendar's day of month is selected, and nothing is selected when the calendar is null.
     * Otherwise the numeric parts of the day field are selected.
     */
    public void initRepeatDayList(ScheduleRepeatParam repeatParam, Calendar calendar) {
        List<CommonSelect> repeatDayList = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            CommonSelect commonSelect = new CommonSelect();
            commonSelect.setTitle(String.valueOf(i));
            //设置选择状态
            if (repeatParam == null || repeatParam.getMonth() == null) {
                if (calendar != null && i == calendar.get(Calendar.DAY_OF_MONTH)) {
                    commonSelect.setSelect(true);
                }
            } else {
                String[] days = CooperateKitUtil.getDateMore(repeatParam.getDay());
                if (days != null) {
                    for (String day : days) {
                        if (TextUtils.isDigitsOnly(day) && Integer.parseInt(day) == i) {
                            commonSelect.setSelect(true);
                        }
                    }
                }
            }
            repeatDayList.add(commonSelect);
        }
        repeatDayListLiveData.setValue(repeatDayList);
    }

    /**
     * Builds twelve month entries. If the param has no year interval, the calendar's month is
     * selected, with 1 added because Calendar.MONTH counts from 0. Otherwise the numeric parts of
     * the param's month field are selected.
     */
    public void initRepeatYearList(ScheduleRepeatParam repeatParam, Calendar calendar) {
        List<CommonSelect> repeatYearList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            CommonSelect commonSelect = new CommonSelect();
            commonSelect.setTitle(i + LanguageUtil.getTextFromId("66365", "月"));
            //设置选择状态
            if (repeatParam == null || repeatParam.getYear() == null) {
                if (calendar != null && i == calendar.get(Calendar.MONTH) + 1) {
                    commonSelect.setSelect(true);
                }
            } else {
                String[] months = CooperateKitUtil.getDateMore(repeatParam.getMonth());
                if (months != null) {
                    for (String month : months) {
                        if (TextUtils.isDigitsOnly(month) && Integer.parseInt(month) == i) {
                            commonSelect.setSelect(true);
                        }
                    }
                }
            }
            repeatYearList.add(commonSelect);
        }
        repeatYearListLiveData.setValue(repeatYearList);
    }


    public void initRepeatWeekOfMonthValue() {
        List<String> repeatWeekOfMonthList = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            // The localized template takes the ordinal as a string through its %s placeholder.
            repeatWeekOfMonthList.add(String.format(LanguageUtil.getTextFromId("96760", "第%s个"), String.valueOf(i)));
        }
        repeatWeekOfMonthList.add(LanguageUtil.getTextFromId("68236", "最后一个"));
        repeatWeekOfMonthValueLiveData.setValue(repeatWeekOfMonthList);
    }

    /**
     * Seven weekday labels in the same 1 to 7 order as initRepeatWeekList, so the two index
     * schemes match.
     */
    public void initRepeatWeekOfMonthUnit() {
        List<String> repeatWeekOfMonthUnitList = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            repeatWeekOfMonthUnitList.add(CooperateKitUtil.getDayOfWeekToString(i));
        }
        repeatWeekOfMonthUnitLiveData.setValue(repeatWeekOfMonthUnitList);
    }

    //结束重复时间，时间戳
    public void setEndRepeatTime(long endRepeatTimeStamps) {
        if (getSchedule() != null) {
            if (getSchedule().getRepeatParam() != null && !TextUtils.isEmpty(getSchedule().getRepeatParam().getRepeatType())) {
                if (getSchedule().getRepeatParam() != null) {
                    getSchedule().getRepeatParam().setRepeatEndTime(endRepeatTimeStamps);
                }
                notifySchedule();
            } else {
                AppToast.info(LanguageUtil.getTextFromId("96814", "请先设置重复"));
            }

        }
    }

    /**
     * Disabling a reminder clears the ScheduleRemind and sets RemindObj's remind to null, creating
     * a RemindObj if needed. Enabling one updates the existing ScheduleRemind or builds a new one.
     * In both enabling branches RemindObj gets aheadSecond as a string, so 900 becomes "900".
     */
    public void setRemind(boolean isNoRemind, int aheadSecond) {
        if (getSchedule() == null) {
            return;
        }
        if (isNoRemind) {
            getSchedule().setScheduleRemind(null);
            if (getSchedule().getRemindObj() != null) {
                getSchedule().getRemindObj().setRemind(null);
            } else {
                RemindObj remindObj = new RemindObj();
                //不提醒时返回remind为空
                remindObj.setRemind(null);
                getSchedule().setRemindObj(remindObj);
            }
        } else {
            if (getSchedule().getScheduleRemind() != null) {
                getSchedule().getScheduleRemind().setAheadSecond(aheadSecond);
                if (getSchedule().getRemindObj() != null) {
                    getSchedule().getRemindObj().setRemind(String.valueOf(aheadSecond));
                } else {
                    RemindObj remindObj = new RemindObj();
                    remindObj.setRemind(String.valueOf(aheadSecond));
                    getSchedule().setRemindObj(remindObj);
                }
                //全天日程且提前时间大于0时，提醒时间更新为日程开始当天的初始时间
                if (getSchedule().isAllDay() && aheadSecond > 0) {
                    getSchedule().getScheduleRemind().setTime(CooperateKitUtil.getDayInitial(getSchedule().getStartTime()));
                }
            } else {
                // A new reminder takes its id and content from the schedule's id and name as they
                // are at this moment, and gets a localized title.
                ScheduleRemind scheduleRemind = new ScheduleRemind();
                scheduleRemind.setTitle(LanguageUtil.getTextFromId("96769", "您有一条安排提醒"));
                scheduleRemind.setId(getSchedule().getId());
                scheduleRemind.setContent(getSchedule().getName());
                scheduleRemind.setAheadSecond(aheadSecond);
                if (getSchedule().getRemindObj() != null) {
                    getSchedule().getRemindObj().setRemind(String.valueOf(aheadSecond));
                } else {
                    RemindObj remindObj = new RemindObj();
                    remindObj.setRemind(String.valueOf(aheadSecond));
                    getSchedule().setRemindObj(remindObj);
                }
                if (getSchedule().isAllDay() && aheadSecond > 0) {
                    scheduleRemind.setTime(CooperateKitUtil.getDayInitial(getSchedule().getStartTime()));
                }
                getSchedule().setScheduleRemind(scheduleRemind);
            }
        }
        notifySchedule();
    }

    /**
     * Submits the schedule through combineCreateSchedule with the fixed argument 3L. Results are
     * switched to the main thread so the toast and the LiveData update can run there. On success
     * it shows a toast and sets the shared TransformArrangeStatusLiveData to true; onError does
     * nothing, so a failure shows no toast and changes no status.
     */
    public void chatTransformArrange() {
        scheduleRepository.combineCreateSchedule(3L, getSchedule())
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96797", "转安排成功"));
                        TransformArrangeStatusLiveData.getInstance().setValue(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Returns null before setEnterParam has posted a schedule, which is why the setters check for
     * null first.
     */
    public Schedule getSchedule() {
        return scheduleLiveData.getValue();
    }

    /**
     * Setting the same reference again makes LiveData dispatch once more, so observers see changes
     * made in place. Like setValue, it must be called on the main thread.
     */
    public void notifySchedule() {
        scheduleLiveData.setValue(scheduleLiveData.getValue());
    }

    /**
     * Re-emits the week list after a caller has changed the select flags of its entries in place;
     * the two methods below do the same for the day and month lists.
     */
    public void notifyRepeatWeekList() {
        repeatWeekListLiveData.setValue(repeatWeekListLiveData.getValue());
    }

    public void notifyRepeatDayList() {
        repeatDayListLiveData.setValue(repeatDayListLiveData.getValue());
    }

    public void notifyRepeatYearList() {
        repeatYearListLiveData.setValue(repeatYearListLiveData.getValue());
    }

    /**
     * The Application is passed straight to the base class.
     */
    public TimeSetViewModel(@NonNull Application application) {
        super(application);
    }
}
