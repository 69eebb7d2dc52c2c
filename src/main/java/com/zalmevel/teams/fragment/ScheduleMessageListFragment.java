/*
 * Shows the logged-in user's schedules for the current local day as a pull-to-refresh list.
 * onCreate registers a broadcast receiver. The first onViewCreated registers a callback with the
 * shared ScheduleManage, builds the list with two footers and requests the day's range; pulling to
 * refresh requests it again. Each callback checks its callback id, turns results into
 * ScheduleMonthAdapter items, and then shows either the empty view or the end-of-list footer. The
 * receiver applies create, update and delete broadcasts to the adapter directly. onDestroy
 * unregisters both the receiver and the callback.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.SwipeDeleteLayout;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Room;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.mc.McEntity;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Hosts the today-schedule list; contentView and isContentViewLoaded come from BaseFragment and
 * let one inflated view survive view recreation.
 */
public class ScheduleMessageListFragment extends BaseFragment {


    private ListView mListView;
    private ScheduleMonthAdapter mAdapter;
    private ClipLoadingView loadingview;
    private ScheduleManage mScheduleManage;
    private CSwipeRefreshLayout mPullRefreshLayout;
    private View footView;
    private EmptyView emptyView;
    /**
     * Module filter passed to the adapter with every full list; fixed to "calendar" in onCreate.
     */
    private String showModules;

    public ScheduleMessageListFragment() {

    }

