/*
 * Shows, for one task and one day, each member's recorded working time and the day's total, and
 * lets the user pick another day or open a member's entry. The task id, a starting date string and
 * a create-user flag come from the launching intent. onCreate binds views, registers the
 * TaskManage listener and a broadcast receiver, then runs the first query. Every query goes
 * through getServerData. Its result comes back through the callback and is drawn by initData, and
 * both a date pick and an EXTRA_TASK_TIME_RECEIVER broadcast re-run the query. onDestroy
 * unregisters both the listener and the receiver.
 */
package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.TaskDateRealTimeVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 任务详情实时时间
 */
public class TaskRealTimeSecondActivity extends SwipeBaseActivity {

    @BindView(R.id.real_time_date_value)
    TextView mDateValue;

    @BindView(R.id.iv_next)
    ImageView mRightIcon;

    @BindView(R.id.real_time_value)
    TextView mRealTimeValue;

    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;

    @BindView(R.id.date_relativelayout)
    RelativeLayout mDateRelativelayout;

    /**
     * Task id from EXTRA_OBJECTID, sent with every query.
     */
    private String mTaskId;

    /**
     * Selected day in epoch milliseconds. It seeds the date picker and the date label shown by
     * initData.
     */
    private long mDateTime;

    private TaskManage mTaskManage;

    /**
     * Selected day as the string passed to the query. After each pick it is rebuilt from mDateTime
     * with Utility.getDateDisplay.
     */
    private String mDate;

    /**
     * Not used on this screen except to be passed unchanged to TaskRealTimeInputActivity when a
     * row is opened.
     */
    private boolean isOnlyCreateUser;

    private BaseTaskManageCallback callback = new BaseTaskManageCallback() {

        @Override
        public void onQueryRealWorkTimeVo(long callbackId,
                ArrayList<TaskDateRealTimeVo> data) {
            super.onQueryRealWorkTimeVo(callbackId, data);
            // Results carrying another callback id are ignored, so only queries issued with this
            // callback's id redraw the screen.
            if (callbackId != getCallbackId()) {
                return;
            }
            initData(data);

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_time_second_layout);
        this.mTaskId = getIntent().getStringExtra(
                "EXTRA_OBJECTID");
        this.mDate = getIntent().getStringExtra(
                "OBJECT");
        this.isOnlyCreateUser = getIntent().getBooleanExtra(
                "EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", false);

        // Views must be bound before initView and the first query, because both use the bound
        // fields.
        ButterKnife.bind(TaskRealTimeSecondActivity.this);
        setCustomTitle(getResources()
                .getString(R.string.task_work_time_real_text));
        initView();
        // mTaskManage is assigned in initView, so this first query must come after it.
        getServerData(mDate);
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("EXTRA_TASK_TIME_RECEIVER");

        TaskRealTimeSecondActivity.this.registerReceiver(receiver, filter);
    }

    private void unRegisterReciever() {
        if (this.receiver != null) {
            TaskRealTimeSecondActivity.this.unregisterReceiver(receiver);
        }

    }

    private void initView() {
        try {
            // Expects a yyyy-MM-dd string. If parsing fails, or mDate is null, the exception is
            // only printed and mDateTime stays at 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mDateTime = format.parse(mDate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(callback);

        mDateRelativelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateSelectUtils.getInstance(mContext).showYearMonthDay(
                        mDateTime,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(final DatePicker datePicker,
                                    final int year, final int month,
                                    final int day) {
                                // Calendar.set keeps the current time of day and takes the
                                // picker's zero-based month as is, so month 0 means January.
                                final Calendar calendar = Calendar
                                        .getInstance();
                                calendar.set(year, month, day);
                                mDateTime = calendar.getTimeInMillis();
                                mDate = Utility.getDateDisplay(mDateTime);
                                getServerData(mDate);
                            }
                        });

            }
        });
    }

    private void getServerData(String date) {

        mTaskManage.queryRealWorkingTimeSecond(callback.getCallbackId(),
                mTaskId, date);
    }

    private void initData(ArrayList<TaskDateRealTimeVo> datas) {
        // Rows from any earlier query are removed first, so each result replaces the list instead
        // of appending to it.
        mContentLayout.removeAllViews();
        View itemLayout;
        mDateValue.setText(Utility.getDateDisplay(mDateTime));
        // The total starts at 0 hours, so an empty or null result still shows a zero total.
        mRealTimeValue.setText("0 "
                + getResources().getString(R.string.str_hour));
        String totalTime = "0";

        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                final TaskDateRealTimeVo vo = datas.get(i);
                // The running total starts at "0" and adds each row's working time through
                // Utility.add. The label is rewritten after every row, so after the loop it shows
                // the sum of all rows.
                totalTime = Utility.add(vo.getWorkingTime(), totalTime);
                itemLayout = LayoutInflater.from(mContext).inflate(
                        R.layout.real_time_second_layout_item, null);
                RelativeLayout relativeLayout = (RelativeLayout) itemLayout
                        .findViewById(R.id.value_relativelayout);
                // Each row opens TaskRealTimeInputActivity for that row's own entry id, passing
                // along the create-user flag.
                relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                TaskRealTimeSecondActivity.this,
                                TaskRealTimeInputActivity.class);
                        intent.putExtra(
                                "EXTRA_TASK_TIME_IS_ONLY_CREATE_USER",
                                isOnlyCreateUser);
                        intent.putExtra("EXTRA_OBJECTID",
                                vo.getId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                });
                TextView titleView = (TextView) itemLayout
                        .findViewById(R.id.titile_tv);
                TextView valView = (TextView) itemLayout
                        .findViewById(R.id.value);
                // If the share type is empty, or is neither primary nor participants, the title
                // keeps whatever the item layout sets.
                if (vo != null && !TextUtils.isEmpty(vo.getShareType())) {
                    if (vo.getShareType().equals(ShareEntry.ShareType.primary.name())) {
                        titleView.setText(vo.getUserName() + "("
                                + mResources.getString(R.string.manager) + ")");
                    } else if (vo.getShareType().equals(
                            ShareEntry.ShareType.participants.name())) {
                        titleView.setText(vo.getUserName() + "("
                                + mResources.getString(R.string.join_user)
                                + ")");
                    }
                    if (!TextUtils.isEmpty(vo.getWorkingTime())) {
                        valView.setText(vo.getWorkingTime());
                    }

                }
                mRealTimeValue.setText(totalTime + " " + getResources().getString(R.string.str_hour));
                mContentLayout.addView(itemLayout);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back, and the event is still handed to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard only matters if initView never assigned the manager.
        if (this.mTaskManage != null) {
            this.mTaskManage.unRegTaskManageListener(callback);
        }
        unRegisterReciever();
    }

    /**
     * The field initializer makes the receiver non-null, so unRegisterReciever always unregisters
     * it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every EXTRA_TASK_TIME_RECEIVER broadcast re-queries the day currently selected.
            getServerData(mDate);
        }
    };

}
