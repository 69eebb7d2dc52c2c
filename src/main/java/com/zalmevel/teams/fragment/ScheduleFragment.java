/*
 * Shows a month calendar of schedules, tasks, contact reminders and form data for one or more
 * users, or, in target mode, the agenda linked to a single target id. Requests go through
 * ScheduleManage with the callback id and the month window startTime to endTime, plus a wider
 * startDate to endDate window for day markers. The callbacks drop any reply whose id, user list or
 * window no longer matches these fields. Accepted replies are cached, filtered to the selected
 * day, turned into MonthViewItem objects and pushed into monthDayView. A day pick inside the same
 * month only refilters the cache; other changes go through refreshData, which reads local data
 * through reloadData when offline.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.ContactRemaindDetailActivity;
import com.zalmevel.teams.activity.CreateContactRemindSelectActivity;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.MonthViewItem;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.calendar.MonthCalendatPager;
import com.zalmevel.teams.calendar.MonthPagerDayandWeekListener;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.FABsMenu.FABsMenu;
import com.zalmevel.teams.custom.FABsMenu.TitleFAB;
import com.zalmevel.teams.custom.ScheduleWeekView;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.impl.IMainlineManageCallback;
import com.zalmevel.teams.model.AgendaFreeform;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schdule_Days;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleFormData;
import com.zalmevel.teams.model.ScheduleForms;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 日程列表
 */
public class ScheduleFragment extends BaseFragment {

    private static final String TAG = "ScheduleFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate; a missing user id falls back
     * to the logged-in user.
     */
    private static final String EXTRA_SCHEDULE_USERID = "EXTRA_SCHEDULE_USERID";
    private static final String EXTRA_SCHEDULE_IS_NEED_REMEMBER =
            "EXTRA_SCHEDULE_IS_NEED_REMEMBER";
    /**
     * Public day-of-month bounds. refreshData ends the marker window on the 12th of the next month
     * and starts it on the 25th of the previous month, writing the same two numbers as literals.
     */
    public static final int MAX_NEXT_MONTH_DATE = 12;
    public static final int MIN_PREVIOUS_MONTH_DATE = 25;
    /**
     * Request code for the CommonSelectActivity started by the related button; onActivityResult
     * acts only on this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_RELEVANT = 7;

    private MonthCalendatPager monthDayView;
    private ScheduleWeekView weekView;
    private TextView mTypeSelectTextView;
    private TextView mSwitchTextView;
    /**
     * The selected day in milliseconds. New schedules and tasks are dated from it, and refreshData
     * centres the marker window on it. It is set to the current time in initialize and on a reset
     * refresh.
     */
    private long mSelectDate;
    private FABsMenu mFabsMenu;

