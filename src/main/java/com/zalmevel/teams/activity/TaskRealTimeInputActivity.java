/*
 * Edits one real-working-time record of a task, or creates a new one when the create extra is set.
 * For an existing record it asks the shared TaskManage for the record by id, keeps the returned
 * object in mTempVo and fills the fields from it. Saving writes the date, hours and description
 * back into that object, or into a new one, and sends it to TaskManage. On a successful save it
 * broadcasts EXTRA_TASK_TIME_RECEIVER so TaskRealTimeActivity reloads, then goes back. The share
 * type and fill-way preferences decide whether the fields and the save item are usable, and the
 * only-create-user flag overrides that decision.
 */
package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.TaskDateRealTimeVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Calendar;

public class TaskRealTimeInputActivity extends SwipeBaseActivity {

    @BindView(R.id.date_value)
    TextView mDateValue;
    @BindView(R.id.edittext)
    EditText mTimeValue;
    @BindView(R.id.desc_edittext)
    EditText mDesc;
    @BindView(R.id.date_layout)
    RelativeLayout mDateLayout;
    @BindView(R.id.iv_next)
    ImageView mIconImageView;
    /**
     * While editing, this holds the record returned by the query and is updated in place on save.
     * While creating, it is null until the first save builds it.
     */
    private TaskDateRealTimeVo mTempVo;
    private String mRecordId;
    private TaskManage mTaskManage;
    private int mShareType;
    private long mSelectTime;
    private String mFillWay;
    private boolean isCreate;
    private String mUserId;
    private String mTaskId;
    private boolean isOnlyCreateUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRecordId and mTaskId are both read from the same EXTRA_OBJECTID extra. In create mode
        // the caller puts the task id there.
        mRecordId = getIntent().getStringExtra("EXTRA_OBJECTID");
        mShareType = SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TASK_REAL_TIME_ACTION", 0);
        isCreate = getIntent().getBooleanExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_CREATE", false);
        mUserId = getIntent().getStringExtra("EXTRA_TASK_TIME_USER_ID");
        mTaskId = getIntent().getStringExtra("EXTRA_OBJECTID");
        isOnlyCreateUser = getIntent().getBooleanExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", false);

