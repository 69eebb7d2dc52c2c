/*
 * Shows the real working time recorded against one task as a list of dated rows with a summed
 * total, and lets permitted users add a new entry. onCreate reads the task and user ids from the
 * intent, registers a listener on the shared TaskManage, then asks it for the records. The reply
 * arrives in the callback, which rebuilds the rows. A broadcast with action
 * EXTRA_TASK_TIME_RECEIVER triggers the same query again, which is how a save in
 * TaskRealTimeInputActivity refreshes this list. Both the listener and the receiver are removed in
 * onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.TaskDateRealTimeVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class TaskRealTimeActivity extends SwipeBaseActivity {

    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.real_time_value)
    TextView mTotalRealTime;
    @BindView(R.id.fab)
    FloatingActionButton mAddButton;
    private String mTaskId;
    private String mUserId;
    private boolean isOnlyCreateUser;
    /**
     * This comes from TaskManage.getInstance, so other screens may register their own listeners on
     * the same object; the callback filters replies by request id for that reason.
     */
    private TaskManage mTaskManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_time_layout);
        ButterKnife.bind(this);
        setCustomTitle(getResources().getString(R.string.task_work_time_real_text));
        // This is read before initView, because initView uses it to decide whether the add button
        // is shown.
        isOnlyCreateUser = getIntent().getBooleanExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", false);
        initView();
        // initView runs before getServerData, because getServerData needs mTaskManage and initView
        // is what assigns it.
        mTaskId = getIntent().getStringExtra("EXTRA_OBJECTID");
        mUserId = getIntent().getStringExtra("EXTRA_TASK_TIME_USER_ID");
        getServerData();
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EXTRA_TASK_TIME_RECEIVER");
        registerReceiver(receiver, intentFilter);
    }

    private void unRegisterReciever() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Any broadcast with this action re-runs the query, so the list and total are rebuilt from the
     * server rather than patched locally.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getServerData();
        }
    };

    private BaseTaskManageCallback callback = new BaseTaskManageCallback() {

        @Override
        public void onQueryRealWorkTimeVo(long requestId, ArrayList<TaskDateRealTimeVo> mTaskDateRealTimeVo) {
            super.onQueryRealWorkTimeVo(requestId, mTaskDateRealTimeVo);
            // Only replies tagged with this callback's id, which getServerData passes with its
            // query, are applied; replies to other listeners' requests are dropped.
            if (requestId != getCallbackId()) {
                return;
            }
            initData(mTaskDateRealTimeVo);
        }
    };


    private void initView() {
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(callback);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskRealTimeActivity.this, TaskRealTimeInputActivity.class);
                intent.putExtra("EXTRA_TASK_TIME_USER_ID", SharedPreferencesUtil.getLoginUserId(mContext));
                intent.putExtra("EXTRA_OBJECTID", mTaskId);
                intent.putExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_CREATE", true);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
        // Both preference keys are prefixed with the logged-in user id, so each user has separate
        // values; the share type defaults to 0 and the fill way has no default here.
        int mShareType = SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TASK_REAL_TIME_ACTION", 0);
        String mFillWay = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TASK_TIME_FILL_WAY");
        mAddButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mFillWay)) {
            // && binds tighter than ||, so the button shows when the share type is 1, or when it
            // is 2 and the fill way is "1"; for example, share type 2 with fill way "0" leaves it
            // hidden.
            if (mShareType == 1 || mFillWay.equals("1") && mShareType == 2) {
                mAddButton.setVisibility(View.VISIBLE);
            }
        }
        // This flag overrides the preference check above, so the add button is always hidden for
        // such a caller.
        if (isOnlyCreateUser) {
            mAddButton.setVisibility(View.GONE);
        }
    }

    private void initData(ArrayList<TaskDateRealTimeVo> mTaskDateRealTimeVo) {
        mContentLayout.removeAllViews();
        // The total is reset to "0" plus the hour suffix before the empty check, so an empty or
        // null list shows zero hours instead of a stale total.
        String mResultTime = "0";
        mTotalRealTime.setText(mResultTime + getResources().getString(R.string.str_hour));

        if (mTaskDateRealTimeVo == null || mTaskDateRealTimeVo.size() <= 0) {
            return;
        }
        for (int i = 0; i < mTaskDateRealTimeVo.size(); i++) {
            final TaskDateRealTimeVo vo = mTaskDateRealTimeVo.get(i);
            String mWorkingTime = vo.getWorkingTime();
            // The running total string is fed back into Utility.add on each pass, so after the
            // last row it holds the combined working time of all rows.
            mResultTime = Utility.add(mWorkingTime, mResultTime);

            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            View mView = mLayoutInflater.inflate(R.layout.real_time_layout_item, null);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a date still appear, with blank labels, but tapping them does
                    // nothing; this guard also keeps Long.parseLong away from an empty string.
                    if (TextUtils.isEmpty(vo.getWorkingTimeDate())) {
                        return;
                    }
                    Intent intent = new Intent(TaskRealTimeActivity.this, TaskRealTimeSecondActivity.class);
                    intent.putExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", isOnlyCreateUser);
                    intent.putExtra("EXTRA_OBJECTID", mTaskId);
                    intent.putExtra("OBJECT", Utility.getDateDisplay(Long.parseLong(vo.getWorkingTimeDate())));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

                }
            });
            TextView mDate = (TextView) mView.findViewById(R.id.date);
            TextView mTimeStr = (TextView) mView.findViewById(R.id.hour_str);
            if (!TextUtils.isEmpty(vo.getWorkingTimeDate())) {
                mDate.setText(Utility.getDateDisplay(Long.parseLong(vo.getWorkingTimeDate())));
                mTimeStr.setText(vo.getWorkingTime() + " " + getResources().getString(R.string.str_hour));
            }
            // The total label is rewritten on every iteration, so once the loop ends it shows the
            // sum over all rows.
            mTotalRealTime.setText(mResultTime + getResources().getString(R.string.str_hour));
            mContentLayout.addView(mView);
        }
    }

    /**
     * With no task id no query is sent, so the list keeps whatever it last showed.
     */
    private void getServerData() {
        if (!TextUtils.isEmpty(mTaskId)) {
            mTaskManage.queryRealWorkingTime(callback.getCallbackId(), mTaskId, mUserId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTaskManage can still be null only if the activity is destroyed before initView has run.
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(callback);
        }
        unRegisterReciever();
    }
}
