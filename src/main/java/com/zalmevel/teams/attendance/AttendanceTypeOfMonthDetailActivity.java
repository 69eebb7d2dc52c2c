/*
 * Shows one month's timecards that match a single attendance status, such as late, absent, left
 * early, missed punch or outside work, and lets the user open appeal, workflow, location or
 * outside-sign detail screens from the rows. The date and status come in as intent extras; init
 * reads them, registers a result callback with the AttendanceManage instance and starts the first
 * query through getDataServer. Results return through mBaseAttendaceManageCallback, which drops
 * responses carrying another callback id, fills AttendanceTypeAdapter and toggles the empty view.
 * mSelectDate, mTimeCardStatus and isDataLoading are shared by the month picker, pull-to-refresh
 * and the "refresh_appeal_list" broadcast, all of which re-query through getDataServer.
 */
package com.zalmevel.teams.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppealActivity;
import com.zalmevel.teams.activity.AppealWorkflowListActivity;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.SelectMonthActivity;
import com.zalmevel.teams.activity.SignOutSideDetailActivity;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.adapter.AttendanceTypeAdapter;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.dialog.GuideDialog;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceTypeOfMonthDetailActivity extends SwipeBaseActivity
        implements GuideDialog.OnshowsecondListener
{

    /**
     * Intent extra key for the starting date as epoch milliseconds; a missing or non-positive
     * value makes initTitle fall back to the current time.
     */
    public static final String EXTRA_DATE = "EXTRA_DATE";

    /**
     * Intent extra key for the status code; it should be one of the TYPE_ constants below, which
     * pick the title and how results are unpacked.
     */
    public static final String EXTRA_TIMECARTSTATUS = "EXTRA_TIMECARTSTATUS";

    private CSwipeRefreshLayout mSwipeRefreshLayout;

    private AttendanceTypeAdapter mAdapter;

    private EmptyView mEmptyView;

    private AttendanceManage mAttendanceManage;

    private TextView mTextView_Date;

    private TextView mTextView_DateSelected;

    private ObservableListView mListView;

    private TextView mTransparentTextView;

    /**
     * Request code that onActivityResult uses to recognise the reply from SelectMonthActivity.
     */
    private static final int REQUESTCODE_SELECTMONTH = 1;

    /**
     * Status codes matched against mTimeCardStatus in initTitle and against the type returned with
     * query results; ABSENCE and MISS results arrive as plain strings rather than timecards.
     */
    public static final String TYPE_ABSENCE = "ABSENCE";

    public static final String TYPE_MISS = "MISS";

    public static final String TYPE_OATTEND = "OATTEND";

    public static final String TYPE_LATE = "LATE";

    public static final String TYPE_LEAVEEARLY = "LEAVEEARLY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_type_of_month_detail);
        // init runs before bindEvents, so the first query is already sent before the refresh and
        // month-picker listeners are attached.
        init();
        bindEvents();
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired or the receiver leaks or the unregister throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_appeal_list");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onToolbarDoubleClick()
    {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Row callbacks from the adapter: menu actions open workflow or appeal screens, and the swipe
     * events switch pull-to-refresh off while a row is being swiped so the two gestures do not
     * conflict, switching it back on when the handle is released.
     */
    AttendanceTypeAdapter.AttendanceAdapterCallback callback = new AttendanceTypeAdapter.AttendanceAdapterCallback() {
        @Override
        public void onCheckMenuClick(Timecard item, int position)
        {
            // With no flow info there is nothing to list, so the tap is ignored; the flow info is
            // put in the intent as a Serializable, so its runtime type must implement Serializable
            // or the cast fails.
            if (item != null && item.getFlowInfo() != null)
            {
                Intent intent = new Intent();
                intent.putExtra("TimeCard_flow_info_list",
                        (Serializable)item.getFlowInfo());
                intent.setClass(AttendanceTypeOfMonthDetailActivity.this,
                        AppealWorkflowListActivity.class);
                startActivity(intent);
                AttendanceTypeOfMonthDetailActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation_left_out);
            }

        }

        @Override
        public void onAppealMenuClick(Timecard item, int position)
        {
            // Passes the whole timecard plus its handle result so AppealActivity can start a new
            // appeal for this record.
            Intent intent = new Intent();
            intent.putExtra("timecard", item);
            intent.putExtra("handler_result", item.getHandleResult());
            intent.setClass(AttendanceTypeOfMonthDetailActivity.this,
                    AppealActivity.class);
            startActivity(intent);
            AttendanceTypeOfMonthDetailActivity.this.overridePendingTransition(
                    R.anim.animation_right_in, R.anim.animation_left_out);

        }

        @Override
        public void onSwipeStartOpen()
        {
            mSwipeRefreshLayout.setEnabled(false);
        }

        @Override
        public void onHandlerRelease()
        {
            mSwipeRefreshLayout.setEnabled(true);
        }

        @Override
        public void onSwipeUpdate()
        {
            mSwipeRefreshLayout.setEnabled(false);
        }

        @Override
        public void onSwipeStartClose()
        {
            mSwipeRefreshLayout.setEnabled(false);
        }

        @Override
        public void onAddressClick(Timecard item)
        {
            // Only rows with a non-empty location text open the map; latitude and longitude are
            // converted with Double.valueOf, so they must hold valid numbers.
            if (!TextUtils.isEmpty(item.getLoc()))
            {
                // 具体地址
                Intent intent = new Intent(mContext,
                        AttendanceLocationActivity.class);
                intent.putExtra("LATITUDE", Double.valueOf(item.getLatitude()));
                intent.putExtra("LONGITUDE", Double.valueOf(item.getLongitude()));
                intent.putExtra("FLG", "SHOWLOCATION");
                intent.putExtra("TITLE",
                        mContext.getResources().getString(
                                R.string.position_message));
                // Fixed map zoom level for showing a single recorded position.
                intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
                intent.putExtra("LOCATION", item.getLoc());
                intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
                mContext.startActivity(intent);
            }
        }

        // Same routing as the list's own item listener in init: an "OCHECKIN" row opens the
        // outside sign-in detail, otherwise a row with an appeal id reopens that appeal, and any
        // other row does nothing; exceptions are printed and swallowed so a bad row cannot close
        // the screen.
        @Override
        public void onItemClick(Timecard item)
        {
            try
            {
                if (item != null)
                {
                    if (!TextUtils.isEmpty(item.getAttendStatus())
                            && item.getAttendStatus().equals("OCHECKIN"))
                    {
                        Intent intent = new Intent();
                        intent.setClass(AttendanceTypeOfMonthDetailActivity.this,
                                SignOutSideDetailActivity.class);
                        intent.putExtra("timecard", item);
                        startActivity(intent);
                        AttendanceTypeOfMonthDetailActivity.this
                                .overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                    }
                    else if (!TextUtils.isEmpty(item.getAppealId()))
                    {
                        Intent intent = new Intent();
                        intent.setClass(AttendanceTypeOfMonthDetailActivity.this,
                                AppealActivity.class);
                        intent.putExtra("handler_result", item.getHandleResult());
                        intent.putExtra("periodName", item.getPeriodName());
                        intent.putExtra("appealId", item.getAppealId());
                        startActivity(intent);
                        AttendanceTypeOfMonthDetailActivity.this
                                .overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * -1 means no date was supplied; initTitle replaces any non-positive value with the current
     * time before the first query.
     */
    private long mSelectDate = -1;

    private String mTimeCardStatus = "";

    private void init()
    {

        mTransparentTextView = (TextView) findViewById(R.id.transparent_textview);

        mSelectDate = getIntent().getLongExtra(EXTRA_DATE, -1);
        // getStringExtra returns null when the extra is absent, overwriting the empty default; a
        // null status matches no TYPE_ branch, because each comparison calls equals on the
        // constant.
        mTimeCardStatus = getIntent().getStringExtra(EXTRA_TIMECARTSTATUS);
        mAttendanceManage = AttendanceManage.getInstance(this);
        // Registered before getDataServer is called below, so the callback is already listening
        // when the first response arrives.
        mAttendanceManage.regAttendanceManageCallback(mBaseAttendaceManageCallback);
        mSwipeRefreshLayout = (CSwipeRefreshLayout)findViewById(R.id.pull_refresh_layout);

        // Hides the refresh indicator at start; the progress dialog shown by getDataServer signals
        // the first load instead.
        mSwipeRefreshLayout.setRefreshVisiable(false);
        mListView = (ObservableListView) findViewById(R.id.list);
        ObservableScrollHelper.setupScrollable(this, mListView);

        mTextView_Date = (TextView) findViewById(R.id.tv_date);

        mTextView_DateSelected = (TextView) findViewById(R.id.tv_select_date);

        mEmptyView = new EmptyView(this);

        mEmptyView.setDescriptionText(getResourcesString(R.string.target_item_no_data));
        mEmptyView.setDescriptionImage(R.drawable.ic_blank_attendace);
        mEmptyView.setVisibility(View.GONE);
        // The empty view is a list footer so it scrolls with the list; it starts hidden and is
        // shown only once a response or onApiFinished finds the adapter empty.
        mListView.addFooterView(mEmptyView);
        mAdapter = new AttendanceTypeAdapter(this);

        mAdapter.setAttanceTypeAdapterCallbackCallback(callback);

        mListView.setAdapter(mAdapter);

        // initTitle must run before getDataServer because it fills in mSelectDate, which the query
        // sends.
        initTitle();

        getDataServer();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                try
                {
                    // ListView wraps the adapter once a footer is added, and tapping the
                    // empty-view footer yields a null item, which the null check below skips.
                    Timecard item = (Timecard)parent.getAdapter().getItem(
                            position);
                    if (item != null)
                    {
                        if (!TextUtils.isEmpty(item.getAttendStatus())
                                && item.getAttendStatus().equals("OCHECKIN"))
                        {
                            Intent intent = new Intent();
                            intent.setClass(AttendanceTypeOfMonthDetailActivity.this,
                                    SignOutSideDetailActivity.class);
                            intent.putExtra("timecard", item);
                            startActivity(intent);
                            AttendanceTypeOfMonthDetailActivity.this
                                    .overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                        }
                        else if (!TextUtils.isEmpty(item.getAppealId()))
                        {
                            Intent intent = new Intent();
                            intent.setClass(AttendanceTypeOfMonthDetailActivity.this,
                                    AppealActivity.class);
                            intent.putExtra("handler_result",
                                    item.getHandleResult());
                            intent.putExtra("periodName", item.getPeriodName());
                            intent.putExtra("appealId", item.getAppealId());
                            startActivity(intent);
                            AttendanceTypeOfMonthDetailActivity.this
                                    .overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the title from the status label plus the "detailed" suffix; for example TYPE_LATE
     * gives the delay string followed by str_detailed, and an unknown or null status gives the
     * suffix alone.
     */
    private void initTitle()
    {
        StringBuffer sb = new StringBuffer("");
        if (mSelectDate <= 0)
        {
            mSelectDate = System.currentTimeMillis();
        }
        if (TYPE_LATE.equals(mTimeCardStatus))
        {// 迟到
            sb.append(getResourcesString(R.string.delay));
        }
        else if (TYPE_ABSENCE.equals(mTimeCardStatus))
        {// 缺勤
            sb.append(getResourcesString(R.string.notattendanced));
        }
        else if (TYPE_LEAVEEARLY.equals(mTimeCardStatus))
        {// 早退
            sb.append(getResourcesString(R.string.left_early));
        }
        else if (TYPE_MISS.equals(mTimeCardStatus))
        {// 缺卡
            sb.append(getResourcesString(R.string.notattendancedout));
        }
        else if (TYPE_OATTEND.equals(mTimeCardStatus))
        {// 外勤
            sb.append(getString(R.string.work_done_outside));
        }
        sb.append(getString(R.string.str_detailed));
        setCustomTitle(sb.toString());
        mTextView_Date.setText(Utility.getYearMonthDaispaly(mContext,
                mSelectDate));
    }

    /**
     * Set when a query starts and cleared only in onApiFinished, so refreshes, month changes and
     * broadcasts that arrive while a query is running are dropped rather than queued.
     */
    private boolean isDataLoading = false;

    private void getDataServer()
    {
        if (isDataLoading == false)
        {
            // The progress dialog is shown here and hidden in onApiFinished, tying its visibility
            // to the isDataLoading flag.
            showProgressDialog(true);
            isDataLoading = true;
            // The callback id is sent with the request so this screen's callback can ignore
            // results that belong to other callers of the shared manager.
            mAttendanceManage.queryMonthTimecardsDetail(
                    mBaseAttendaceManageCallback.getCallbackId(),
                    mTimeCardStatus, mSelectDate);
        }
    }

    BaseAttendaceManageCallback mBaseAttendaceManageCallback = new BaseAttendaceManageCallback()
    {

        @Override
        public void onGetAttendTimeCardsSuccess(long callbackId,
                ArrayList<Timecard> timecards, ArrayList<String> dataList,
                String type)
        {
            super.onGetAttendTimeCardsSuccess(callbackId, timecards, dataList,
                    type);
            // Ignores any result whose id differs from this callback's own id, since the manager
            // instance can report results for other screens.
            if (callbackId != this.getCallbackId())
            {
                return;
            }
            // For ABSENCE and MISS each returned string becomes a bare Timecard carrying only its
            // type and text; for example three date strings give three rows. When dataList is null
            // or empty the adapter keeps its previous rows, and onApiFinished then sets the empty
            // view.
            if (TYPE_ABSENCE.equals(type) || TYPE_MISS.equals(type))
            {
                if (dataList != null && dataList.size() > 0)
                {
                    ArrayList<Timecard> flist = new ArrayList<Timecard>();
                    for (int i = 0; i < dataList.size(); i++)
                    {
                        Timecard timecard = new Timecard();
                        timecard.setType(type);
                        timecard.setDataStr(dataList.get(i));
                        flist.add(timecard);
                    }
                    mAdapter.setList(flist);
                    if (mAdapter.getCount() == 0)
                    {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                mAdapter.setList(timecards);
                if (mAdapter.getCount() == 0)
                {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGetAttendTimeCardsDetailSuccess(long callbackId,
                ArrayList<Timecard> timecards)
        {
            super.onGetAttendTimeCardsDetailSuccess(callbackId, timecards);
            if (callbackId != this.getCallbackId())
            {
                return;
            }
            // The adapter is cleared first, so an empty or null result leaves no rows from the
            // previous month.
            mAdapter.clear();
            if (timecards != null && timecards.size() > 0)
            {
                mAdapter.setList(timecards);
            }
            else
            {
                // The empty view is updated only in this branch; in the non-empty branch
                // onApiFinished updates it.
                mAdapter.setList(timecards);
                if (mAdapter.getCount() == 0)
                {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mEmptyView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onApiFinished()
        {
            // Resets every loading indicator and the isDataLoading flag so the next getDataServer
            // call can run, then sets the empty view from the final adapter count.
            super.onApiFinished();
            showProgressDialog(false);
            mSwipeRefreshLayout.setRefreshing(false);
            isDataLoading = false;
            if (mAdapter.getCount() == 0)
            {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    };

    public void bindEvents()
    {

        // Pull-to-refresh re-runs the current query with the same date and status; if a query is
        // already running the pull is ignored.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                getDataServer();
            }
        });

        mTextView_DateSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(
                        AttendanceTypeOfMonthDetailActivity.this,
                        SelectMonthActivity.class);
                // Passes the current selection so the picker opens on it; when mSelectDate is not
                // positive the current time is sent instead.
                if (mSelectDate <= 0)
                {
                    intent.putExtra("EXTRA_SELECTIME",
                            Utility.getDateDisplay(System.currentTimeMillis()));
                }
                else
                {
                    intent.putExtra("EXTRA_SELECTIME",
                            Utility.getDateDisplay(mSelectDate));
                }
                startActivityForResult(intent, REQUESTCODE_SELECTMONTH);
                AttendanceTypeOfMonthDetailActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button goes back, then the event is still passed to the base class.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUESTCODE_SELECTMONTH)
            {

                // The picker returns its choice under "YEAR"; an empty value is ignored, leaving
                // the date, the label and the list as they were.
                String beginDateStr = data.getStringExtra("YEAR");
                if (!TextUtils.isEmpty(beginDateStr))
                {
                    // The date label and the list change here, but the title stays the same
                    // because the status does not change.
                    mSelectDate = Utility.getTimeFromString(beginDateStr);
                    mTextView_Date.setText(Utility.getYearMonthDaispaly(
                            mContext, mSelectDate));
                    getDataServer();
                }
            }
        }
    }

    /**
     * Any broadcast with the "refresh_appeal_list" action reloads the list through getDataServer,
     * subject to the same isDataLoading guard.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent)
        {
            getDataServer();
        }
    };

    @Override
    protected void onResume()
    {
        // On every resume the guide dialog for "attendance_appeal" is posted 500 ms later,
        // anchored to the transparent text view and reporting back to this activity as its
        // listener.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {

                showGuideDialog(AttendanceTypeOfMonthDetailActivity.this,
                        mTransparentTextView, "attendance_appeal",
                        AttendanceTypeOfMonthDetailActivity.this);
            }
        }, 500);

        super.onResume();
    }

    /**
     * Required by GuideDialog.OnshowsecondListener; this screen does nothing when it is called.
     */
    @Override
    public void showsencond()
    {
    }

    /**
     * Closes every swiped-open row and returns true when any were closed; a single entry of -1 is
     * treated as no open rows. For example, open items [2, 5] close both and return true, while
     * [-1] or an empty list returns false.
     */
    private boolean closeOpenItemsOfListView()
    {
        boolean b = false;
        if (mAdapter != null && mAdapter.getOpenItems() != null
                && mAdapter.getOpenItems().size() > 0)
        {
            b = true;
            if (mAdapter.getOpenItems().size() == 1
                    && mAdapter.getOpenItems().get(0) == -1)
            {
                b = false;
            }
            else
            {
                for (Integer position : mAdapter.getOpenItems())
                {
                    mAdapter.closeItem(position);
                }
            }
        }
        return b;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the receiver and manager registrations made in onCreate and init, so nothing
        // keeps delivering to this destroyed activity.
        unregisterReceiver(refreshReceiver);
        mAttendanceManage.unRegAttendanceManageCallback(mBaseAttendaceManageCallback);
    }

}