        // The date picker starts from this value, and the create path uses it as today's date
        // until the user picks another.
        mSelectTime = System.currentTimeMillis();
        setContentView(R.layout.real_time_input_layout);
        ButterKnife.bind(this);
        setCustomTitle(getResources().getString(R.string.task_work_time_detail));
        init();
        // In edit mode the fields stay at today's date until the query reply arrives through the
        // callback, which then overwrites them.
        if (!isCreate) {
            getServerData();
        } else {
            mIconImageView.setVisibility(View.VISIBLE);
            setCustomTitle(getResources().getString(R.string.task_work_time_add_title));
        }
        // Unlike the list screen, this falls back to "0", so mFillWay is never null when
        // onPrepareOptionsMenu calls equals on it.
        mFillWay = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TASK_TIME_FILL_WAY", "0");
        // With share type 0, or share type 2 together with fill way "0", the date row, hours and
        // description are disabled. Here && binds tighter than ||.
        if (mShareType == 0 || mFillWay.equals("0") && mShareType == 2) {
            mDateLayout.setEnabled(false);
            mIconImageView.setVisibility(View.GONE);
            mTimeValue.setEnabled(false);
            mDesc.setEnabled(false);
        }
        // This runs after the check above, so the only-create-user flag re-enables every field
        // whatever the preferences say. The add button on the list screen does not pass this
        // extra, so a new entry started there reads false.
        if (isOnlyCreateUser) {
            mDateLayout.setEnabled(true);
            mIconImageView.setVisibility(View.VISIBLE);
            mTimeValue.setEnabled(true);
            mDesc.setEnabled(true);
        }
    }

    private void init() {
        mDateValue.setText(Utility.getDateDisplay(System.currentTimeMillis()));
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(callback);
        mDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateSelectUtils.getInstance(mContext).showYearMonthDay(mSelectTime, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int day) {
                        // Calendar.set leaves the current time of day in place and only replaces
                        // the date. The month argument is zero-based, as DatePickerDialog reports
                        // it.
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, day);
                        mSelectTime = c.getTimeInMillis();
                        mDateValue.setText(Utility.getDateDisplay(mSelectTime));
                    }
                });
            }
        });
    }

    private BaseTaskManageCallback callback = new BaseTaskManageCallback() {

        @Override
        public void onQueryRealWorkTimeRecordById(long requestId, TaskDateRealTimeVo mTaskDateRealTimeVo) {
            super.onQueryRealWorkTimeRecordById(requestId, mTaskDateRealTimeVo);
            // Replies are matched to this callback's own id. Listeners on other screens share the
            // same TaskManage, so their replies are ignored here.
            if (requestId != getCallbackId()) {
                return;
            }
            mTempVo = mTaskDateRealTimeVo;
            initData(mTaskDateRealTimeVo);
        }

        @Override
        public void onSaveRealRecordSuccess(long requestId) {
            super.onSaveRealRecordSuccess(requestId);
            if (requestId != getCallbackId()) {
                return;
            }
            // The broadcast is sent before onBackPressed, so TaskRealTimeActivity's receiver
            // re-queries and the list shows the saved entry when the user returns.
            Intent intent = new Intent();
            intent.setAction("EXTRA_TASK_TIME_RECEIVER");
            sendBroadcast(intent);
            onBackPressed();
        }

    };

    private void getServerData() {
        mTaskManage.queryRealRecordById(callback.getCallbackId(), this.mRecordId);
    }

    private void initData(TaskDateRealTimeVo mTaskDateRealTimeVo) {
        if (mTaskDateRealTimeVo != null) {
            // getWorkingTimeDate is parsed as epoch milliseconds here, whereas the save path
            // stores the formatted text shown in mDateValue.
            mDateValue.setText(Utility.getDateDisplay(Long.parseLong(mTaskDateRealTimeVo.getWorkingTimeDate())));
            mTimeValue.setText(mTaskDateRealTimeVo.getWorkingTime());
            String mTimeStr = mTimeValue.getText().toString();
            if (!TextUtils.isEmpty(mTimeStr)) {
                // This puts the cursor after the loaded hours, so the user can keep typing without
                // tapping first.
                mTimeValue.setSelection(mTimeStr.length());
            }
            if (!TextUtils.isEmpty(mTaskDateRealTimeVo.getDescription())) {
                mDesc.setText(mTaskDateRealTimeVo.getDescription());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_right).setTitle(getResourcesString(R.string.save));
        menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getSaveIcon());

        // This uses the same permission rule as the fields in onCreate: the save item is hidden
        // whenever editing is disabled, and the only-create-user flag shows it again.
        if (mShareType == 0 || mFillWay.equals("0") && mShareType == 2) {
            menu.findItem(R.id.menu_right).setVisible(false);
        }

        if (isOnlyCreateUser) {
            menu.findItem(R.id.menu_right).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_right:
                // If a record was loaded it is edited in place; otherwise a new one is built only
                // in create mode. An edit whose query reply has not arrived yet saves nothing.
                if (mTempVo != null) {
                    mTempVo.setDescription(mDesc.getText().toString());
                    mTempVo.setWorkingTime(mTimeValue.getText().toString());
                    // The date is taken from the label text, so a date chosen in the picker
                    // reaches the record only through mDateValue, not through mSelectTime.
                    mTempVo.setWorkingTimeDate(mDateValue.getText().toString());
                    mTaskManage.saveRealRecord(callback.getCallbackId(), mTempVo);
                } else if (isCreate) {
                    mTempVo = new TaskDateRealTimeVo();
                    mTempVo.setDescription(mDesc.getText().toString());
                    mTempVo.setWorkingTime(mTimeValue.getText().toString());
                    mTempVo.setWorkingTimeDate(mDateValue.getText().toString());
                    mTempVo.setUserId(mUserId);
                    mTempVo.setTaskId(mTaskId);
                    mTempVo.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                    mTaskManage.saveRealRecord(callback.getCallbackId(), mTempVo);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed here because TaskManage is shared and would otherwise keep
        // calling back into a destroyed activity.
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(callback);
        }
    }
}
