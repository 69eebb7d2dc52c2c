/*
 * Builds one page of a week schedule: a pull-to-refresh list with seven day buckets, Monday first,
 * for the week containing a given date. When online it asks ScheduleManage for schedules, tasks,
 * contact reminds and form data and receives them in callback; offline it reads schedules, tasks
 * and contact reminds from the local managers. Both paths turn records into MonthViewItem rows,
 * splitting multi-day schedules into one row per day. sortList then files the rows by weekday,
 * fills empty days with placeholders and notifies the adapter. start and end fix the week and are
 * also used to drop responses meant for other queries.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.ContactRemindActivity.ContactRemindTypeDo;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.CalendarItemClickListener;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.MonthViewItem;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.MonthViewItemComparator;
import com.zalmevel.teams.calendar.agenda.CalendarUtils;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.ScheduleUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.DragableListView.UpdateListener;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Schedule.ScheduleOpenness;
import com.zalmevel.teams.model.ScheduleFormData;
import com.zalmevel.teams.model.ScheduleForms;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class ScheduleWeekPager {
    private View                                                 rootView;
    private DragableListView                                     mListView;
    private CSwipeRefreshLayout                                  mPullRefreshLayout;
    private Context                                              mContext;
    private String                                               showModules;
    /**
     * Monday 00:00:00.000 of the shown week, set once by calculateTime; every query, response
     * filter and placeholder date is measured from it.
     */
    private long                                                 start;
    /**
     * Sunday 23:59:59.000 of the same week; the server callback requires a response's endDate to
     * equal it exactly.
     */
    private long                                                 end;
    private ScheduleMonthAdapter                                 mAdapter;
    /**
     * Holds seven lists after the first sortList, index 0 for Monday through 6 for Sunday. The
     * adapter is built over this same list object, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<List<MonthViewItem>>                            mData           = new ArrayList<List<MonthViewItem>>();
    /**
     * Compared with equals against each response's user list, so both order and contents must
     * match the request.
     */
    private List<String>                                         mUserIds;
    private String                                               mDeptIds;
    private ScheduleManage                                       mScheduleManage;
    private EmployeeManage                                       employeeManage;
    private TaskManage                                           mTaskManage;
    private ContactRemindManage                                  mContactRemindManage;
    private Comparator<MonthViewItem>                            itemComparator  = new MonthViewItemComparator();
    
    /**
     * Registered with the ScheduleManage instance in initData and removed in removeCallBack; its
     * callback id tags the requests sent by getSchedulesFromServer.
     */
    private BaseScheduleManageCallback                        callback            = new BaseScheduleManageCallback() {
        
        @Override
        public void onGetMultiUserSchedulesSuccessed(long taskId, List<String> mUserIds,
                final ArrayList<Schedule> schedules,
                final List<Task> tasks,
                final List<ContactRemind> contactReminds,
                final List<ScheduleForms> scheduleForms,
                final long startDate,
                long endDate) {
            // Drops results whose request id, user list or week range differ from this page's,
            // because the registered listener can be handed results it did not ask for; a response
            // whose startDate is next week's Monday is ignored here.
            if(callback.getCallbackId() != taskId) return;
            if(!ScheduleWeekPager.this.mUserIds.equals(mUserIds)) return;
            if(startDate !=start ||  endDate != ScheduleWeekPager.this.end) return;
            // Records when this successful fetch arrived, under a fixed preference key; skipped
            // when no context is set.
            Calendar calendar = Calendar.getInstance();
            if (mContext != null) {
            	SharedPreferencesUtil.saveData(mContext, "KEY_SCHEDULEWEEK_LASTUPDATE",calendar.getTimeInMillis());
            }
            
            // The Func0 builds the rows and the Action1 hands them to sortList, which rebuilds
            // mData and redraws the list.
            RxAsyncUtil.run(new Func0<List<MonthViewItem>>() {
                @Override
                public List<MonthViewItem> call() {
                    List<MonthViewItem> items2 = new ArrayList<>();
                    for (Schedule schedule : schedules) {
                        // Replaces the creator with the locally loaded employee of the same id;
                        // getCreator() must not return null here.
                        schedule.setCreator(employeeManage.loadUser(schedule.getCreator().getId()));
                        try {
                            // Splitting works on a clone. If generateRepeatSchedule returns
                            // nothing, which only happens for a multi-day schedule none of whose
                            // daily pieces starts inside the week, the whole clone is shown as a
                            // single row. An exception skips just this schedule.
                            Schedule schedule2 = (Schedule) schedule.clone();
                            ArrayList<Schedule> schedules = generateRepeatSchedule(startDate,schedule2);
                            if (schedules != null && !schedules.isEmpty()) {
                                items2.addAll(MonthViewItem.parseSchedules2MonthViewItems(schedules));
                            }else {
                                items2.add(MonthViewItem.parseSchedule2MonthViewItem(schedule2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (Task task : tasks) {
                        // Same lookup as for schedule creators; each task needs a non-null
                        // manager.
                        task.setManager(employeeManage.loadUser(task.getManager().getId()));
                        items2.add(MonthViewItem.parseTask2MonthViewItem(task));
                    }
                    items2.addAll(MonthViewItem.parseContactReminds2MonthViewItems(contactReminds));
                    // Form data from all forms is flattened by getScheduleFormDataList before it
                    // is turned into rows.
                    items2.addAll(MonthViewItem
                            .parseScheduleFormData2MonthViewItems(getScheduleFormDataList(scheduleForms)));
                    return items2;
                }
            }, new Action1<List<MonthViewItem>>() {
                @Override
                public void call(List<MonthViewItem> result) {
                    sortList(result);
                }
            });
            
        }
        
        @Override
        public void onApiFinished() {
            // Clears the spinner started by pull-to-refresh or by a drag once the manager reports
            // the request finished.
            mPullRefreshLayout.setRefreshing(false);
        }
    };
    
    /**
     * Flattens the form data of all forms into one list. A null input list, a null form or a form
     * with null data contributes nothing, so the result is never null.
     */
    private ArrayList<ScheduleFormData> getScheduleFormDataList(List<ScheduleForms> schForms) {
        ArrayList<ScheduleFormData> list = new ArrayList<ScheduleFormData>();
        if (schForms != null) {
            for (ScheduleForms scheduleForms : schForms) {
                if(scheduleForms != null && scheduleForms.getFormDatas() != null)
                    list.addAll(scheduleForms.getFormDatas());
            }
        }
        return list;
    }
    
    /**
     * The order matters. calculateTime sets start and end, and initViews creates the list and
     * refresh layout. initData then attaches the adapter and calls refreshData, which needs all of
     * them. calculateTime changes the passed calendar, so afterwards the caller's object holds
     * Sunday 23:59:59 of that week.
     */
    public ScheduleWeekPager(ViewGroup container, Calendar calendar, String deptIds, List<String> userIds, String showModules) {
        // Only container and calendar are checked; the other arguments are stored as given.
        if (container == null || calendar == null) { throw new IllegalArgumentException(); }
        mContext = container.getContext();
        mUserIds = userIds;
        this.showModules = showModules;
        this.mDeptIds = deptIds;
        calculateTime(calendar);
        initViews(container);
        initData();
    }
    
    /**
     * Sets start to Monday 00:00:00.000 of the calendar's week. Sets end to the Sunday six days
     * after start, at 23:59:59.000. With Sunday-first weeks, Monday the 8th gives end Sunday the
     * 14th. Which week DAY_OF_WEEK resolves into depends on the locale's first day of week.
     */
    private void calculateTime(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        start = calendar.getTimeInMillis();
        // Adding to DAY_OF_MONTH rolls over month and year ends, so Monday the 29th of a 30-day
        // month gives Sunday the 5th of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        end = calendar.getTimeInMillis();
    }
    
    private void initViews(ViewGroup container) {
        // Inflated with attachToRoot false, so the view is not placed in container here;
        // getRootView hands it to the owner.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.schedule_week_listview, container, false);
        mPullRefreshLayout = (CSwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh_layout);
        mListView = (DragableListView) rootView.findViewById(R.id.elv_schedule_week_list);
        // Uses the first four entries of Constants.colorRes, so that array must hold at least
        // four.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mListView.setOnUpdateListener(new UpdateListener() {
            @Override
            public void update(Object oldObj, Object newObj) {
                // The spinner is shown first and then cleared right away on unusable input, or
                // later by onApiFinished.
                mPullRefreshLayout.setRefreshing(true);
                Schedule oldSchedule = (Schedule) oldObj;
                Schedule newSchedule = (Schedule) newObj;
                // Nothing is sent when either side is null or the dragged schedule is a
                // placeholder.
                if(oldSchedule == null || newSchedule==null || oldSchedule.isEmpty()){
                    mPullRefreshLayout.setRefreshing(false);
                    return;
                }
                // The shift is the number of days between the old and new starts as getDaysApart
                // reports it; the manager applies it to the schedule with oldSchedule's id.
                int days = CalendarUtils.getDaysApart(newSchedule.getStart(), oldSchedule.getStart());
                mScheduleManage.dragScheduleUpdate(days, oldSchedule.getId(), new BaseScheduleManageCallback() {
                    @Override
                    public void onDargUpdateSuccess() {
                        // Reloads the week so the moved schedule shows in its new day.
                        refreshData();
                    }
                    
                    @Override
                    public void onApiFinished() {
                        mPullRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }
    
    /**
     * Gets the shared managers, registers callback, builds the adapter over mData and starts the
     * first load. It depends on initViews having created mListView and mPullRefreshLayout.
     */
    private void initData() {
        mScheduleManage = ScheduleManage.getInstance(mContext);
        mScheduleManage.regScheduleManageListener(callback);
        employeeManage = EmployeeManage.getInstance(mContext);
        mTaskManage = TaskManage.getInstance(mContext);
        mContactRemindManage = ContactRemindManage.getInstance(mContext);
        mAdapter = new ScheduleMonthAdapter(mData, showModules, new CalendarItemClickListener() {
            
            @Override
            public void onCalendarClick(MonthViewItem item) {
                // Taps on placeholder rows are ignored.
                if (item != null && !item.isEmpty) {
                    // Contact reminds need a permission above 1, and every other module needs at
                    // least 1. A contact row with permission 1 or a task row with permission 0
                    // therefore only shows the no-authorization toast.
                    if (!(item.module == Module.contact && item.permission > 1)
                            && !(item.module != Module.contact && item.permission >= 1)) {
                        Toast.makeText(mContext, R.string.message_no_authorization, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (item.module == Module.task) {
                        OpenIntentUtilty.goTaskInfo(mContext, item.id);
                    } else if (item.module == Module.calendar) {
                        OpenIntentUtilty.openSucheduleActivity(mContext, item.id);
                    } else if (item.module == Module.contact) {
                        ContactRemindActivity.launch(mContext, ContactRemindTypeDo.ondetail, item.id, item.percent);
                    } else if (item.module == Module.biaoge) {
                        // The report URL is the host, mobile/formdatareport/, the login user id,
                        // the item id and the session id as a query parameter; with an empty id an
                        // empty URL is passed on.
                        String url ="";
                        if (!TextUtils.isEmpty(item.id)) {
                        	url = APIConst.getHost(mContext) + "mobile/formdatareport/"
                                    + SharedPreferencesUtil.getLoginUserId(mContext) + "/" + item.id + "?jsessionid=" +
                                    SharedPreferencesUtil.getSessionId(mContext);
                        }
                        OpenIntentUtilty.switchToH5Mode(mContext, url,mContext.getString(R.string.str_data_report));
                    }else {
                        // Modules with no case above open the generic entity detail screen.
                        OpenIntentUtilty.gotoEntityDetailActivity(mContext, item.id, item.module);
                    }
                }
            }
            
            // Swipe and delete events need no handling on this page.
            @Override
            public void onSwipeOpen(SwipeDeleteLayout layout) {}
            
            @Override
            public void onSwipeClose() {}
            
            @Override
            public void onCalendarDelete(MonthViewItem item) {
            }
        });
        mListView.setAdapter(mAdapter);
        refreshData();
    }
    
    /**
     * Rebuilds mData on every call. Each row goes to the bucket of its start's weekday: Sunday
     * maps to 6 and other days to DAY_OF_WEEK minus 2, so a Wednesday row (DAY_OF_WEEK 4) lands in
     * bucket 2. Rows are not checked against start and end, so the weekday alone picks the bucket.
     */
    public void sortList(List<MonthViewItem> result) {
        mData.clear();
        // Seven new empty lists, indices 0 to 6.
        for (int i = 1; i < 8; i++) {
            mData.add(new ArrayList<ScheduleMonthAdapter.MonthViewItem>());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        for (MonthViewItem item : result) {
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(item.start);
            // Every real row is marked as non-placeholder, whatever flag it arrived with.
            item.isEmpty = false;
            int index = (temp.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ? 6 : temp.get(Calendar.DAY_OF_WEEK) - 2;
            mData.get(index).add(item);
        }
        // Visits bucket 6 first and then 0 to 5, so each bucket is handled exactly once.
        for (int i = 1; i < 8; i++) {
            int index = (i == 1) ? 6 : i - 2;
            List<MonthViewItem> items = mData.get(index);
            if (items.isEmpty()) {
                // The placeholder's date comes from the calendar at start moved forward by the
                // bucket's index in days, so the time stays midnight.
                calendar.setTimeInMillis(start);
                calendar.add(Calendar.DAY_OF_MONTH, index);
                MonthViewItem emptyItem = new MonthViewItem();
                emptyItem.start = calendar.getTimeInMillis();
                emptyItem.visibleType = ScheduleOpenness.all;
                emptyItem.isEmpty = true;
                items.add(emptyItem);
            } 
            // Sorts each day's rows with itemComparator; a lone placeholder stays as it is.
            Collections.sort(items, itemComparator);
        }
        // mData is the adapter's own list, so notifying is enough to redraw.
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Online, results arrive later through callback; offline, rows are built from local data.
     */
    public void refreshData() {
        if (Utility.isNetworkConnected(mContext)) {
            getSchedulesFromServer();
        } else {
            loadSchedules();
        }
    }
    
    private void loadSchedules() {
        // No server request is made on this path, so the spinner is stopped at once.
        mPullRefreshLayout.setRefreshing(false);
        RxAsyncUtil.run(new Func0<List<MonthViewItem>>() {
            @Override
            public List<MonthViewItem> call() {
                List<MonthViewItem> items2 = new ArrayList<>();
                // showModules is matched by substring, so "calendar,task" loads schedules and
                // tasks but not contact reminds. Form data is only ever loaded from the server.
                if (showModules.contains("calendar")) {
                    ArrayList<Schedule> newList = new ArrayList<Schedule>();
                    ArrayList<Schedule> schedules = mScheduleManage.loadMultiUserSchedules(mUserIds, start, end);
                    if (schedules != null && schedules.size() > 0) {
                        for (int i = 0; i < schedules.size(); i++) {
                            Schedule schedule = schedules.get(i);
                             List<Schedule> list = new ArrayList<Schedule>();
                             // _start equals start, and _end is start plus six days still at
                             // midnight, so this window ends at Sunday 00:00 rather than at end.
                             Calendar scalendar = Calendar.getInstance();
                             scalendar.setTimeInMillis(start);
                             long _start = scalendar.getTimeInMillis();
                             scalendar.add(Calendar.DAY_OF_WEEK, 6);
                             long _end = scalendar.getTimeInMillis();
                             try {
                                 ScheduleUtility scheduleUtility = new ScheduleUtility();
                                 // Each returned schedule is cloned and split by day. An exception
                                 // drops every row of this schedule, but the loop goes on with the
                                 // next one.
                                 List<Schedule> sList = scheduleUtility.getCalculateSchedules(schedule,
                                         _start, _end);
                                 for (Schedule schedule2 : sList) {
                                     Schedule schedule3 = (Schedule) schedule2.clone();
                                     ArrayList<Schedule> schedules2 = generateRepeatSchedule(start,schedule3);
                                     // Unlike the server path, an empty split result adds nothing
                                     // for this schedule.
                                     list.addAll(schedules2);
                                 }
                                 newList.addAll(list);
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                        }            
                    }
                    items2.addAll(MonthViewItem.parseSchedules2MonthViewItems(newList));
                    
                }
                if (showModules.contains("task")) {
                    List<Task> tasks = mTaskManage.loadMultiUserTasks(mUserIds, start, end);
                    items2.addAll(MonthViewItem.parseTasks2MonthViewItems(tasks));
                }
                if (showModules.contains("contactRemind")) {
                    List<ContactRemind> contactReminds = mContactRemindManage.loadMultiUserContactReminds(mUserIds,
                            start, end);
                    items2.addAll(MonthViewItem.parseContactReminds2MonthViewItems(contactReminds));
                }
                return items2;
            }
        }, new Action1<List<MonthViewItem>>() {
            @Override
            public void call(List<MonthViewItem> result) {
                sortList(result);
            }
        });
    }
    
    /**
     * Splits a schedule spanning several days into one clone per day, using getRealStart and
     * getRealEnd. If getDaysApart reports 0, the schedule itself is returned alone. With days = 2,
     * piece 0 keeps the real start and ends at 23:59:59 that day. Piece 1 covers 00:00 to 23:59:59
     * of the next day and is marked all-day. Piece 2 starts at 00:00 on the last day and keeps the
     * real end. Only pieces whose start falls in [wstart, wend] are returned.
     */
    private ArrayList<Schedule> generateRepeatSchedule(long startTime,Schedule schedule) {
    	ArrayList<Schedule> list = new ArrayList<Schedule>();
        // These locals shadow the fields: they hold the schedule's own times, not the week's.
        long start = schedule.getRealStart();
        long end = schedule.getRealEnd();
        Calendar scalendar = Calendar.getInstance();
        scalendar.setTimeInMillis(startTime);
        // wstart is simply startTime.
        long wstart = scalendar.getTimeInMillis();
        Calendar ecalendar = Calendar.getInstance();
        ecalendar.setTimeInMillis(startTime);
        // wend lies six days after startTime, with minutes and seconds set to 59 and milliseconds
        // to 0.
        ecalendar.add(Calendar.DAY_OF_WEEK, 6);
        ecalendar.set(Calendar.HOUR, 23);
        ecalendar.set(Calendar.MINUTE, 59);
        ecalendar.set(Calendar.SECOND, 59);
        ecalendar.set(Calendar.MILLISECOND, 0);
        long wend = ecalendar.getTimeInMillis();
        int days = CalendarUtils.getDaysApart(end, start);
        LogUtil.i("Kwame",schedule.getTitle()+"--->days--"+days);
        if (days == 0) {
        	list.add(schedule);
        }else {
            for (int i = 0; i < days + 1; i++) {
                try {
                    Schedule  schedule2 = (Schedule) schedule.clone();
                    long istart = start;
                    long iend = end;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(start);
                    // Each piece's day is the real start moved forward i days.
                    calendar.add(Calendar.DAY_OF_WEEK, i);
                        if(i == 0){//第一天
                        	calendar.set(Calendar.HOUR_OF_DAY, 23);
                        	calendar.set(Calendar.MINUTE, 59);
                        	calendar.set(Calendar.SECOND, 59);
                        	calendar.set(Calendar.MILLISECOND, 0);
                        	iend = calendar.getTimeInMillis();
                        }else if (i == days) {//最后一天
                        	calendar.set(Calendar.HOUR_OF_DAY, 0);
                        	calendar.set(Calendar.MINUTE, 0);
                        	calendar.set(Calendar.SECOND, 0);
                        	calendar.set(Calendar.MILLISECOND, 0);
                        	istart = calendar.getTimeInMillis();
                        }else {//中间天数
                        	calendar.set(Calendar.HOUR_OF_DAY, 0);
                        	calendar.set(Calendar.MINUTE, 0);
                        	calendar.set(Calendar.SECOND, 0);
                        	calendar.set(Calendar.MILLISECOND, 0);
                        	istart = calendar.getTimeInMillis();
                        	calendar.set(Calendar.HOUR_OF_DAY, 23);
                        	calendar.set(Calendar.MINUTE, 59);
                        	calendar.set(Calendar.SECOND, 59);
                        	calendar.set(Calendar.MILLISECOND, 0);
                        	iend = calendar.getTimeInMillis();
                        	schedule2.setAllDay(true);
                        }
                        
                        // Every split piece gets setKwamedays(true); the schedule returned alone
                        // when days is 0 is left unchanged.
                        schedule2.setStart(istart);
                        schedule2.setEnd(iend);
                        schedule2.setKwamedays(true);
                        if (istart >=wstart && istart <= wend) {//只添加开始时间在本周内的日程
                            list.add(schedule2); 
                        }
                    } catch (Exception e) {
                        // A failed clone skips only that day's piece.
                        e.printStackTrace();
                    }
            }
        }
        
        return list;
    }
    
    private void getSchedulesFromServer() {
    	
        // The callback id goes out with the request so onGetMultiUserSchedulesSuccessed can
        // recognise its own response.
        mScheduleManage.getMultiUserSchedules(callback.getCallbackId(), mDeptIds, mUserIds, start, end, showModules);
        
    }
    
    public View getRootView() {
        return rootView;
    }
    
    /**
     * Until this is called, callback stays registered with the ScheduleManage instance and keeps
     * handling the results it is given.
     */
    public void removeCallBack() {
        mScheduleManage.unRegScheduleManageListener(callback);
    }
    
}