    public static ScheduleMessageListFragment getInstance() {
        // Plain factory; the fragment takes no arguments.
        ScheduleMessageListFragment mBlogMessageListFragment = new ScheduleMessageListFragment();
        return mBlogMessageListFragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showModules = "calendar";
        // Registered in onCreate rather than with the view, so broadcasts are received for the
        // whole fragment lifetime; onDestroy unregisters it.
        register();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            // The cached view must leave its old parent before being returned, since a view can
            // belong to only one parent.
            if(contentView.getParent() != null){
                ViewGroup viewGroup = (ViewGroup) contentView.getParent();
                viewGroup.removeView(contentView);
            }
            return contentView;
        } else {
            contentView = inflater.inflate(R.layout.fragment_blog_message_list,
                    null);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guards against running setup twice when onViewCreated fires again for the reused view; a
        // second run would add another pair of footers, register the callback again and send
        // another request.
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;
            initialize();
            bindEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initialize() {
        mScheduleManage = ScheduleManage.getInstance(getActivity());
        mScheduleManage
                .regScheduleManageListener(mBaseScheduleManageCallback);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.today_schedule));
        mPullRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.pull_refresh_layout);
        // Uses the first four entries of Constants.colorRes as the refresh spinner colors, so that
        // array needs at least four items.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        mListView = (ListView) contentView.findViewById(R.id.lv_list);
        // 初始化底部 View
        emptyView = new EmptyView(mContext);
        emptyView.setDescriptionImage(R.drawable.ic_blank_schedule);
        emptyView.setDescriptionText(getString(R.string.no_today_schedule));
        emptyView.setVisibility(View.GONE);
        // Both footers are added before setAdapter and start hidden; initFooter later shows
        // exactly one of them. footView is added as not selectable.
        mListView.addFooterView(emptyView);
        footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_common_footview, null);
        footView.setVisibility(View.GONE);
        ((TextView) footView.findViewById(R.id.tv_text)).setText("");
        mListView.addFooterView(footView, null, false);
        mAdapter = new ScheduleMonthAdapter(false, new ScheduleMonthAdapter.CalendarItemClickListener() {

            @Override
            public void onCalendarClick(
                    ScheduleMonthAdapter.MonthViewItem item) {
                // Opens the detail screen matching the item's module; modules other than task,
                // calendar and contact open nothing.
                if (item.module == Module.task) {
                    OpenIntentUtilty.goTaskInfo(mContext, item.id);
                } else if (item.module == Module.calendar) {
                    OpenIntentUtilty.openSucheduleActivity(mContext,item.id);
                } else if (item.module == Module.contact) {
                    // 跳转至明细界面
                    ContactRemindActivity.launch(mContext, ContactRemindActivity.ContactRemindTypeDo.ondetail,
                            item.id, item.percent);
                }
                // The slide transition is applied after every click, even when no screen was
                // opened.
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }


            @Override
            public void onCalendarDelete(
                    ScheduleMonthAdapter.MonthViewItem item) {

            }

            @Override
            public void onSwipeOpen(SwipeDeleteLayout layout) {
            }

            @Override
            public void onSwipeClose() {
            }
        });
        mListView.setAdapter(mAdapter);
        loadingview = (ClipLoadingView) contentView
                .findViewById(R.id.loadingview);
        loadingview.setVisibility(View.VISIBLE);
        // The first load blocks with a progress dialog and also shows the inline loading view.
        getDataServer(true);
    }




    /**
     * Requests the local-day range: at 14:30 today, start is 00:00:00.000 and end is 23:59:59.000
     * of the same day. isBlock is true only for the first load; refresh relies on the pull
     * indicator instead.
     */
    private void getDataServer(boolean isBlock)
    {
        //获取今天的开始和结束

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        long endTime = calendar.getTimeInMillis();
        if (isBlock) {
            showProgressDialog(true);
        }
        // Tagged with this callback's id so the callback can discard results meant for other
        // callers of the shared manager.
        mScheduleManage.getSchedules(mBaseScheduleManageCallback.getCallbackId(), SharedPreferencesUtil.getLoginUserId(getActivity()), startTime, endTime);
    }

    /**
     * Hides the loading view, then shows only one of the empty view and the end footer; with an
     * empty list the footer text is still set, but the footer stays hidden.
     */
    void initFooter(boolean listIsEmpty)
    {
        loadingview.setVisibility(View.GONE);
        if(listIsEmpty){
            footView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ((TextView) footView.findViewById(R.id.tv_text)).setText(R.string.no_close_data);
            ((TextView) footView.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
        }else{
            emptyView.setVisibility(View.GONE);
            footView.setVisibility(View.VISIBLE);
            ((TextView) footView.findViewById(R.id.tv_text)).setText(R.string.no_more_schedule);
            ((TextView) footView.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
        }
    }

    BaseScheduleManageCallback mBaseScheduleManageCallback = new BaseScheduleManageCallback(){

        @Override
        public void onGetSchedulesSuccessed(long callbackId, String userId, ArrayList<Schedule> list, long start,
                                            long end) {
            super.onGetSchedulesSuccessed(callbackId, userId, list, start, end);
            // ScheduleManage is shared, so results for other callback ids are dropped here.
            if (callbackId != getCallbackId()) {
                return;
            }
            ArrayList<ScheduleMonthAdapter.MonthViewItem> data = new ArrayList<ScheduleMonthAdapter.MonthViewItem>();
            // The logged-in employee's avatar is looked up once and set on every item; it stays
            // null when no employee or avatar is loaded.
            String avatarUrl = null;
            EmployeeInfo loginEmployee = EmployeeManage.getInstance(mContext).loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
            if (null != loginEmployee && null != loginEmployee.getAvatar()) {
                avatarUrl = loginEmployee.getAvatar().getP3();
            }
            for (Schedule schedule : list) {
                ScheduleMonthAdapter.MonthViewItem item = ScheduleMonthAdapter.MonthViewItem.parseSchedule2MonthViewItem(schedule);
                item.avatarUrl = avatarUrl;
                data.add(item);
            }
            // Replaces the whole list, using the range start as the adapter's reference time.
            mAdapter.setList(data, start, showModules);
            mAdapter.notifyDataSetChanged();
            // For example, zero schedules returned shows the empty view and hides the end footer.
            initFooter(data.size() == 0);
        }

        @Override
        public void onGetTodaySchedulesSuccessed(long callbackId, String userId, ArrayList<McEntity> entities,
                                                 int pageIndex, int pageSize,long time) {
            // Built straight from each entity's target with start, end, title, id and all-day flag
            // only; no avatar is set on these items.
            if (callbackId != getCallbackId()) {
                return;
            }
            ArrayList<ScheduleMonthAdapter.MonthViewItem> data = new ArrayList<ScheduleMonthAdapter.MonthViewItem>();
            for (McEntity entity : entities) {
                ScheduleMonthAdapter.MonthViewItem item = new ScheduleMonthAdapter.MonthViewItem();
                item.start = entity.getTarget().getStartDate();
                item.end = entity.getTarget().getEndDate();
                item.title = entity.getTarget().getName();
                item.id = entity.getTarget().getId();
                item.isAllDay = entity.getTarget().getAllDay();
                data.add(item);

            }
            // The time reported with the result is used as the adapter's reference time.
            mAdapter.setList(data,time,showModules);
            mAdapter.notifyDataSetChanged();
            initFooter(data.isEmpty());
        }

        @Override
        public void onGetScheduleSuccess(long resultCallbackId, Schedule schedule, ArrayList<Room> rooms,
                                         String laseUpdateTime) {
            super.onGetScheduleSuccess(callbackId, schedule, rooms, laseUpdateTime);
            // The update is applied only when it answers a request made through this callback.
            if (resultCallbackId != getCallbackId()) {
                return;
            }
            if (mAdapter == null || schedule == null) {
                return;
            }
            // 日程与今天有交集则更新或加入, 否则移除
            Calendar cal = Calendar.getInstance();
            // Recomputes today's bounds the same way as getDataServer, 00:00:00.000 to
            // 23:59:59.000 local time.
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long startTime = cal.getTimeInMillis();

            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            long endTime = cal.getTimeInMillis();
            cal.clear();
            // Overlap test: a schedule from 22:00 yesterday to 01:00 today overlaps and is updated
            // or added, while one ending exactly at 00:00 today fails end > start and is removed.
            if (schedule.getStart() < endTime && schedule.getEnd() > startTime) {
                mAdapter.updateOrAddItem(ScheduleMonthAdapter.MonthViewItem.parseSchedule2MonthViewItem(schedule));
                mAdapter.notifyDataSetChanged();
            } else {
                // A schedule that no longer touches today is passed to removeItem, so an edit that
                // moves it off today drops it from the list.
                mAdapter.removeItem(ScheduleMonthAdapter.MonthViewItem.parseSchedule2MonthViewItem(schedule));
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onApiFinished() {
            // Clears all three loading indicators, whichever request finished.
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            loadingview.setVisibility(View.GONE);
        }
    };


    private void bindEvents() {
        // A refresh shows the inline loading view and reloads without the blocking dialog.
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadingview.setVisibility(View.VISIBLE);
                getDataServer(false);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any existing items first so only this fragment's single right-hand action
        // remains.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        // The title and icon are set on every menu preparation; the icon comes from the current
        // theme.
        item.setTitle(R.string.new_create);
        item.setIcon(ThemeUtils.getCreateIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow needs nothing here and falls through to the superclass.
                break;
            case R.id.menu_right://创建日程
                // Opens the schedule creation screen with the same slide transition used for item
                // clicks.
                Intent intent = new Intent(mContext, ScheduleCreatandDetailActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate and initialize, then stops the loading
        // animation if the view was built.
        unRegister();
        mScheduleManage.unRegScheduleManageListener(mBaseScheduleManageCallback);
        if (null != loadingview) {
            loadingview.stop();
        }
    }
    private void register(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalmevel.teams.ACTION_CREATE_SCHEDULE_LOCAL_ONLY_CREATOR");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unRegister(){
        if(null != mReceiver){
            mContext.unregisterReceiver(mReceiver);
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive is called for every broadcast
            // delivered to this receiver.
            if("com.zalmevel.teams.ACTION_CREATE_SCHEDULE_LOCAL_ONLY_CREATOR".equals(intent.getAction())){
                // The Schedule comes in the "OBJECT" extra. Create adds it, update removes and
                // re-adds it to replace the old entry, and delete removes it; only the first flag
                // found true in that order is applied.
                Schedule sch = (Schedule) intent.getSerializableExtra("OBJECT");
                if(null != sch){
                    ScheduleMonthAdapter.MonthViewItem item = ScheduleMonthAdapter.MonthViewItem.parseSchedule2MonthViewItem(sch);
                    if (intent.getBooleanExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_CREATE",false)) {
                        mAdapter.addItem(item);
                    }else if(intent.getBooleanExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_UPDATE",false)){
                        mAdapter.removeItem(item);
                        mAdapter.addItem(item);
                    }else if(intent.getBooleanExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_DELETE",false)){
                        mAdapter.removeItem(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }

            // Repeats initFooter's footer choice from the adapter's current count, but leaves the
            // loading view alone; it runs for every received intent.
            if(mAdapter.getCount()==0){
                footView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ((TextView) footView.findViewById(R.id.tv_text)).setText(R.string.no_close_data);
                ((TextView) footView.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
            }else{
                emptyView.setVisibility(View.GONE);
                footView.setVisibility(View.VISIBLE);
                ((TextView) footView.findViewById(R.id.tv_text)).setText(R.string.no_more_schedule);
                ((TextView) footView.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
            }
        }

    };
}
