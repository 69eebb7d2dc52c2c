/*
 * Shows a task's planned and actual work hours, as totals and as the login user's own entries, and
 * opens editors for them. Loading takes two server steps through one TaskManage callback: the fill
 * way is queried first, and only when that reply's state is "1" are the working times requested,
 * whose reply goes to initData. initData derives the user's role from the task's manager and share
 * list; role and fill way then decide what is shown and which editor a click opens. Edited values
 * return in onActivityResult and are sent as plan-time updates; a successful update or the refresh
 * broadcast reloads everything.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskPlanWorkTimeVo;
import com.zalmevel.teams.model.TaskWorkTimeVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 任务工作时长详情界面
 */
public class TaskWorkTimeActivity extends SwipeBaseActivity implements View.OnClickListener {

    /**
     * Task-wide total rows, filled from the plan and real working times of the server result.
     */
    @BindView(R.id.plan_time_view)
    CommonFieldView mPlanTime;
    @BindView(R.id.real_time_view)
    CommonFieldView mRealime;
    /**
     * Rows for the login user's own entry; with mSelfTitle and mSelfLine they are shown only when
     * initData finds the user may edit.
     */
    @BindView(R.id.self_plan_time_view)
    CommonFieldView mSelfPlanTime;
    @BindView(R.id.self_real_time_view)
    CommonFieldView mSelfRealTime;
    @BindView(R.id.self_textview)
    TextView mSelfTitle;
    @BindView(R.id.selft_line)
    View mSelfLine;

    /**
     * 任务id,由上一个页面传递过来
     */
    private String mTaskId;
    /**
     * 当前任务是子分享者，管理者或者是参与者  0:子分享者 1：管理者 2：参与者
     */
    private int mShareType;
    /**
     * 当前计划工时，实际工时是否可以编辑
     */
    private boolean mCanEdit;
    /**
     * 当前应用填写时间的方式
     */
    private String mTaskTimeFillWay;

    /**
     * 工作时长的返回结果
     */
    private TaskWorkTimeVo mTempWorkTimeVo;

    /**
     * The plan-time entry whose sid equals the login user id; set by initData, or built in
     * onActivityResult the first time the user saves an own plan.
     */
    private TaskPlanWorkTimeVo mSelfVo;

    /**
     * Every user's plan-time entry as sent by the server, handed to TaskPlanTimeEditActivity;
     * stays null while the server sends none.
     */
    private ArrayList<TaskPlanWorkTimeVo> mPlanTimeList;

    private boolean isOnlyCreateUser;//是否仅仅通对创建者开放

    /**
     * These request codes tell onActivityResult which editor returned: the user's own plan or the
     * task total.
     */
    private static final int REQUEST_CODE_INPUT_PLAN_TIME = 100; // 输入计划时间
    private static final int REQUEST_CODE_TOTAL_PLAN_TIME = 101; // 输入计划时间，总

    private TaskManage mTaskManage;