    private TitleFAB mFabCreateSchedule, mFabCreateTask, mFabCreateReminder;
    private List<String> mSelectedUserIds;
    /**
     * mSchedules holds the last loaded month of schedules. mListSchedule comes from
     * setScheduleList and is used only to preselect ids when the related picker opens.
     */
    private ArrayList<Schedule> mSchedules, mListSchedule;
    private List<Task> mTasks;
    /**
     * startTime and endTime bound the month list request, from the first day at 00:00:00.000 to
     * the last day at 23:59:59.000. startDate and endDate bound the wider day-marker request.
     * Replies are compared against these exact values, so changing them while a request is pending
     * makes that reply get dropped.
     */
    private long startTime, endTime, startDate, endDate;
    /**
     * Preselected choice in the view switch dialog. 0 replaces this fragment with the list
     * fragment; any other value keeps the calendar, so the default 1 keeps it.
     */
    private int mDialogSelectedIndex = 1;
    /**
     * Modules queried in target mode, held as the strings calendar, task and contactRemind and
     * joined with commas for requests. The type dialog and onReturnConfig keep it in step with
     * typeIsChecked.
     */
    private final ArrayList<String> mAgendaSearchModuleList = new ArrayList<>();
    /**
     * Check state of the type dialog, indexed 0 calendar, 1 task, 2 contactRemind. The dialog both
     * reads and writes this same array, so it reopens with the last state shown.
     */
    private final boolean[] typeIsChecked = new boolean[] {
            true, false, false
    };
    /**
     * Shared by the three FAB items. An item starts its create screen only while the menu is
     * expanded, and the menu is collapsed after every click, so a tap while collapsed only closes
     * it.
     */
    private final OnClickListener mFabMenuOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab_create_task:
                    if (mFabsMenu.isExpanded()) {
                        createTask();
                    }
                    break;
                case R.id.fab_create_schedule:
                    if (mFabsMenu.isExpanded()) {
                        createSchedule();
                    }
                    break;
                case R.id.fab_create_reminder:
                    if (mFabsMenu.isExpanded()) {
                        createReminder();
                    }
                    break;
                default:
                    break;
            }
            mFabsMenu.collapse();
        }
    };
    /**
     * The managers are fetched in onViewCreated. The callbacks below are registered there and
     * unregistered in onDestroy.
     */
    private ScheduleManage mScheduleManage;
    private EmployeeManage mEmployeeManage;
    private MainlineManage mMainlineManage;
    private TaskManage mTaskManage;
    private ContactRemindManage mContactRemindManage;
    private List<ContactRemind> mContactReminds;
    /**
     * Ids returned by the last related pick. They are merged into the preselection the next time
     * the picker opens, but only when mListSchedule is non-empty.
     */
    private ArrayList<String> mNewScheduleIds;

    /**
     * Set by the first schedulesFilter call outside target mode, which asks for the saved calendar
     * condition instead of loading. Every later filter call then reloads directly.
     */
    private boolean isInvokeQueryCalendarCondition = false;

    /**
     * Deleting a task reloads the month together with its day markers. The creator query answer is
     * kept only when its callback id matches this callback, so answers meant for other listeners
     * are ignored.
     */
    private BaseTaskManageCallback taskManageCallback = new BaseTaskManageCallback() {

        @Override
        public void onDeleteTaskSuccess(String taskId) {
            super.onDeleteTaskSuccess(taskId);
            isAllLoad = true;
            refreshData();
        }

        @Override
        public void onQueryIsCreatorSupter(long callbackId, boolean isCreatorSupter) {
            super.onQueryIsCreatorSupter(callbackId, isCreatorSupter);
            if (callbackId != getCallbackId()) {
                return;
            }
            isTaskCreatorSuper = isCreatorSupter;
        }

    };
    /**
     * Answer of the last creator query. It is reset to false before each task delete dialog, so
     * delete rights only rise above permission 31 once the query for this item has returned true.
     */
    private boolean isTaskCreatorSuper;

    /**
     * After a matching delete succeeds, isAllLoad is set so that refreshData also reloads the day
     * markers, since the removed reminder may have been the only item on its day.
     */
    private BaseContactremindManageCallback contactremindManageCallback =
            new BaseContactremindManageCallback() {

                @Override
                public void doDeleteContactRemindSuccess(long callbackId, ContactRemind mRemind) {
                    super.doDeleteContactRemindSuccess(callbackId, mRemind);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    isAllLoad = true;
                    refreshData();
                };
            };
    private List<ScheduleForms> mForms;
    /**
     * Acts only in target mode. After relevance is saved it reloads and broadcasts
     * refresh_salechange_or_calendar with MODULE set to calendar.
     * mRefreshTargetScheduleListReceiver in this fragment also listens for that action and calls
     * refreshData a second time.
     */
    private final IMainlineManageCallback mainLineCallBack =
            new BaseMainlineManageCallback() {
                public void onSaveRelevanceTaskSuccess() {
                    super.onSaveRelevanceTaskSuccess();
                    if (isFromTargetSchedule) {
                        refreshData();
                        Intent intent = new Intent();
                        intent.setAction("refresh_salechange_or_calendar");
                        intent.putExtra("MODULE", Module.calendar.name());
                        mContext.sendBroadcast(intent);
                    }
                };
            };
    private String mTargetId;
    /**
     * Set in onAttach; onRefreshCalendarList calls its onFilterScheduleClear when it resets the
     * view.
     */
    private IFilterMenuListener mFilterCallback;
    /**
     * A day inside the month last loaded. onDaySelectedListener compares year and month against it
     * to tell when a pick crosses into another month.
     */
    private long mPreviousDate;

    /**
     * Main callback for ScheduleManage. Each handler first compares its callback id with this
     * callback's id, so replies meant for other listeners of the shared manager are ignored.
     */
    private final BaseScheduleManageCallback ScheduleManagerCallback =
            new BaseScheduleManageCallback() {

                @Override
                public void onDeleteScheduleSuccess(Schedule schedule) {
                    super.onDeleteScheduleSuccess(schedule);
                    isAllLoad = true;
                    refreshData();
                }

                // Passes the saved user, department and module filter on to AppActivity. This is
                // the reply to the first queryCalendarCondition sent from schedulesFilter.
                @Override
                public void onQueryCalendarCondition(long callbackId,
                        ArrayList<String> mUserOrDeptIds, ArrayList<String> mDeptIds,
                        ArrayList<String> moduleNames) {
                    super.onQueryCalendarCondition(callbackId, mUserOrDeptIds, mDeptIds,
                            moduleNames);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    if (getActivity() instanceof AppActivity) {
                        ((AppActivity) getActivity()).refreshScheduleFilterCondition(mUserOrDeptIds,
                                mDeptIds, moduleNames);
                    }
                }

                // Reports the result of saving a filter condition. The mContext check skips the
                // toast once the fragment has no context.
                @Override
                public void onUpdateCalendarFilterCondition(long callbackId, boolean success,
                        String errorMsg) {
                    super.onUpdateCalendarFilterCondition(callbackId, success, errorMsg);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    if (mContext == null) {
                        return;
                    }
                    // 提醒用户
                    if (success) {
                        Toast.makeText(mContext, getString(R.string.filter_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                }

                // Applies server settings to FAB visibility. The task FAB needs "open" and the
                // task module enabled. The reminder FAB needs "open" and at least one of the
                // customer, saleChance or contact modules enabled. These results replace the
                // module-only visibility set in initView.
                @Override
                public void onReturnScheduleSetting(long callbackId, String task, String contact_reminder) {
                    super.onReturnScheduleSetting(callbackId, task, contact_reminder);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    if ("open".equals(task) && !Utility.isModuleDisabled(Module.task)) {
                        mFabCreateTask.setVisibility(View.VISIBLE);
                    } else {
                        mFabCreateTask.setVisibility(View.GONE);
                    }

                    if ("open".equals(contact_reminder) && (!Utility.isModuleDisabled(Module.customer)
                            || !Utility.isModuleDisabled(Module.saleChance)
                            || !Utility.isModuleDisabled(Module.contact))) {
                        mFabCreateReminder.setVisibility(View.VISIBLE);
                    } else {
                        mFabCreateReminder.setVisibility(View.GONE);
                    }
                }

                // Applies the target-mode module config by substring matching. A config holding
                // "calendar,task" checks indices 0 and 1 and adds both names, so the title reads
                // schedule/task. Modules are only ever added here, never removed. An empty config
                // changes nothing and starts no load.
                public void onReturnConfig(long callbackId, String config) {
                    super.onReturnConfig(callbackId, config);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(config)) {
                        if (config.contains("calendar") && !mAgendaSearchModuleList.contains("calendar")) {
                            typeIsChecked[0] = true;
                            mAgendaSearchModuleList.add("calendar");
                        }
                        if (config.contains("task") && !mAgendaSearchModuleList.contains("task")) {
                            typeIsChecked[1] = true;
                            mAgendaSearchModuleList.add("task");
                        }
                        if (config.contains("contactRemind") && !mAgendaSearchModuleList.contains("contactRemind")) {
                            typeIsChecked[2] = true;
                            mAgendaSearchModuleList.add("contactRemind");
                        }
                        refreshTopTitle();
                        refreshData();

                    }
                }

                // Reply for target mode. The progress dialog is hidden before the window check, so
                // a stale reply still ends the spinner. mForms is not replaced here, so the forms
                // filter uses whatever list the last multi-user load left, or none.
                @Override
                public void onlinkAgendaForCalendarSuccessed(long callbackId, String targetId,
                        ArrayList<Schedule> schedules, List<Task> tasks,
                        List<ContactRemind> contactReminds, long startTime, long endTime,
                        String linkmodules) {
                    super.onlinkAgendaForCalendarSuccessed(callbackId, targetId, schedules, tasks,
                            contactReminds, startTime, endTime, linkmodules);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    showProgressDialog(false);
                    // Drops a reply for a month the user has already left; the newer request will
                    // deliver its own reply.
                    if (startTime != ScheduleFragment.this.startTime
                            || endTime != ScheduleFragment.this.endTime) {
                        return;
                    }
                    showModules = linkmodules;
                    mSchedules = schedules;
                    mTasks = tasks;
                    mContactReminds = contactReminds;

                    ArrayList<Schedule> showSchedule = getShowSchedule(getCurrentStartDate(), mSchedules);
                    ArrayList<Task> showTask = getShowTasks(getCurrentStartDate(), mTasks);
                    ArrayList<ContactRemind> showContactRemind = getShowContactReminds(getCurrentStartDate(), mContactReminds);
                    ArrayList<ScheduleFormData> showFormDataList = getScheduleFormDataList(getCurrentStartDate(), mForms);


                    updateListData(showSchedule, showTask, showContactRemind,showFormDataList);

                }

                // Reply for the user view. It is accepted only if the callback id, the exact
                // selected user list and the month window all still match. A reply from before a
                // filter or month change is therefore dropped.
                @Override
                public void onGetMultiUserSchedulesSuccessed(long callbackId,
                        List<String> employeeIds, ArrayList<Schedule> listSchedule,
                        List<Task> listTask, List<ContactRemind> listContactRemind,
                        List<ScheduleForms> forms, long startTime, long endTime) {
                    if (ScheduleManagerCallback.getCallbackId() != callbackId
                            || !mSelectedUserIds.equals(employeeIds)
                            || startTime != ScheduleFragment.this.startTime
                            || endTime != ScheduleFragment.this.endTime) {
                        return;
                    }

                    // The full month is cached so that later day picks in the same month can be
                    // filtered locally without a request.
                    mSchedules = listSchedule;
                    mTasks = listTask;
                    mContactReminds = listContactRemind;
                    mForms= forms;
                    // 日程、任务、客户联系提醒过滤
                    ArrayList<Schedule> showSchedule = getShowSchedule(getCurrentStartDate(), mSchedules);
                    ArrayList<Task> showTask = getShowTasks(getCurrentStartDate(), mTasks);
                    ArrayList<ContactRemind> showContactRemind = getShowContactReminds(getCurrentStartDate(), mContactReminds);
                    ArrayList<ScheduleFormData> showFormDataList = getScheduleFormDataList(getCurrentStartDate(), mForms);


                    updateListData(showSchedule, showTask, showContactRemind, showFormDataList);
                }

                // Day-marker reply, matched against the wider startDate and endDate window rather
                // than the month window. Each millisecond value becomes its own Calendar; a null
                // or empty list clears all markers.
                @Override
                public void onGetMultiDaysByBetween(long callbackId, List<String> employeeIds,
                        long nixoStartTime, long nixoEndTime, ArrayList<Long> mNixoDates) {
                    if (ScheduleManagerCallback.getCallbackId() != callbackId) {
                        return;
                    }

                    if (!mSelectedUserIds.equals(employeeIds)
                            || nixoStartTime != ScheduleFragment.this.startDate
                            || nixoEndTime != ScheduleFragment.this.endDate) {
                        return;
                    }

                    if (mNixoDates != null && !mNixoDates.isEmpty()) {
                        ArrayList<Calendar> calendars = new ArrayList<>();
                        for (int i = 0; i < mNixoDates.size(); i++) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(mNixoDates.get(i));
                            calendars.add(calendar);
                        }
                        if (monthDayView != null) {
                            monthDayView.setHasDataCalendar(calendars);
                        }

                    } else {
                        if (monthDayView != null) {
                            monthDayView.setHasDataCalendar(null);
                        }
                    }
                }

                // Hands the free forms to AppActivity so they can be offered as filter choices;
                // other host activities ignore them.
                public void onGetFreeFormSuccess(long callbackId, ArrayList<AgendaFreeform> list) {
                    super.onGetFreeFormSuccess(callbackId, list);
                    if (callbackId != getCallbackId()) {
                        return;
                    }
                    if (getActivity() instanceof AppActivity) {
                        ((AppActivity) (getActivity())).setScheduleFreeForms2Filter(list);
                    }
                };

                // Hides the progress dialog shown by getServerSchedules or reloadData once any
                // call finishes.
                @Override
                public void onApiFinished() {
                    showProgressDialog(false);
                }

            };
    /**
     * Flattens the form data of every form, skipping null forms and null lists, then keeps entries
     * on the given day. An entry is kept when its start or end string equals the day's display
     * string, or when the day's millis lie strictly between its parsed start and end. For example,
     * an entry running from the 3rd to the 5th is kept on the 4th by the between test.
     */
    private ArrayList<ScheduleFormData> getScheduleFormDataList(long currentStartDate, List<ScheduleForms> mForms) {

        ArrayList<ScheduleFormData> list = new ArrayList<>();
        if(mForms!=null){
            for (ScheduleForms forms :mForms) {
                if (forms!=null&&forms.getFormDatas() != null) {
                    list.addAll(forms.getFormDatas());
                }
            }
        }

        String date = Utility.getDateDisplay(currentStartDate);

        ArrayList<ScheduleFormData> showList = new ArrayList<>();
        for (ScheduleFormData e : list) {
            boolean isSameStartTime = date.equals(e.getStartTime());
            boolean isSameEndTime = date.equals(e.getEndTime());

            if (isSameStartTime || isSameEndTime|| currentStartDate>Utility.getTimeFromString(e.getStartTime()) && currentStartDate< Utility.getTimeFromString(e.getEndTime())) {
                showList.add(e);
            }
        }
        return showList;
    }

    /**
     * Uses an empty user id, which onCreate replaces with the logged-in user, and sets
     * isNeedRemember to true, so initialize does not start a load by itself.
     */
    public static ScheduleFragment newInstance() {
        return newInstance("", true);
    }

    public static ScheduleFragment newInstance(String userId, boolean isNeedRemember) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SCHEDULE_USERID, userId);
        args.putBoolean(EXTRA_SCHEDULE_IS_NEED_REMEMBER, isNeedRemember);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered from onCreate to onDestroy. Create, update and delete actions reload the month
     * and its markers. The filter action saves the chosen employees, departments and modules as
     * comma-joined strings, and a missing extra is sent as an empty string.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && (action.equals("ACTION_SCHEDULE_UPDATE")
                    || action.equals("ACTION_SCHEDULE_CREATE")
                    || action.equals("ACTION_SCHEDULE_DELETE"))) {
                isAllLoad = true;
                refreshData();
            }
            if (action != null && action.equals("com.zalmevel.teams.action.ACTION_UPDATE_SCHEDULE_FILTER_CONDITION")) {
                if (null != mScheduleManage) {
                    // 保存筛选项目
                    ArrayList<String> employeeIds = intent.getStringArrayListExtra("employeeIds");
                    ArrayList<String> deptIds = intent.getStringArrayListExtra("deptIds");
                    ArrayList<String> showModuleList = intent.getStringArrayListExtra("showModules");

                    mScheduleManage.updateCalendarCondition(ScheduleManagerCallback.getCallbackId(),
                            employeeIds != null ? TextUtils.join(",", employeeIds) : "",
                            deptIds != null ? TextUtils.join(",", deptIds) : "",
                            showModuleList != null ? TextUtils.join(",", showModuleList) : "");
                }
            }
        }
    };
    /**
     * Comma-separated department ids from the last filter, sent with the user request and to
     * weekView.
     */
    private String mDeptIds = "";
    /**
     * True only when refreshTitle found no selected users; while it is false, the home button goes
     * back.
     */
    private boolean isMain = true;
    /**
     * When true, refreshData also requests day markers and reloadData also redraws them. It is set
     * on a month change, a delete, a broadcast, a filter and a reset.
     */
    private boolean isAllLoad = false;
    private boolean isFromTargetSchedule;
    /**
     * Comma-separated module names that drive both the requests and the title. onCreate sets it to
     * "calendar", and schedulesFilter and target replies replace it.
     */
    private String showModules;
    private boolean isNeedRemember;
    /**
     * Tracks hidden state from onHiddenChanged, so onResume only refreshes the action bar and data
     * while the fragment is shown.
     */
    private boolean isShowing = true;

    /**
     * Seeds the user list with the argument id or, when that is empty, the logged-in user. The
     * receiver is registered here, so it stays active while the view is destroyed and recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = "";
        if (getArguments() != null) {
            userId = getArguments().getString(EXTRA_SCHEDULE_USERID);
        }

        isNeedRemember = getArguments() != null && getArguments().getBoolean(
                EXTRA_SCHEDULE_IS_NEED_REMEMBER);

        if (TextUtils.isEmpty(userId)) {
            userId = SharedPreferencesUtil.getLoginUserId(mContext);
        }
        mSelectedUserIds = new ArrayList<>();
        showModules="calendar";
        mSelectedUserIds.add(userId);
        register();
    }


    /**
     * The inflated view is kept and reused across view recreation. It is detached from its
     * previous parent first, because a View can belong to only one parent.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_schedule, container, false);
        initView();
        return contentView;
    }

    /**
     * Opens the schedule editor for the selected day, with hour arguments 8 and 18 for start and
     * end, animated from the FAB.
     */
    private void createSchedule(){
        if (mFabCreateSchedule != null) {
            Intent intent = new Intent(getActivity(), ScheduleCreatandDetailActivity.class);
            intent.putExtra("EXTRA_AGENDA_CREATE_STARTDATE",
                    Utility.getSpecificTimestamp(mSelectDate, 8, 0, 0));
            intent.putExtra("EXTRA_AGENDA_CREATE_ENDDATE",
                    Utility.getSpecificTimestamp(mSelectDate, 18, 0, 0));
            OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(), intent, mFabCreateSchedule);
        }
    }
    /**
     * Opens task creation owned by the logged-in user, marked as coming from this screen. Start
     * and end both use hour 0 of the selected day.
     */
    private void createTask(){
        if (mFabCreateTask != null) {
            Intent intent = new Intent(getActivity(), CreateTaskActivity.class);
            intent.putExtra("EXTRA_TASK_BELONGTO", SharedPreferencesUtil.getLoginUserId(mContext));
            intent.putExtra("IS_FROM_SCHEDULE", true);
            intent.putExtra("IS_FROM_SCHEDULE_CREATE", true);
            intent.putExtra("EXTRA_TASK_CREATE_STARTDATE",
                    Utility.getSpecificTimestamp(mSelectDate, 0, 0, 0));
            intent.putExtra("EXTRA_TASK_CREATE_ENDDATE", Utility.getSpecificTimestamp(mSelectDate, 0, 0, 0));

            OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(), intent, mFabCreateTask);
        }
    }
    /**
     * Opens the reminder target picker. No date is passed.
     */
    private void createReminder(){
        if (mFabCreateReminder != null) {
            Intent intent = new Intent(getActivity(), CreateContactRemindSelectActivity.class);
            OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(), intent, mFabCreateReminder);
        }
    }
    /**
     * The filter menu is inflated only outside target mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(!isFromTargetSchedule){
            inflater.inflate(R.menu.menu_common_filter, menu);
        }
    }

    /**
     * Binds views and sets FAB visibility from module switches. In target mode it also registers
     * the refresh receiver, shows the bottom bar and wires its type, create, switch and related
     * buttons. The type label is looked up inside monthDayView rather than the root view.
     */
    private void initView() {
        monthDayView = (MonthCalendatPager) contentView.findViewById(R.id.month_day_view);
        weekView = (ScheduleWeekView) contentView.findViewById(R.id.weekview);

        mTypeSelectTextView = (TextView) monthDayView.findViewById(R.id.target_schedule_select_type);

        LinearLayout mButtomLayout = (LinearLayout) contentView
                .findViewById(R.id.target_schedule_bottom_linearlayout);
        RelativeLayout mCreateLayout = (RelativeLayout) contentView
                .findViewById(R.id.target_schedule_create);
        RelativeLayout mSwitchLayout = (RelativeLayout) contentView
                .findViewById(R.id.target_schedule_switch);
        mSwitchTextView = (TextView) contentView.findViewById(R.id.target_schedule_switch_textview);
        RelativeLayout mReleteLayout = (RelativeLayout) contentView
                .findViewById(R.id.target_schedule_relate);

        mFabsMenu = (FABsMenu) contentView.findViewById(R.id.fabs_menu);
        mFabCreateSchedule = (TitleFAB) contentView.findViewById(R.id.fab_create_schedule);
        mFabCreateTask = (TitleFAB) contentView.findViewById(R.id.fab_create_task);
        mFabCreateReminder = (TitleFAB) contentView.findViewById(R.id.fab_create_reminder);

        // Initial visibility from the module switches alone; onReturnScheduleSetting later
        // replaces it using the server settings.
        if (!Utility.isModuleDisabled(Module.task)) {
            mFabCreateTask.setVisibility(View.VISIBLE);
        } else {
            mFabCreateTask.setVisibility(View.GONE);
        }

        if (Utility.isModuleDisabled(Module.customer) && Utility.isModuleDisabled(Module.saleChance) && Utility.isModuleDisabled(Module.contact)) {
            mFabCreateReminder.setVisibility(View.GONE);
        } else {
            mFabCreateReminder.setVisibility(View.VISIBLE);
        }

        // Target mode starts with only calendar selected. The refresh receiver registered here is
        // unregistered in unRegister under the same flag, so the flag must not change in between.
        if (isFromTargetSchedule) {

            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("refresh_salechange_or_calendar");
            mContext.registerReceiver(mRefreshTargetScheduleListReceiver, mIntentFilter);

            mButtomLayout.setVisibility(View.VISIBLE);
            mTypeSelectTextView.setVisibility(View.VISIBLE);
            mAgendaSearchModuleList.clear();
            mAgendaSearchModuleList.add("calendar");
            mTypeSelectTextView.setText(mContext.getResources().getString(
                    R.string.schedule_title_schedule));
            mTypeSelectTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder selectType = new AlertDialog.Builder(mContext);
                    selectType.setTitle(R.string.target_schedule_select_type);
                    selectType.setMultiChoiceItems(
                            getResources().getStringArray(R.array.target_schedule_select_search_type),
                            typeIsChecked,
                            new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                                    // Maps dialog rows 0, 1 and 2 to calendar, task and
                                    // contactRemind. The contains checks keep the list free of
                                    // duplicates.
                                    if (which == 0) {
                                        if (isChecked) {
                                            if (!mAgendaSearchModuleList.contains("calendar")) {
                                                mAgendaSearchModuleList.add("calendar");
                                            }
                                        }
                                        if (!isChecked) {
                                            if (mAgendaSearchModuleList.contains("calendar")) {
                                                mAgendaSearchModuleList.remove("calendar");
                                            }
                                        }
                                    }
                                    if (which == 1) {
                                        if (isChecked) {
                                            if (!mAgendaSearchModuleList.contains("task")) {
                                                mAgendaSearchModuleList.add("task");
                                            }
                                        }
                                        if (!isChecked) {
                                            if (mAgendaSearchModuleList.contains("task")) {
                                                mAgendaSearchModuleList.remove("task");
                                            }
                                        }
                                    }
                                    if (which == 2) {
                                        if (isChecked) {
                                            if (!mAgendaSearchModuleList
                                                    .contains("contactRemind")) {
                                                mAgendaSearchModuleList.add("contactRemind");
                                            }
                                        }

                                        if (!isChecked) {
                                            if (mAgendaSearchModuleList.contains("contactRemind")) {
                                                mAgendaSearchModuleList.remove("contactRemind");
                                            }
                                        }
                                    }
                                    // Keeps the shared array matching what the dialog shows, so
                                    // the next dialog opens with these checks.
                                    if (which >= 0) {
                                        typeIsChecked[which] = isChecked;
                                    }
                                }
                            });
                    // OK applies the choices: it rewrites the type label and reloads with the new
                    // module list.
                    selectType.setPositiveButton(getResourcesString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    refreshTopTitle();
                                    refreshData();
                                    dialog.dismiss();
                                }
                            });
                    // Cancel only closes the dialog. The list and array changes made by each tap
                    // stay and are used by the next load.
                    selectType.setNegativeButton(
                            getResourcesString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    selectType.show();
                }
            });
            // 创建
            mCreateLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Creates a schedule linked to the target through link_module mainline and the
                    // target id, from hour 8 to hour 18 of the selected day.
                    Intent intent = new Intent(mContext, ScheduleCreatandDetailActivity.class);
                    intent.putExtra("isFromPopCreate", true);
                    intent.putExtra("link_module", "mainline");
                    intent.putExtra("link_module_id", mTargetId);
                    intent.putExtra("EXTRA_AGENDA_CREATE_STARTDATE",
                            Utility.getSpecificTimestamp(mSelectDate, 8, 0, 0));
                    intent.putExtra("EXTRA_AGENDA_CREATE_ENDDATE",
                            Utility.getSpecificTimestamp(mSelectDate, 18, 0, 0));
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_bottom_in,
                                R.anim.animation_bottom_out);
                    }
                }
            });

            // 切换
            mSwitchLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder switchBylist = new AlertDialog.Builder(mContext);
                    switchBylist.setTitle(R.string.filt_is_has_read);
                    // The chosen row is stored right away, so a later Cancel still keeps it as the
                    // preselection of the next dialog.
                    switchBylist.setSingleChoiceItems(
                            getResources().getStringArray(R.array.target_schedule_two_view), mDialogSelectedIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialogSelectedIndex = which;
                                }
                            });
                    switchBylist.setPositiveButton(getResourcesString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choice 0 swaps this fragment in R.id.framelayout for the
                                    // list fragment of the same target; any other choice only
                                    // closes the dialog.
                                    if (mDialogSelectedIndex == 0) {
                                        mSwitchTextView.setText(mContext.getResources().getString(
                                                R.string.target_schedule_list_view));
                                        FragmentManager fragmentManager = getFragmentManager();
                                        if (fragmentManager != null) {
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            WorkTargetItemsFragment scheduleListFragment
                                                    = WorkTargetItemsFragment
                                                    .newInstance(mTargetId, Module.calendar);
                                            fragmentTransaction.replace(R.id.framelayout,
                                                    scheduleListFragment);
                                            fragmentTransaction.commit();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                    switchBylist.setNegativeButton(
                            getResourcesString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    switchBylist.show();
                }
            });
            // 相关
            mReleteLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 获取列表id
                    ArrayList<String> listIds = new ArrayList<>();
                    // Builds the picker preselection from mListSchedule plus the ids saved by the
                    // last pick, without duplicates. When mListSchedule is empty nothing is
                    // preselected, even if earlier picks exist.
                    if (mListSchedule != null && mListSchedule.size() > 0) {
                        for (Schedule schedule : mListSchedule) {
                            if (!listIds.contains(schedule.getId())) {
                                listIds.add(schedule.getId());
                            }
                        }

                        if (mNewScheduleIds != null && mNewScheduleIds.size() > 0) {
                            for (int i = 0; i < mNewScheduleIds.size(); i++) {
                                if (!listIds.contains(mNewScheduleIds.get(i))) {
                                    listIds.add(mNewScheduleIds.get(i));
                                }
                            }
                        }
                    }

                    Intent intent = new Intent(mContext, CommonSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MODULE", Module.calendar);
                    // SELECTED_IDS is sent only when non-empty, so the picker receives no key when
                    // there is nothing to preselect.
                    if (listIds.size() > 0) {
                        bundle.putSerializable("SELECTED_IDS", listIds);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent,
                            REQUEST_CODE_ADD_RELEVANT);
                }
            });
        }
        // The FAB listener is bound in both modes. In target mode the schedule FAB is hidden, and
        // new schedules come from the bottom create button.
        mFabCreateSchedule.setOnClickListener(mFabMenuOnClickListener);
        mFabCreateTask.setOnClickListener(mFabMenuOnClickListener);
        mFabCreateReminder.setOnClickListener(mFabMenuOnClickListener);
        if (isFromTargetSchedule) {
            mFabCreateSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the type label from the module list. Zero entries show the select prompt and three show
     * all names. For two or one entry the label is picked by membership, so the order of the list
     * does not matter; for example calendar plus contactRemind gives schedule/contact remind.
     */
    private void refreshTopTitle() {
        if (mAgendaSearchModuleList.size() > 0) {
            LogUtil.i("onClick", TextUtils.join(",", mAgendaSearchModuleList));
        }

        if (mAgendaSearchModuleList.size() == 0) {
            mTypeSelectTextView
                    .setText(mContext.getResources().getString(
                            R.string.target_schedule_select_type));
        }
        if (mAgendaSearchModuleList.size() == 3) {
            mTypeSelectTextView.setText(mContext.getResources().getString(
                    R.string.schedule_title_schedule)
                    + "/"
                    + mContext.getResources().getString(R.string.schedule_title_task)
                    + "/"
                    + mContext.getResources().getString(R.string.schedule_title_contact_remind));
        }
        if (mAgendaSearchModuleList.size() == 2) {
            if (mAgendaSearchModuleList.contains("calendar")
                    && mAgendaSearchModuleList.contains("task")) {
                mTypeSelectTextView.setText(mContext.getResources().getString(
                        R.string.schedule_title_schedule)
                        + "/"
                        + mContext.getResources().getString(R.string.schedule_title_task));
            }
            if (mAgendaSearchModuleList.contains("calendar")
                    && mAgendaSearchModuleList.contains("contactRemind")) {
                mTypeSelectTextView.setText(mContext.getResources().getString(
                        R.string.schedule_title_schedule)
                        + "/"
                        + mContext.getResources().getString(R.string.schedule_title_contact_remind));
            }
            if (mAgendaSearchModuleList.contains("task")
                    && mAgendaSearchModuleList.contains("contactRemind")) {
                mTypeSelectTextView.setText(mContext.getResources().getString(
                        R.string.schedule_title_task)
                        + "/"
                        + mContext.getResources().getString(R.string.schedule_title_contact_remind));
            }
        }
        if (mAgendaSearchModuleList.size() == 1) {
            if (mAgendaSearchModuleList.contains("task")) {
                mTypeSelectTextView.setText(mContext.getResources().getString(
                        R.string.schedule_title_task));
            }
            if (mAgendaSearchModuleList.contains("calendar")) {
                mTypeSelectTextView.setText(mContext.getResources().getString(
                        R.string.schedule_title_schedule));
            }
            if (mAgendaSearchModuleList.contains("contactRemind")) {
                mTypeSelectTextView.setText(mContext.getResources().getString(
                        R.string.schedule_title_contact_remind));
            }
        }
    }


    /**
     * The host activity must implement IFilterMenuListener; otherwise this throws a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFilterCallback = (IFilterMenuListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }
    }

    /**
     * The isContentViewLoaded guard makes listener registration, initialize, bindEvents and the
     * toolbar setup run once per fragment, even though the view can be recreated. The out-user tip
     * dialog is checked on every view creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isContentViewLoaded) {
            mScheduleManage = ScheduleManage.getInstance(mContext);
            mScheduleManage.regScheduleManageListener(ScheduleManagerCallback);
            mEmployeeManage = EmployeeManage.getInstance(mContext);
            mMainlineManage = MainlineManage.getInstance(mContext);
            mMainlineManage.regMainlineManageListener(mainLineCallBack);
            mTaskManage = TaskManage.getInstance(mContext);
            mTaskManage.regTaskManageListener(taskManageCallback);
            mContactRemindManage = ContactRemindManage.getInstance(mContext);
            mContactRemindManage.regStreamManageListener(contactremindManageCallback);
            isContentViewLoaded = true;

            initialize();
            bindEvents();
            refreshToolbar();
        }
        AlertDialog contactDialog = Utility.showOutUserTipDialog(mContext, Module.calendar);
        if (contactDialog != null) {
            contactDialog.show();
        }
    }

    /**
     * Sets the month window to the current month. For a 30-day month, startTime is the 1st at
     * 00:00:00.000 and endTime is the 30th at 23:59:59.000.
     */
    private void initialize() {
        mSelectDate = Calendar.getInstance().getTimeInMillis();
        mPreviousDate = Calendar.getInstance().getTimeInMillis();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        startTime = cal.getTimeInMillis();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        endTime = cal.getTimeInMillis();
        isAllLoad = true;

        // When isNeedRemember is set, or in target mode, no load starts here. Target mode loads
        // once onReturnConfig delivers a non-empty config.
        if (!isNeedRemember && !isFromTargetSchedule) {
            refreshData();
        }

        if (isFromTargetSchedule) {
            mScheduleManage.queryTargetOfAgendaConfig(ScheduleManagerCallback.getCallbackId(),
                    "mainline.agenda.showmodule");
        }
        // Free forms and schedule settings are requested in both modes; their callbacks fill the
        // filter choices and set FAB visibility.
        mScheduleManage.getScheduleFreeForm(ScheduleManagerCallback.getCallbackId());
        mScheduleManage.getScheduleSetting(ScheduleManagerCallback.getCallbackId());
    }

    /**
     * Wires the month view: header buttons, week and day selection, and item open and delete.
     */
    private void bindEvents() {
        monthDayView.setHeaderItemListener(new MonthCalendatPager.HeaderItemListener() {

            @Override
            public void onSearchClick(View v) {
                // Shows only a toast with the fixed text onSearchClick.
                Toast.makeText(mContext, "onSearchClick", Toast.LENGTH_SHORT).show();
            }

            // The new schedule's times are built from mSelectDate at hours 8 and 18. Target mode
            // links it to the target and slides it in from the bottom; otherwise the isAllDay flag
            // is passed and it slides in from the right.
            @Override
            public void onAddClick(long startDate, long endDate, boolean isAllDay) {
                if (isFromTargetSchedule) {
                    Intent intent = new Intent(mContext, ScheduleCreatandDetailActivity.class);
                    intent.putExtra("isFromPopCreate", true);
                    intent.putExtra("link_module", "mainline");
                    intent.putExtra("link_module_id", mTargetId);
                    intent.putExtra("EXTRA_AGENDA_CREATE_STARTDATE", Utility.getSpecificTimestamp(mSelectDate,8, 0, 0));
                    intent.putExtra("EXTRA_AGENDA_CREATE_ENDDATE", Utility.getSpecificTimestamp(mSelectDate,18,  0, 0));
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_bottom_in,
                                R.anim.animation_bottom_out);
                    }
                } else {
                    Intent intent = new Intent(mContext, ScheduleCreatandDetailActivity.class);
                    intent.putExtra("EXTRA_AGENDA_CREATE_ISALLDAY", isAllDay);
                    intent.putExtra("EXTRA_AGENDA_CREATE_STARTDATE", Utility.getSpecificTimestamp(mSelectDate,8, 0, 0));
                    intent.putExtra("EXTRA_AGENDA_CREATE_ENDDATE", Utility.getSpecificTimestamp(mSelectDate,18 , 0, 0));
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                }
            }

            @Override
            public void onDayListClick(View v) {
            }

            @Override
            public void onRefreshClick(View v) {

                // Reloads the current month and keeps the filter, because reset is false.
                onRefreshCalendarList(false);
            }
        });

        monthDayView.setMonthPagerDayandWeekListener(new MonthPagerDayandWeekListener() {

            // Moves the received Calendar one day forward in place, then shows the week view with
            // the current users, departments and modules.
            @Override
            public void onWeekSelectedListener(Calendar date) {
                date.add(Calendar.DAY_OF_MONTH, 1);
                weekView.showWeekView(mSelectedUserIds, mDeptIds, date, showModules);
            }

            // mSelectDate takes the picked day before the Calendar is changed, so it keeps the
            // clicked day. A month switch rebuilds the month window from the same object and
            // reloads along with the markers.
            @Override
            public void onDaySelectedListener(Calendar date, boolean isSwitchMonth) {
                isAllLoad = false;
                mSelectDate = date.getTimeInMillis();
                if (isSwitchMonth) {
                    mPreviousDate = date.getTimeInMillis();
                    isAllLoad = true;
                    date.set(Calendar.DAY_OF_MONTH, 1);
                    date.set(Calendar.HOUR_OF_DAY, 0);
                    date.set(Calendar.MINUTE, 0);
                    date.set(Calendar.SECOND, 0);
                    date.set(Calendar.MILLISECOND, 0);
                    startTime = date.getTimeInMillis();
                    date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
                    date.set(Calendar.HOUR_OF_DAY, 23);
                    date.set(Calendar.MINUTE, 59);
                    date.set(Calendar.SECOND, 59);
                    date.set(Calendar.MILLISECOND, 0);
                    endTime = date.getTimeInMillis();
                    refreshData();

                } else {
                    // 选中日期跨月时标记需要重新加载
                    Calendar previousCal = Calendar.getInstance();
                    // A pick in the current view that falls in another month sets isAllLoad, so
                    // the next refreshData also fetches markers for that month.
                    previousCal.setTimeInMillis(mPreviousDate);
                    if (date.get(Calendar.YEAR) != previousCal.get(Calendar.YEAR)
                            || date.get(Calendar.MONTH) != previousCal.get(Calendar.MONTH)) {
                        isAllLoad = true;
                        mPreviousDate = date.getTimeInMillis();
                    }

                    // Filters the cached month for the picked day without any request. Form data
                    // is filtered by getCurrentStartDate, the view's selected day at midnight,
                    // while the other three lists use mSelectDate.
                    ArrayList<Schedule> showSchedule = getShowSchedule(mSelectDate, mSchedules);
                    ArrayList<Task> showTask = getShowTasks(mSelectDate, mTasks);
                    ArrayList<ContactRemind> showContactRemind = getShowContactReminds(mSelectDate, mContactReminds);
                    ArrayList<ScheduleFormData> showFormDataList = getScheduleFormDataList(getCurrentStartDate(), mForms);


                    updateListData(showSchedule, showTask, showContactRemind,showFormDataList);
                }

            }

            @Override
            public void onItemClickListener(MonthViewItem monthViewItem) {
                // Opens the detail screen by module. A contact reminder opens only if it is found
                // in the cached month list, starting on tab 2 when its status is 1 and on tab 0
                // otherwise.
                if (monthViewItem.module == Module.task) {
                    OpenIntentUtilty.goTaskInfo(mContext, monthViewItem.id);
                } else if (monthViewItem.module == Module.calendar) {
                    OpenIntentUtilty.openSucheduleActivity(mContext, monthViewItem.id);
                } else if (monthViewItem.module == Module.contact) {

                    final ContactRemind mRemind = getContactRemindById(monthViewItem.id);
                    if (null != mRemind) {
                        Intent intent = new Intent(mContext, ContactRemaindDetailActivity.class);
                        intent.putExtra("EXTRA_CONTACT_OBJECT", mRemind);
                        intent.putExtra("IS_FROM_SCHEDULE", true);
                        if (null != mRemind.getCustomer()) {
                            intent.putExtra("EXTRA_CONTACT_CUSTOMER_ID",
                                    mRemind.getCustomer().getId());
                        }
                        intent.putExtra("EXTRA_CONTACT_POSITOIN",
                                mRemind.getStatus() == 1 ? 2 : 0);
                        startActivity(intent);
                    }
                }else if (monthViewItem.module ==Module.biaoge){
                    // Form-report items open a web page built from the host, the login user id,
                    // the item id and the session id. An empty item id gives an empty URL.
                    String  biaogeUrl = TextUtils.isEmpty(monthViewItem.id)?"":APIConst.getHost(mContext) + "mobile/formdatareport/" + mLoginUserId
                            + "/" + monthViewItem.id + "?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
                    OpenIntentUtilty.switchToH5Mode(mContext, biaogeUrl,
                            getString(R.string.str_data_report));
                }else {
                    OpenIntentUtilty.gotoEntityDetailActivity(mContext,monthViewItem.id,monthViewItem.module);

                }
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }

            // Shows a confirmation dialog whose text matches the item's module. For a task, the
            // creator query is sent at the same moment, so its answer normally arrives while the
            // dialog is still open.
            @Override
            public void onItemDeleteListener(final MonthViewItem monthViewItem) {
                if (null != monthViewItem) {

                    String mMessage;
                    if (Module.task == monthViewItem.module) {

                        mMessage = getString(R.string.message_delete_task);
                        isTaskCreatorSuper = false;
                         if (null != mTaskManage) {
                            mTaskManage.queryIsCreatorSuper(taskManageCallback.getCallbackId(), monthViewItem.id,mLoginUserId);
                       }
                    } else if (Module.calendar == monthViewItem.module) {

                        mMessage = getString(R.string.message_delete_schedule);
                    } else if (Module.contact == monthViewItem.module) {

                        mMessage = getString(R.string.message_delete_contactremind);
                    } else {
                        mMessage = getString(R.string.delete_yes_or_no);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.alertTitle)
                            .setMessage(mMessage)
                            .setPositiveButton(getString(R.string.delete),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            if (Module.task == monthViewItem.module) {
                                                // A task can be deleted with permission 31 or when
                                                // the creator query returned true. A schedule needs
                                                // exactly 31, and a contact reminder needs any value
                                                // above 1. Otherwise a no-permission message is
                                                // shown. Success callbacks reload the month.
                                                if (monthViewItem.permission == 31 || isTaskCreatorSuper) {
                                                    Task mTask = new Task();
                                                    mTask.setId(monthViewItem.id);
                                                    if (mTaskManage != null) {
                                                        mTaskManage.destroyTaskInfo(mTask);
                                                    }
                                                } else {
                                                    showMessage(getResources().getString(R.string.message_no_power_delete));
                                                }
                                            }else
                                                if (Module.calendar==monthViewItem.module) {
                                                if (monthViewItem.permission == 31) {
                                                    if (mScheduleManage != null) {
                                                        mScheduleManage.destroySchedule(monthViewItem.id);
                                                    }
                                                } else {
                                                    showMessage(getResources().getString(R.string.message_no_power_delete));
                                                }
                                            }else if (Module.contact ==monthViewItem.module) {
                                                if (monthViewItem.permission > 1) {

                                                    ContactRemind mRemind;
                                                        // Only the id is set; the delete call needs nothing
                                                        // more to identify the reminder.
                                                        mRemind = new ContactRemind();
                                                        mRemind.setId(monthViewItem.id);

                                                    if (mContactRemindManage != null) {

                                                        mContactRemindManage.deleteContactRemind(
                                                                contactremindManageCallback.getCallbackId(),
                                                                mRemind);
                                                    }
                                                } else {
                                                    showMessage(getResources().getString(R.string.message_no_power_delete));
                                                }
                                            }
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                        }
                                    });
                    builder.show();
                }
            }

            @Override
            public void onSwipeOpen() {

            }

            @Override
            public void onSwipeClose() {

            }

        });
    }

    /**
     * Online, this always requests the month list, and it adds the marker window when isAllLoad is
     * set. If the selected day is the 10th of month M, the window runs from the 25th of M-1 at
     * midnight to the 12th of M+1 at midnight. The month is shifted before the day is set, so a
     * 31st first clamps and then becomes the 25th. Offline it reads local data instead.
     */
    private void refreshData() {
        if (Utility.isNetworkConnected(mContext)) {

            getServerSchedules();
            if (isAllLoad) {
                Calendar startCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();
                startCal.setTimeInMillis(mSelectDate);
                startCal.add(Calendar.MONTH, -1);
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                endCal.setTimeInMillis(mSelectDate);
                endCal.add(Calendar.MONTH, 1);
                endCal.set(Calendar.HOUR_OF_DAY, 0);
                endCal.set(Calendar.MINUTE, 0);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                startCal.set(Calendar.DAY_OF_MONTH, 25);
                endCal.set(Calendar.DAY_OF_MONTH, 12);
                startDate = startCal.getTimeInMillis();
                endDate = endCal.getTimeInMillis();

                getServerDays(mSelectedUserIds, startDate, endDate);
            }

        } else {
            reloadData();
        }
    }

    /**
     * While shown, this resets the view and reloads when more than 30 minutes have passed since
     * the stored refresh time. For example, 45 minutes gives 45 > 30, which triggers a reset. The
     * minutes are rounded down by integer division.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShowing) {
            setActionbar();
            long lastRefreshTime = SharedPreferencesUtil.getLong(mContext,
                    "KEY_SCHEDULE_REFRESH_TIME");

            long time = (System.currentTimeMillis() - lastRefreshTime) / 1000 / 60;

            if (time > 30) {
                onRefreshCalendarList(true);
            }
        }
    }

    /**
     * Keeps schedules that touch the given day. A schedule matches when its start or end display
     * date equals the day, or when the day's millis lie strictly between start and end, which
     * covers the middle days of a schedule spanning several days. A null list gives an empty
     * result.
     */
    private ArrayList<Schedule> getShowSchedule(long currentStartDate, ArrayList<Schedule> list) {
        String date = Utility.getDateDisplay(currentStartDate);
        ArrayList<Schedule> showList = new ArrayList<>();
        if (list != null) {
            for (Schedule e : list) {
                boolean isSameStartTime = date.equals(Utility.getDateDisplay(e.getStart()));
                boolean isSameEndTime = date.equals(Utility.getDateDisplay(e.getEnd()));

                if (isSameStartTime || isSameEndTime || currentStartDate > e.getStart() && currentStartDate < e.getEnd()) {
                    showList.add(e);
                }
            }
        }
        return showList;
    }

    /**
     * Keeps tasks whose due date shows the same display date as the given day. An empty display
     * string matches nothing.
     */
    private ArrayList<Task> getShowTasks(long currentStartDate, List<Task> list) {
        ArrayList<Task> showList = new ArrayList<>();

        if (list != null) {
            for (Task e : list) {
                String date = Utility.getDateDisplay(currentStartDate);
                if(!TextUtils.isEmpty(date)) {
                    if (date.equals(Utility.getDateDisplay(e.getDueDate()))
                    ) {
                        showList.add(e);
                    }
                }
            }
        }
        return showList;
    }

    /**
     * A reminder with status 1 is placed on its real contact day; any other status uses its
     * planned contact time.
     */
    private ArrayList<ContactRemind> getShowContactReminds(long currentStartDate, List<ContactRemind> list) {
        ArrayList<ContactRemind> showList = new ArrayList<>();

        if (list != null) {
            for (ContactRemind remind : list) {
                String date = Utility.getDateDisplay(currentStartDate);

                if (remind.getStatus() == 1) {
                    if (!TextUtils.isEmpty(date) && date.equals(Utility.getDateDisplay(remind.getRealContactTime()))) {
                        showList.add(remind);
                    }
                } else {
                    if (!TextUtils.isEmpty(date) && date.equals(Utility.getDateDisplay(remind.getContactTime()))) {
                        showList.add(remind);
                    }
                }
            }
        }
        return showList;
    }

    /**
     * Builds MonthViewItem objects inside the Func0 passed to RxAsyncUtil, and the Action1 hands
     * them to monthDayView. Schedule creators and task managers are swapped for the locally loaded
     * employee record before conversion, so every item must carry a creator or manager with an id.
     */
    private void updateListData(final ArrayList<Schedule> showSchedule, final List<Task> showTask,
                                final List<ContactRemind> showContactRemind,
                                final ArrayList<ScheduleFormData> showFormDataList) {
        RxAsyncUtil.run(new Func0<List<MonthViewItem>>() {
            @Override
            public List<MonthViewItem> call() {
                List<MonthViewItem> list = new ArrayList<>();
                for (Schedule e : showSchedule) {
                    EmployeeInfo creator = mEmployeeManage.loadUser(e.getCreator().getId());
                    e.setCreator(creator);
                    list.add(MonthViewItem.parseSchedule2MonthViewItem(e));
                }
                for (Task e : showTask) {
                    EmployeeInfo user = mEmployeeManage.loadUser(e.getManager().getId());
                    e.setManager(user);
                    list.add(MonthViewItem.parseTask2MonthViewItem(e));
                }
                list.addAll(MonthViewItem.parseContactReminds2MonthViewItems(showContactRemind));
                list.addAll(MonthViewItem.parseScheduleFormData2MonthViewItems(showFormDataList));
                return list;
            }
               }, new Action1<List<MonthViewItem>>() {
                    @Override
                    public void call(List<MonthViewItem> list) {
                        // mSelectDate is read when the result arrives, not when the work started.
                        monthDayView.setListData(list, mSelectDate, showModules);
                    }
                }
        );
    }

    /**
     * Shows the support action bar, resets the title bar mode and rebuilds the title. The help
     * link is shown only outside target mode.
     */
    private void setActionbar() {
        

        if(!getSupportActionBar().isShowing()){
                getSupportActionBar().show();
        }
        setDropDownTitleTypeView(false);
        showNavigationActionBarEnable(false);

        // A copy is passed because refreshTitle clears this.mSelectedUserIds before reading its
        // argument; passing the field itself would leave it empty.
        refreshTitle(new ArrayList<>(mSelectedUserIds));

        if(!isFromTargetSchedule) {
            showHelpLink(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                    webViewIntent.putExtra("EXTRA_URL",
                            APIConst.getTopHelpUrl(getActivity()) + "app-guide/app-agenda.html");
                    webViewIntent.putExtra("TITLE", getResources().getString(R.string.help));
                    startActivity(webViewIntent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                }
            });
        }
    }

    /**
     * Unregisters every listener that onViewCreated registered, plus the broadcast receivers. Null
     * checks cover a fragment whose view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScheduleManage != null) {
            mScheduleManage.unRegScheduleManageListener(ScheduleManagerCallback);
        }
        if (mMainlineManage != null) {
            mMainlineManage.unRegMainlineManageListener(mainLineCallBack);
        }
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(taskManageCallback);
        }
        if (mContactRemindManage != null) {
            mContactRemindManage.unRegStreamManageListener(contactremindManageCallback);
        }
        unRegister();
    }

    /**
     * 重新加载本地数据
     */
    private void reloadData() {

        // Offline path: loads the month from local storage for the same users, window and modules.
        // Only schedules and tasks become list items. Markers are redrawn only when isAllLoad is
        // set, and a null result clears the list.
        showProgressDialog(true);
        // The subscription is added to compositeSubscription instead of being held alone.
        compositeSubscription.add(
                mScheduleManage.rxLoadScheduleDays(mSelectedUserIds, startTime, endTime, isAllLoad,showModules).subscribe(new Subscriber<Schdule_Days>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showProgressDialog(false);
                    }

                    @Override
                    public void onNext(Schdule_Days schdule_days) {
                        showProgressDialog(false);
                        if (schdule_days != null) {
                            if (monthDayView != null && schdule_days.getSchedules() != null) {
                                List<MonthViewItem> list = new ArrayList<>();
                                list.addAll(MonthViewItem.parseSchedules2MonthViewItems(schdule_days.getSchedules()));
                                list.addAll(MonthViewItem.parseTasks2MonthViewItems(schdule_days.getTasks()));
                                monthDayView.setListData(list, mSelectDate, showModules);
                                monthDayView.notifyDataSetChanged();
                            }
                            if (isAllLoad && monthDayView != null) {
                                List<Long> temNixoDates = schdule_days.getDays();
                                if (temNixoDates != null && !temNixoDates.isEmpty()) {
                                    ArrayList<Calendar> calendars = new ArrayList<>();
                                    for (int i = 0; i < temNixoDates.size(); i++) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(temNixoDates.get(i));
                                        calendars.add(calendar);
                                    }
                                    monthDayView.setHasDataCalendar(calendars);
                                } else {
                                    monthDayView.setHasDataCalendar(null);
                                }
                            }
                        } else {
                            if (monthDayView != null) {
                                monthDayView.setListData(null, mSelectDate, showModules);
                                monthDayView.notifyDataSetChanged();
                            }
                        }
                    }
                })
        );
    }

    /**
     * 服务端获取日程
     */
    private void getServerSchedules() {
        // Target mode asks for items linked to the target, limited to the checked modules, or
        // sends an empty module string when none is checked. Otherwise it requests the selected
        // users and departments for showModules.
        showProgressDialog(true);
        if (isFromTargetSchedule) {
            if (mAgendaSearchModuleList.size() > 0) {
                mScheduleManage.linkAgendaForCalendar(ScheduleManagerCallback.getCallbackId(),
                        mTargetId, startTime, endTime, TextUtils.join(",", mAgendaSearchModuleList));
            } else {
                mScheduleManage.linkAgendaForCalendar(ScheduleManagerCallback.getCallbackId(),
                        mTargetId, startTime, endTime, "");
            }

        } else {
            mScheduleManage.getMultiUserSchedules(ScheduleManagerCallback.getCallbackId(), mDeptIds,mSelectedUserIds, startTime,
                    endTime, showModules);
        }
    }

    /**
     * 服务端获取有数据的日期
     */
    private void getServerDays(List<String> userIds, long startDate, long endDate) {
        // Both modes use the same call; target mode sends the checked module list, and the user
        // view sends showModules.
        if (isFromTargetSchedule) {
            mScheduleManage.getMultiCalendarsByBetweenDate(ScheduleManagerCallback.getCallbackId(), startDate,
                    endDate, userIds, TextUtils.join(",", mAgendaSearchModuleList), mTargetId);
        } else {
            mScheduleManage.getMultiCalendarsByBetweenDate(ScheduleManagerCallback.getCallbackId(), startDate,
                    endDate, userIds, this.showModules, mTargetId);
        }
    }

    /**
     * Paired with unRegister in onDestroy; registering twice without unregistering would deliver
     * each broadcast twice.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SCHEDULE_CREATE");
        intentFilter.addAction("ACTION_SCHEDULE_DELETE");
        intentFilter.addAction("ACTION_SCHEDULE_UPDATE");
        intentFilter.addAction("com.zalmevel.teams.action.ACTION_UPDATE_SCHEDULE_FILTER_CONDITION");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unRegister() {
        mContext.unregisterReceiver(mReceiver);

        if (isFromTargetSchedule) {
            mContext.unregisterReceiver(mRefreshTargetScheduleListReceiver);
        }

    }

    /**
     * Mirrors onResume for show and hide inside the same activity. Hiding also drops any progress
     * dialog, and showing repeats the 30-minute refresh check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            showProgressDialog(false);
            isShowing = false;
        } else {
            isShowing = true;
            setActionbar();
            long lastRefreshTime = SharedPreferencesUtil.getLong(mContext,
                    "KEY_SCHEDULE_REFRESH_TIME");

            long time = (System.currentTimeMillis() - lastRefreshTime) / 1000 / 60;

            if (time > 30) {
                onRefreshCalendarList(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The home item goes back only when a user other than the logged-in user is selected; the
        // super call runs in every case.
        if (itemId == android.R.id.home && !isMain) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the given ids into the field, defaulting to the logged-in user when the list is
     * empty, and builds the title from a user part and a module part. Another single user's name
     * is loaded in the background, so the title is first set without it and set again when the
     * name arrives.
     */
    private void refreshTitle(final List<String> mSelectedUserIds) {
        String title = "";
        isMain = false;
        String loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        final String[] title2 = new String[] {
            getResources().getString(R.string.schedule_title_my)
        };
        final String[] titleSuffix = new String[] {
            ""
        };

        if (mSelectedUserIds != null && !mSelectedUserIds.isEmpty()) {
            if (mSelectedUserIds.size() == 1) {
                final String mFinallyUserId = mSelectedUserIds.get(0);
                if (!TextUtils.isEmpty(mFinallyUserId)) {
                    if (loginUserId.equals(mFinallyUserId)) {
                        // Writes into the field, not the argument, which is why callers pass a
                        // copy of the field.
                        this.mSelectedUserIds.clear();
                        this.mSelectedUserIds.add(loginUserId);
                    } else {
                        this.mSelectedUserIds.clear();
                        this.mSelectedUserIds.add(mFinallyUserId);
                        if (mFinallyUserId.equals("all")) {
                            title2[0] = getResources().getString(
                                    R.string.schedule_title_sbs,
                                    getResources().getString(R.string.all_user));
                        } else {
                            // 查询用户名
                            RxAsyncUtil.run(new Func0<EmployeeInfo>() {
                                        // The result callback reads titleSuffix, which is filled
                                        // only after this call has been started. The title it sets
                                        // therefore includes the module part.
                                        @Override
                                        public EmployeeInfo call() {
                                            return mEmployeeManage.loadUser(mFinallyUserId);
                                        }
                                    }, new Action1<EmployeeInfo>() {
                                        @Override
                                        public void call(EmployeeInfo employeeInfo) {
                                            if (employeeInfo != null) {
                                                title2[0] = getResources().getString(R.string.schedule_title_sbs, employeeInfo.getUsername());
                                                if (!isFromTargetSchedule) {
                                                    setCustomTitle(title2[0] + titleSuffix[0]);
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
            } else {
                this.mSelectedUserIds.clear();
                this.mSelectedUserIds.addAll(mSelectedUserIds);
                title2[0] = getResources().getString(R.string.schedule_title_multipul);
            }
        } else {
            this.mSelectedUserIds.clear();
            this.mSelectedUserIds.add(loginUserId);
            isMain = true;
        }
        String mtitle3 = "";
        String mtitle4 = "";
        // The module part is chosen from the number of comma-separated names and which ones are
        // missing. For example "calendar,task" has two entries, lacks contactRemind, and becomes
        // the joined schedule and task names.
        String[] showModuleArray = showModules.split(",");
        if (showModuleArray.length == 1) {
            if (showModules.contains("calendar")) {
                mtitle3 = getResources().getString(R.string.schedule_title_schedule);
            } else if (showModules.contains("task")) {
                mtitle3 = getResources().getString(R.string.schedule_title_task);
            } else if (showModules.contains("contactRemind")) {
                mtitle3 = getResources().getString(R.string.schedule_title_contact_remind);
            }
        } else if (showModuleArray.length == 2) {
            if (!showModules.contains("calendar")) {
                mtitle3 = getResources()
                        .getString(
                                R.string.schedule_title_join2,
                                getResources().getString(R.string.schedule_title_task),
                                getResources().getString(R.string.schedule_title_contact_remind));
            } else if (!showModules.contains("task")) {
                mtitle3 = getResources().getString(
                        R.string.schedule_title_join2,
                                getResources().getString(R.string.schedule_title_schedule),
                                getResources().getString(R.string.schedule_title_contact_remind));
            } else if (!showModules.contains("contactRemind")) {
                mtitle3 = getResources().getString(
                        R.string.schedule_title_join2,
                                getResources().getString(R.string.schedule_title_schedule),
                                getResources().getString(R.string.schedule_title_task));
            }
        } else if (showModuleArray.length == 3) {
            mtitle3 = getResources().getString(
                    R.string.schedule_title_join1,
                    getResources().getString(R.string.schedule_title_schedule),
                    getResources().getString(R.string.schedule_title_task),
                    getResources().getString(R.string.schedule_title_contact_remind));
        }
        title = title2[0] + mtitle3 + mtitle4;
        titleSuffix[0] = mtitle3 + mtitle4;
        setCustomTitle(title);

        // 对日程
        if (isFromTargetSchedule) {
            // In target mode the fixed target title replaces whatever was just set, and the async
            // name callback skips its update.
            setCustomTitle(getString(R.string.mainline_menu_schedule));
        }
    }

    /**
     * Applies a filter from the host: modules, departments and users, with empty ids removed
     * first. The first call outside target mode fetches the saved condition instead of loading,
     * and every later call reloads directly.
     */
    public void schedulesFilter(List<String> mUserOrDeptIds, String mDeptIds, String moduleNames) {

        this.showModules = moduleNames;
        this.mDeptIds=mDeptIds;
        removeEmptyString(mUserOrDeptIds);
        refreshTitle(mUserOrDeptIds);
        weekView.setQueryParams(mSelectedUserIds, mDeptIds, moduleNames);
        isAllLoad = true;
        if (!isFromTargetSchedule) {
            if (isInvokeQueryCalendarCondition) {
                refreshData();
            } else {
                mScheduleManage.queryCalendarCondition(ScheduleManagerCallback.getCallbackId());
                isInvokeQueryCalendarCondition = true;
            }
        } else {
            refreshData();
        }
    }

    /**
     * 刷新
     */
    private void onRefreshCalendarList(boolean reset) {
        // Stores the refresh time read by onResume and onHiddenChanged. With reset it returns to
        // the current month, only the logged-in user, today's date and the month view, and tells
        // the host to clear its filter, all before the reload.
        SharedPreferencesUtil.saveData(mContext, "KEY_SCHEDULE_REFRESH_TIME",
                System.currentTimeMillis());
        if (reset) {
            Calendar nowDate = Calendar.getInstance();
            nowDate.set(Calendar.HOUR_OF_DAY, 0);
            nowDate.set(Calendar.MINUTE, 0);
            nowDate.set(Calendar.SECOND, 0);
            nowDate.set(Calendar.MILLISECOND, 0);
            nowDate.set(Calendar.DAY_OF_MONTH, 1);
            startTime = nowDate.getTimeInMillis();
            nowDate.set(Calendar.DAY_OF_MONTH, nowDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            nowDate.set(Calendar.HOUR_OF_DAY, 23);
            nowDate.set(Calendar.MINUTE, 59);
            nowDate.set(Calendar.SECOND, 59);
            nowDate.set(Calendar.MILLISECOND, 0);
            endTime = nowDate.getTimeInMillis();
            // The user list is reset before refreshTitle runs, so the title shows the user's own
            // calendar.
            mSelectedUserIds.clear();
            mSelectedUserIds.add(SharedPreferencesUtil.getLoginUserId(mContext));
            mSelectDate = Calendar.getInstance().getTimeInMillis();
            mPreviousDate = Calendar.getInstance().getTimeInMillis();
            isAllLoad = true;

            if (weekView != null && monthDayView != null) {
                weekView.returnToMonth();
                monthDayView.showTodayMonthView();
            }

            if (mFilterCallback != null) {
                mFilterCallback.onFilterScheduleClear();
            }
            refreshTitle(new ArrayList<>(mSelectedUserIds));
        }
        refreshData();
    }

    /**
     * Gives the host the start and end of the day selected in the view, as 00:00:00.000 and
     * 23:59:59.000.
     */
    public Bundle GetSelectDate() {
        Bundle bundle =new Bundle();
        bundle.putLong("EXTRA_AGENDA_CREATE_STARTDATE",
                getCurrentStartDate());
        bundle.putLong("EXTRA_AGENDA_CREATE_ENDDATE", getCurrentEndDate());
        return bundle;
    }

    /**
     * Midnight of the view's selected day, or of today when the view has no selection (a value of
     * 0 or less).
     */
    private long getCurrentStartDate() {
        Calendar tempCal = Calendar.getInstance();
        if (monthDayView != null && monthDayView.getCurrentSelectedDate() > 0) {
            tempCal.setTimeInMillis(monthDayView.getCurrentSelectedDate());
        }
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        return tempCal.getTimeInMillis();
    }

    /**
     * The last second of the same day that getCurrentStartDate uses.
     */
    private long getCurrentEndDate() {
        Calendar tempCal = Calendar.getInstance();
        if (monthDayView != null && monthDayView.getCurrentSelectedDate() > 0) {
            tempCal.setTimeInMillis(monthDayView.getCurrentSelectedDate());
        }
        tempCal.set(Calendar.HOUR_OF_DAY, 23);
        tempCal.set(Calendar.MINUTE, 59);
        tempCal.set(Calendar.SECOND, 59);
        tempCal.set(Calendar.MILLISECOND, 0);
        return tempCal.getTimeInMillis();
    }

    /**
     * Saves the picked schedules as related to the target. mainLineCallBack then reloads and
     * broadcasts. Any failure while reading the extras is caught and printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_RELEVANT) {
            try {
                if (intent.getExtras() != null) {
                    mNewScheduleIds = (ArrayList<String>) (intent.getExtras()
                            .getSerializable("SELECTED_IDS"));
                    if (mNewScheduleIds != null && mNewScheduleIds.size() > 0) {
                        mMainlineManage.saveCalendarRelevance(mTargetId, mNewScheduleIds);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered only in target mode from initView. It reloads whenever another screen, or this
     * fragment's own relevance save, sends refresh_salechange_or_calendar.
     */
    private BroadcastReceiver mRefreshTargetScheduleListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFromTargetSchedule) {
                refreshData();
            }
        }
    };

    /**
     * Looks the id up in the cached month list, not the day list, and returns the first match. An
     * empty id or an empty cache gives null.
     */
    private ContactRemind getContactRemindById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ContactRemind remind = null;

        if (null != mContactReminds) {
            for (ContactRemind e : mContactReminds) {
                if (id.equals(e.getId())) {
                    remind = e;
                    break;
                }
            }
        }
        return remind;
    }

    /**
     * Must be called before the view is created, because onCreateView, initialize,
     * onCreateOptionsMenu and unRegister all read the flag.
     */
    public void setFromTargetSchedule(boolean isFromTargetSchedule) {
        this.isFromTargetSchedule = isFromTargetSchedule;
    }

    /**
     * Used only to preselect ids in the related picker; setting it does not refresh the calendar.
     */
    public void setScheduleList(ArrayList<Schedule> mList) {
        this.mListSchedule = mList;
    }

    /**
     * The target id sent with target requests, new linked schedules, the list-view switch and
     * relevance saves.
     */
    public void setTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
    }

    /**
     * Removes null and empty ids from the caller's list in place. It uses the iterator's remove,
     * because removing during a for-each loop would throw ConcurrentModificationException.
     */
    private void removeEmptyString(List<String> mUserOrDeptIds) {
        if(mUserOrDeptIds==null){
            return;
        }
        Iterator<String> it=mUserOrDeptIds.iterator();
        while (it.hasNext()) {
            String x = it.next();
            if(TextUtils.isEmpty(x)){
                it.remove();
            }
        }
    }
}
