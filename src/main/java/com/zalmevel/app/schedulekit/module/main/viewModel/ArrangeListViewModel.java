/*
 * Keeps the stored schedules and the selected day for a schedule screen, and derives from them the
 * schedules to show on that day and the days to mark on a calendar. scheduleList is a mapped view
 * of the repository's schedules, and selectedTimeLiveData holds the chosen day. Both are read
 * through getters that fall back to an empty list and the current time. obtainShowScheduleList and
 * updateSchemePoint build Singles that read those values only when subscribed. updateSchedule and
 * deleteSchedule pass changes to the repository and log any failure.
 */
package com.zalmevel.app.schedulekit.module.main.viewModel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 日程列表ViewModel
 */
public class ArrangeListViewModel extends BaseMVVMViewModel {

    /**
     * 所有日程列表
     */
    public LiveData<List<Schedule>> scheduleList;
    /**
     * 当前选中时间
     */
    public MutableLiveData<DateTime> selectedTimeLiveData;

    /**
     * 构造方法
     *
     * @param application Application
     */
    public ArrangeListViewModel(Application application) {
        super(application);
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        // The field starts with no value, so getSelectedTime returns the current time until a day
        // is set.
        selectedTimeLiveData = new MutableLiveData<>();
    }

    @Override
    protected void initLiveDataMap() {
        super.initLiveDataMap();
        // Transformations.map runs the entity-to-domain mapping each time the DAO source emits
        // while the result is observed. Until that happens its value is null, and
        // getAllScheduleList returns an empty list.
        scheduleList = Transformations.map(scheduleRepository.loadAllScheduleList(), input -> EntityDomainMapper.getInstance().transformScheduleEntities(input));
    }

    /**
     * 获取显示日程列表
     *
     * @return 日程列表，已过滤、排序
     */
    public Single<List<Schedule>> obtainShowScheduleList() {
        // The body runs on each subscription, not when the Single is built, so it uses the
        // schedules and selected time current at that moment. An exception thrown inside
        // Single.create reaches the subscriber as an error.
        return Single.create(emitter -> {
            List<Schedule> showScheduleList = new ArrayList<>();

            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();

            for (Schedule schedule : getAllScheduleList()) {
                if (schedule != null) {
                    startCalendar.setTimeInMillis(schedule.getStartTime());
                    endCalendar.setTimeInMillis(schedule.getEndTime());

                    // A schedule with no repeat parameter, or one whose isEveryTime is false, is
                    // treated as one-off. It is shown when the selected time lies between its own
                    // start and end, as judged by CooperateLibUtil.isBetweenDate.
                    if (schedule.getRepeatParam() == null || !schedule.getRepeatParam().isEveryTime()) {
                        if (CooperateLibUtil.isBetweenDate(getSelectedTime().getMillis(), schedule.getStartTime(), schedule.getEndTime())) {
                            showScheduleList.add(schedule);
                        }
                    } else {
                        // A repeat end of 0 means no end is set. When an end is set, the selected
                        // time must first fall inside the repeat window, and then isShowCalendar
                        // decides whether the repeat rule lands on that day.
                        if (schedule.getRepeatParam().getRepeatEndTime() != 0) {
                            long showBeginTime;
                            // A non-zero repeat start replaces the schedule's own start as the
                            // beginning of the window and as the anchor for the rule.
                            if (schedule.getRepeatParam().getRepeatStartTime() != 0) {
                                showBeginTime = schedule.getRepeatParam().getRepeatStartTime();
                            } else {
                                showBeginTime = schedule.getStartTime();
                            }
                            if (CooperateLibUtil.isBetweenDate(getSelectedTime().getMillis(), showBeginTime, schedule.getRepeatParam().getRepeatEndTime())) {
                                if (CooperateLibUtil.isShowCalendar(getSelectedTime().getMillis(), showBeginTime, schedule.getRepeatParam())) {
                                    showScheduleList.add(schedule);
                                }
                            }
                        } else {
                            // With no repeat end, only the repeat rule decides. It is anchored at
                            // the repeat start if one is set, or else at the schedule's start.
                            if (schedule.getRepeatParam().getRepeatStartTime() != 0) {
                                if (CooperateLibUtil.isShowCalendar(getSelectedTime().getMillis(), schedule.getRepeatParam().getRepeatStartTime(), schedule.getRepeatParam())) {
                                    showScheduleList.add(schedule);
                                }
                            } else {
                                if (CooperateLibUtil.isShowCalendar(getSelectedTime().getMillis(), schedule.getStartTime(), schedule.getRepeatParam())) {
                                    showScheduleList.add(schedule);
                                }
                            }
                        }
                    }
                }
            }

            // 根据不同的排序维度进行排序
            showScheduleList.sort((o1, o2) -> {
                if (!o1.isFinish() && o2.isFinish()) { // 未完成的在前
                    return -1;
                } else if (o1.isFinish() && !o2.isFinish()) { // 已完成的在后
                    return 1;
                } else if ((!o1.isFinish() && !o2.isFinish()) || (o1.isFinish() && o2.isFinish())) { // 根据类型排序
                    if (o1.isAllDay() && !o2.isAllDay()) { // 全天日程靠前
                        return -1;
                    } else if (!o1.isAllDay() && o2.isAllDay()) { // 非全天日程靠后
                        return 1;
                    } else { // 全天日程或非全天日程
                        if (o1.getStartTime() > o2.getStartTime()) { // 较晚开始的靠后
                            return 1;
                        } else if (o1.getStartTime() < o2.getStartTime()) { // 较早开始的靠前
                            return -1;
                        } else { // 开始时间相同
                            if (o1.getEndTime() > o2.getEndTime()) { // 较早结束的靠前
                                return 1;
                            } else if (o1.getEndTime() < o2.getEndTime()) { // 较晚结束的靠后
                                return -1;
                            } else { // 相同时间按名称拼音顺序
                                // Reached only when both items share finish state, all-day state,
                                // start and end. A fresh Collator is fetched for each such tie.
                                Comparator<Object> comparator = Collator.getInstance(Locale.CHINESE);
                                return comparator.compare(o1.getName(), o2.getName());
                            }
                        }
                    }
                }
                return -1;
            });

            emitter.onSuccess(showScheduleList);
        });
    }