    private Task mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_work_time_layout);
        ButterKnife.bind(this);
        setCustomTitle(getResources().getString(R.string.task_work_time_detail));
        // initView has to run before getServerData, because it reads mTaskId and sets up
        // mTaskManage and the callback that receives the replies.
        initView();
        getServerData();
        registerReceiver();
    }

    /**
     * 从服务器获取数据
     */
    private void getServerData() {
        // With no task id nothing is requested and the fields keep their hints.
        if (!TextUtils.isEmpty(mTaskId)) {
            // Only the fill way is asked for here; the working times are requested from the
            // callback once it arrives.
            mTaskManage.queryWorkTimeFillWay(callback.getCallbackId());
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reloads both the fill way and the working times.
        filter.addAction("EXTRA_TASK_TIME_RECEIVER");
        registerReceiver(receiver, filter);
    }

    private void unRegisterReciever() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    private void initView() {
        // Task passed by the caller; initData falls back to it when the server result carries no
        // task.
        mTask = (Task) getIntent().getSerializableExtra("OBJECT");
        isOnlyCreateUser = getIntent().getBooleanExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", false);
        mTaskId = getIntent().getStringExtra("EXTRA_OBJECTID");
        // The callback is registered here, before getServerData runs, so it is in place for the
        // first reply.
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(callback);
        mPlanTime.setOnClickListener(this);
        mRealime.setOnClickListener(this);
        mSelfRealTime.setOnClickListener(this);
        mSelfPlanTime.setOnClickListener(this);
        // The hints stay visible until initData sets content on each field.
        mPlanTime.setContentHint(R.string.content_not_input);
        mRealime.setContentHint(R.string.content_not_input);
        mSelfPlanTime.setContentHint(R.string.content_not_input);
        mSelfRealTime.setContentHint(R.string.content_not_input);
        mPlanTime.setLabel(getResources().getString(R.string.task_work_time_plan_text) + ":");
        mRealime.setLabel(getResources().getString(R.string.task_work_time_real_text) + ":");
        mSelfPlanTime.setLabel(getResources().getString(R.string.task_work_time_plan_text) + ":");
        mSelfRealTime.setLabel(getResources().getString(R.string.task_work_time_real_text) + ":");
    }

    /**
     * 刷新界面数据
     *
     * @param mTempWorkTimeVo 工作时长的详情
     */
    private void initData(TaskWorkTimeVo mTempWorkTimeVo) {
        this.mTempWorkTimeVo = mTempWorkTimeVo;
        // An empty value shows as zero: "" becomes "0" plus the hour string, while "2.5" becomes
        // "2.5" plus the hour string.
        if (!TextUtils.isEmpty(mTempWorkTimeVo.getPlanWorkingTime())) {
            mPlanTime.setContent(mTempWorkTimeVo.getPlanWorkingTime() + getResources().getString(R.string.str_hour));
        } else {
            mPlanTime.setContent("0" + getResources().getString(R.string.str_hour));

        }
        if (!TextUtils.isEmpty(mTempWorkTimeVo.getRealWorkingTime())) {
            mRealime.setContent(mTempWorkTimeVo.getRealWorkingTime() + getResources().getString(R.string.str_hour));
        } else {
            mRealime.setContent("0" + getResources().getString(R.string.str_hour));
        }
        // The intent's task is attached so the role check below still has a manager and a share
        // list.
        if (mTempWorkTimeVo.getTask() == null && mTask != null) {
            mTempWorkTimeVo.setTask(mTask);
        }
        if (null != mTempWorkTimeVo.getTask()) {
            // mShareType starts at 0, and a manager id equal to the login user id sets it to 1.
            String curentUserId = SharedPreferencesUtil.getLoginUserId(mContext);
            if (!TextUtils.isEmpty(curentUserId)) {
                if (mTempWorkTimeVo.getTask().getManager() != null && !TextUtils.isEmpty(mTempWorkTimeVo.getTask().getManager().getId()) && mTempWorkTimeVo.getTask().getManager().getId().equals(curentUserId)) { //是管理者
                    mShareType = 1;
                }
                // The share list is checked after the manager, so a matching entry overrides it; a
                // manager also listed as a participant ends at 2. When several entries match, the
                // last one with a participant or sharer type decides, and other share types leave
                // the value as it was.
                if (null != mTempWorkTimeVo.getTask().getShareEntrys() && mTempWorkTimeVo.getTask().getShareEntrys().size() > 0) {
                    for (int i = 0; i < mTempWorkTimeVo.getTask().getShareEntrys().size(); i++) {
                        ShareEntry shareEntry = mTempWorkTimeVo.getTask().getShareEntrys().get(i);
                        if (null != shareEntry && !TextUtils.isEmpty(shareEntry.getSid()) && shareEntry.getSid().equals(curentUserId)) {//在分享列表中
                            if (shareEntry.getShareType() == ShareEntry.ShareType.participants) {
                                mShareType = 2;
                            } else if (shareEntry.getShareType() == ShareEntry.ShareType.sharer) {
                                mShareType = 0;
                            }
                        }
                    }
                }
            }
        }
        // Picks the login user's own entry out of all users' entries; a later match replaces an
        // earlier one and its values on screen.
        if (mTempWorkTimeVo.getTaskPlanWorkingTimes() != null && mTempWorkTimeVo.getTaskPlanWorkingTimes().size() > 0) {
            mPlanTimeList = mTempWorkTimeVo.getTaskPlanWorkingTimes();
            String currentId = SharedPreferencesUtil.getLoginUserId(mContext);
            for (int i = 0; i < mTempWorkTimeVo.getTaskPlanWorkingTimes().size(); i++) {
                TaskPlanWorkTimeVo vo = mTempWorkTimeVo.getTaskPlanWorkingTimes().get(i);
                if (null != vo && !TextUtils.isEmpty(vo.getSid()) && !TextUtils.isEmpty(currentId) && currentId.equals(vo.getSid())) {
                    mSelfVo = vo;
                    if (!TextUtils.isEmpty(vo.getWorkingTimePlan())) {
                        mSelfPlanTime.setContent(vo.getWorkingTimePlan() + getResources().getString(R.string.str_hour));
                    } else {
                        mSelfPlanTime.setContent("0" + getResources().getString(R.string.str_hour));
                    }
                    if (!TextUtils.isEmpty(vo.getWorkingTimeReal())) {
                        mSelfRealTime.setContent(vo.getWorkingTimeReal() + getResources().getString(R.string.str_hour));
                    } else {
                        mSelfRealTime.setContent("0" + getResources().getString(R.string.str_hour));
                    }
                }
            }
        }

        // initData is only reached after the fill way reply has set mTaskTimeFillWay, with an
        // empty way already turned into "0", so the field is never null here.
        if (mTaskTimeFillWay.equals("1") && mShareType > 0) {//填写方式为"1"且当前用户为管理者或参与者时，可以填写计划时间，并显示自己所填时间
            mCanEdit = true;
        }
        // The own-hours section shows for a manager or participant under fill way "1", unless the
        // time is open only to the creator; in every other case all four own-hours views are
        // hidden.
        if (mCanEdit && !isOnlyCreateUser && !mTaskTimeFillWay.equals("0")) {
            mSelfPlanTime.setVisibility(View.VISIBLE);
            mSelfRealTime.setVisibility(View.VISIBLE);
            mSelfTitle.setVisibility(View.VISIBLE);
            mSelfLine.setVisibility(View.VISIBLE);
        } else {
            mSelfPlanTime.setVisibility(View.GONE);
            mSelfRealTime.setVisibility(View.GONE);
            mSelfTitle.setVisibility(View.GONE);
            mSelfLine.setVisibility(View.GONE);
        }

        // The arrow on the total plan row hides exactly when a fill-way-"0" user may not edit the
        // total, matching the check in onClick.
        if (mTaskTimeFillWay.equals("0") && mShareType != 1 && !isOnlyCreateUser) {
            mPlanTime.setMoreIconVisibility(View.GONE);
        } else {
            mPlanTime.setMoreIconVisibility(View.VISIBLE);
        }
        // Stores the derived role under a key made of the login user id plus a fixed suffix.
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TASK_REAL_TIME_ACTION", mShareType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through onBackPressed so the totals are broadcast as well.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The current totals go out to receivers of the detail action, including a total just
        // edited here, because the total-plan edit writes into mTempWorkTimeVo.
        if (null != mTempWorkTimeVo) {
            Intent intent = new Intent("EXTRA_TASK_DETAIL_TIME_RECEIVER");
            intent.putExtra("EXTRA_TASK_TOTAL_PLAN_TIME", mTempWorkTimeVo.getPlanWorkingTime());
            intent.putExtra("EXTRA_TASK_TOTAL_REAL_TIME", mTempWorkTimeVo.getRealWorkingTime());
            sendBroadcast(intent);
        }
        finish();
        overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
    }

    /**
     * One callback handles every TaskManage reply for this screen; each handler ignores replies
     * whose id differs from this callback's, since other listeners may be registered on the same
     * TaskManage.
     */
    private BaseTaskManageCallback callback = new BaseTaskManageCallback() {

        @Override
        public void onUpdatePlanTimeSuccess(long callbackId) {
            super.onUpdatePlanTimeSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            // A saved plan time triggers a full reload, starting again with the fill way.
            getServerData();
        }

        @Override
        public void onQueryTaskWorkTimFillWay(long callbackId, String state, String way) {
            super.onQueryTaskWorkTimFillWay(callbackId, state, way);
            if (callbackId != getCallbackId()) {
                return;
            }
            // An empty way counts as "0" on this screen, but the preference below stores the way
            // exactly as received.
            mTaskTimeFillWay = way;
            if (TextUtils.isEmpty(mTaskTimeFillWay)) {
                mTaskTimeFillWay = "0";
            }
            SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TASK_TIME_FILL_WAY", way);
            // Working times are requested only when state is "1"; with any other state initData
            // never runs and the screen keeps its hints.
            if (!TextUtils.isEmpty(state) && state.equals("1")) {
                mTaskManage.queryWorkingTime(callback.getCallbackId(), mTaskId);
            }
        }

        @Override
        public void onQueryTaskWorkTimeVo(long callbackId, TaskWorkTimeVo vo) {
            super.onQueryTaskWorkTimeVo(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            // A null result leaves the screen as it was.
            if (vo != null) {
                initData(vo);
            }
        }

    };

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.plan_time_view://点击计划时长
                // Under fill way "0" one total plan is edited in a numeric, decimal-allowing
                // field, and only by a manager or in the creator-only case. Under "1" every
                // person's plan opens in a list editor. Any other case, including a fill way that
                // has not loaded yet, does nothing.
                if ("0".equals(mTaskTimeFillWay) && (mShareType == 1 || isOnlyCreateUser)) { //编辑总计划时间
                    intent = new Intent(TaskWorkTimeActivity.this, TransparentEditActivity.class);
                    intent.putExtra("INPUT_TYPE", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    if (null != mTempWorkTimeVo) {
                        intent.putExtra("TASK_TEXT", mTempWorkTimeVo.getPlanWorkingTime());
                    }
                    intent.putExtra("TITLE", getResources().getString(R.string.task_work_time_plan_edit));
                    startActivityForResult(intent,
                            REQUEST_CODE_TOTAL_PLAN_TIME);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                } else if ("1".equals(mTaskTimeFillWay)) { //多人分别编辑计划时间
                    intent = new Intent(TaskWorkTimeActivity.this, TaskPlanTimeEditActivity.class);
                    intent.putExtra("EXTRA_TASK_TIME_FILL_WAY", mTaskTimeFillWay);
                    intent.putExtra("EXTRA_TASK_TIME_CURRENT_TYPE", mShareType);
                    intent.putExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", isOnlyCreateUser);
                    // The list is passed as it stands, null if the server sent none.
                    intent.putExtra("EXTRA_TASK_TIME_PLAN_TIME_LIST", mPlanTimeList);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
            case R.id.real_time_view://点击实际工时
                // An empty id makes gotoRealTimeActivity leave out the user id extra.
                gotoRealTimeActivity("");
                break;
            case R.id.self_plan_time_view://编辑自己的计划时间
                intent = new Intent(TaskWorkTimeActivity.this, TransparentEditActivity.class);
                intent.putExtra("INPUT_TYPE", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                if (null != mSelfVo) {
                    intent.putExtra("TASK_TEXT", mSelfVo.getWorkingTimePlan());
                }
                intent.putExtra("TITLE", getResources().getString(R.string.task_work_time_plan_edit));
                startActivityForResult(intent,
                        REQUEST_CODE_INPUT_PLAN_TIME);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.self_real_time_view://编辑自己的实际工时
                // Passing the login user id adds the user id extra for the own real-time view.
                gotoRealTimeActivity(SharedPreferencesUtil.getLoginUserId(mContext));
                break;
        }
    }

    /**
     * Opens the actual-hours screen for this task and adds the user id extra only for a non-empty
     * id.
     */
    public void gotoRealTimeActivity(String id) {
        Intent realTimeIntent = new Intent(TaskWorkTimeActivity.this, TaskRealTimeActivity.class);
        realTimeIntent.putExtra("EXTRA_OBJECTID", mTaskId);
        realTimeIntent.putExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", isOnlyCreateUser);
        if (!TextUtils.isEmpty(id)) {
            realTimeIntent.putExtra("EXTRA_TASK_TIME_USER_ID", id);
        }
        startActivity(realTimeIntent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both the TaskManage callback and the broadcast receiver registered during
        // onCreate.
        if (null != mTaskManage) {
            mTaskManage.unRegTaskManageListener(callback);
        }
        unRegisterReciever();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getServerData();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the returned data matters here; a missing intent or an empty "TASK_TITLE" leaves
        // everything unchanged.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_INPUT_PLAN_TIME: {
                    String title = data
                            .getStringExtra("TASK_TITLE");
                    if (!TextUtils.isEmpty(title)) {
                        if (null == mSelfVo) {
                            // With no own entry yet, a new one is built for the login user.
                            mSelfVo = new TaskPlanWorkTimeVo();
                            mSelfVo.setEntityId(mTaskId);
                            mSelfVo.setSid(SharedPreferencesUtil.getLoginUserId(mContext));
                            mSelfVo.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                        }
                        // The row shows the entered text at once, before the server answers, and
                        // the reload after a successful update replaces it.
                        mSelfVo.setWorkingTimePlan(title);
                        mSelfPlanTime.setContent(title);
                        mTaskManage.updateTaskPlanTime(callback.getCallbackId(), mSelfVo);
                    }
                }
                break;
                case REQUEST_CODE_TOTAL_PLAN_TIME: {
                    String title = data
                            .getStringExtra("TASK_TITLE");
                    if (!TextUtils.isEmpty(title)) {
                        // A total entry reuses the id, user id and user name of the server's
                        // existing total record when there is one; otherwise it is given the task
                        // manager's id and the login user's name.
                        TaskPlanWorkTimeVo vo = new TaskPlanWorkTimeVo();
                        vo.setWorkingTimePlan(title);
                        vo.setEntityId(mTaskId);
                        if (null != mTempWorkTimeVo) {
                            if (null != mTempWorkTimeVo.getTaskPlanWorkingTime()) {
                                vo.setId(mTempWorkTimeVo.getTaskPlanWorkingTime().getId());
                                vo.setSid(mTempWorkTimeVo.getTaskPlanWorkingTime().getUserId());
                                vo.setUserName(mTempWorkTimeVo.getTaskPlanWorkingTime().getUserName());
                            } else {
                                if (null != mTempWorkTimeVo.getTask() && null != mTempWorkTimeVo.getTask().getManager()) {
                                    vo.setSid(mTempWorkTimeVo.getTask().getManager().getId());
                                }
                                vo.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                            }
                        }
                        // The local total is changed too, so leaving the screen broadcasts the new
                        // value even before the reload finishes.
                        mPlanTime.setContent(title);
                        if (null != mTempWorkTimeVo) {
                            mTempWorkTimeVo.setPlanWorkingTime(title);
                        }
                        mTaskManage.updateTaskPlanTime(callback.getCallbackId(), vo);
                    }
                }
                break;
            }
        }
    }
}