    /**
     * 计算日历上需要标记的日期
     *
     * @return Map<年月日, 日历标记>
     */
    public Single<Map<String, ScheduleCalendar>> updateSchemePoint() {
        // Collects one timestamp per marked day into a list with no exact duplicates. It then
        // turns each timestamp into a ScheduleCalendar in a map keyed by that calendar's toString,
        // so entries with equal keys replace each other.
        return Single.create(emitter -> {
            List<Long> schemePointList = new ArrayList<>();

            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();

            for (Schedule schedule : getAllScheduleList()) {
                if (schedule != null) {
                    startCalendar.setTimeInMillis(schedule.getStartTime());
                    endCalendar.setTimeInMillis(schedule.getEndTime());

                    long customStartTime; // 展示所需要的实际开始时间
                    long customEndTime; // 展示所需要的实际结束时间

                    // For a one-off schedule the loop steps one day at a time from its start. It
                    // continues while CooperateKitUtil.getSchemePointTime of the current day does
                    // not exceed that of the end. Each stored value keeps the start's time of day.
                    if (schedule.getRepeatParam() == null || !schedule.getRepeatParam().isEveryTime()) { // 不重复日程
                        customEndTime = schedule.getEndTime();
                        Calendar scheduleCalendar = Calendar.getInstance();
                        for (scheduleCalendar.setTimeInMillis(schedule.getStartTime());
                             CooperateKitUtil.getSchemePointTime(scheduleCalendar.getTimeInMillis()) <= CooperateKitUtil.getSchemePointTime(customEndTime);
                             scheduleCalendar.add(Calendar.DAY_OF_MONTH, 1)) {
                            long scheduleDay = scheduleCalendar.getTimeInMillis();
                            // The duplicate check compares exact milliseconds, so two stamps on
                            // the same date at different times both stay in the list until the map
                            // step.
                            if (!schemePointList.contains(scheduleDay)) {
                                schemePointList.add(scheduleDay);
                            }
                        }
                    } else {
                        // Without repeat bounds, a repeating schedule is checked over the selected
                        // month plus six days on each side. For a selected time of 15 March, the
                        // range runs from 23 February to 6 April, keeping the selected time of
                        // day.
                        customStartTime = getSelectedTime().getMillis();
                        Calendar scheduleCustomStartCalendar = Calendar.getInstance();
                        scheduleCustomStartCalendar.setTimeInMillis(customStartTime);
                        scheduleCustomStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        scheduleCustomStartCalendar.add(Calendar.DAY_OF_MONTH, -6);
                        customStartTime = scheduleCustomStartCalendar.getTimeInMillis();

                        customEndTime = getSelectedTime().getMillis();
                        Calendar scheduleCustomEndCalendar = Calendar.getInstance();
                        scheduleCustomEndCalendar.setTimeInMillis(customEndTime);
                        scheduleCustomEndCalendar.set(Calendar.DAY_OF_MONTH, scheduleCustomEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        scheduleCustomEndCalendar.add(Calendar.DAY_OF_MONTH, 6);
                        customEndTime = scheduleCustomEndCalendar.getTimeInMillis();

                        long compareStartTime = schedule.getStartTime();
                        // A non-zero repeat end replaces the window end entirely, so the range can
                        // reach well past the selected month. It can also end before the window
                        // start, in which case the loop adds nothing.
                        if (schedule.getRepeatParam().getRepeatEndTime() != 0) {
                            customEndTime = schedule.getRepeatParam().getRepeatEndTime();
                            scheduleCustomEndCalendar.setTimeInMillis(customEndTime);
                        }
                        // A non-zero repeat start becomes both the loop start and the anchor
                        // passed to isShowCalendar. Otherwise the anchor stays at the schedule's
                        // start while the loop begins at the month window.
                        if (schedule.getRepeatParam().getRepeatStartTime() != 0) {
                            compareStartTime = schedule.getRepeatParam().getRepeatStartTime();
                            customStartTime = schedule.getRepeatParam().getRepeatStartTime();
                        }
                        // Moving the end to the last second of its day makes the end day itself
                        // part of the range whatever its time of day.
                        scheduleCustomEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        scheduleCustomEndCalendar.set(Calendar.MINUTE, 59);
                        scheduleCustomEndCalendar.set(Calendar.SECOND, 59);
                        scheduleCustomEndCalendar.set(Calendar.MILLISECOND, 59);

                        for (scheduleCustomStartCalendar.setTimeInMillis(customStartTime);
                             CooperateKitUtil.getSchemePointTime(scheduleCustomStartCalendar.getTimeInMillis()) <= CooperateKitUtil.getSchemePointTime(scheduleCustomEndCalendar.getTimeInMillis());
                             scheduleCustomStartCalendar.add(Calendar.DAY_OF_MONTH, 1)) {
                            // Each day in range is added only when the repeat rule, anchored at
                            // compareStartTime, lands on it.
                            if (CooperateLibUtil.isShowCalendar(scheduleCustomStartCalendar.getTimeInMillis(), compareStartTime, schedule.getRepeatParam())) {
                                long scheduleCustomDay = scheduleCustomStartCalendar.getTimeInMillis();
                                if (!schemePointList.contains(scheduleCustomDay)) {
                                    schemePointList.add(scheduleCustomDay);
                                }
                            }
                        }
                    }
                }
            }

            HashMap<String, ScheduleCalendar> calendarMap = new HashMap<>();
            for (Long schemePoint : schemePointList) {
                if (schemePoint != null) {
                    // Joda DateTime uses the default time zone, and getMonthOfYear is 1-based. A
                    // stamp in March therefore stores month 3.
                    DateTime dateTime = new DateTime(schemePoint);
                    int year = dateTime.getYear();
                    int month = dateTime.getMonthOfYear();
                    int day = dateTime.getDayOfMonth();

                    ScheduleCalendar calendar = new ScheduleCalendar();
                    calendar.setYear(year);
                    calendar.setMonth(month);
                    calendar.setDay(day);
                    calendarMap.put(calendar.toString(), calendar);
                }
            }

            emitter.onSuccess(calendarMap);
        });
    }

    /**
     * 更新日程
     *
     * @param updateFlag 更新项
     * @param schedule   日程
     */
    public void updateSchedule(long updateFlag, Schedule schedule) {
        // A null schedule is ignored. The Disposable is discarded, so nothing here can cancel the
        // call, and completion triggers nothing.
        if (schedule == null) {
            return;
        }
        scheduleRepository.combineUpdateSchedule(updateFlag, schedule).compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 删除日程
     *
     * @param scheduleList 日程列表
     */
    public void deleteSchedule(List<Schedule> scheduleList) {
        // A null list is ignored. On success a localized "deleted" toast is shown, and a failure
        // is only logged.
        if (scheduleList == null) {
            return;
        }
        scheduleRepository.combineDeleteSchedule(scheduleList).compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96460", "删除成功"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 获取ViewModel中的日程列表
     *
     * @return 日程列表
     */
    public List<Schedule> getAllScheduleList() {
        // Returns the LiveData's current list itself, not a copy. The empty fallback is a new list
        // on each call, so changes to it are not kept.
        if (scheduleList != null && scheduleList.getValue() != null) {
            return scheduleList.getValue();
        }
        return new ArrayList<>();
    }

    /**
     * 获取ViewModel中的选中时间
     *
     * @return 选中时间
     */
    public DateTime getSelectedTime() {
        // When no day is set, every call builds a new current time, so repeated calls within one
        // computation can differ by a few milliseconds.
        if (selectedTimeLiveData != null && selectedTimeLiveData.getValue() != null) {
            return selectedTimeLiveData.getValue();
        }
        return new DateTime();
    }

    /**
     * 通知选择时间改变
     */
    public void notifySelectedTime() {
        // Setting the same value again makes observers fire even though the day has not changed.
        // LiveData.setValue must be called on the main thread.
        selectedTimeLiveData.setValue(selectedTimeLiveData.getValue());
    }

}
