package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.TaskPlanWorkTimeVo;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The planned working time of each person of a task ("EXTRA_TASK_TIME_PLAN_TIME_LIST"), one row
 * a person; a changed time is saved through TaskManage.updateTaskPlanTime.
 */
public class TaskPlanTimeEditActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	LinearLayout mContentLayout;

	private final List<TaskPlanWorkTimeVo> mPlanTimes = new ArrayList<>();
	private final List<EditText> mInputs = new ArrayList<>();
	private TaskManage mTaskManage;
	private int mPendingUpdates;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_plan_time_edit);
		ButterKnife.bind(this);
		setCustomTitle(R.string.task_work_time_plan_edit);
		mTaskManage = TaskManage.getInstance(this);
		mTaskManage.regTaskManageListener(callback);
		ArrayList<TaskPlanWorkTimeVo> list = (ArrayList<TaskPlanWorkTimeVo>) getIntent()
				.getSerializableExtra("EXTRA_TASK_TIME_PLAN_TIME_LIST");
		if (list != null) {
			mPlanTimes.addAll(list);
		}
		for (TaskPlanWorkTimeVo vo : mPlanTimes) {
			TextView name = new TextView(this);
			name.setText(vo.getUserName());
			EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setText(vo.getWorkingTimePlan());
			mContentLayout.addView(name);
			mContentLayout.addView(input);
			mInputs.add(input);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void save() {
		mPendingUpdates = 0;
		for (int i = 0; i < mPlanTimes.size(); i++) {
			TaskPlanWorkTimeVo vo = mPlanTimes.get(i);
			String value = mInputs.get(i).getText().toString().trim();
			if (!value.equals(vo.getWorkingTimePlan() == null ? "" : vo.getWorkingTimePlan())) {
				vo.setWorkingTimePlan(value);
				mPendingUpdates++;
				mTaskManage.updateTaskPlanTime(callback.getCallbackId(), vo);
			}
		}
		if (mPendingUpdates == 0) {
			finish();
		} else {
			showProgressDialog(true);
		}
	}

	private final BaseTaskManageCallback callback = new BaseTaskManageCallback() {
		@Override
		public void onUpdatePlanTimeSuccess(long callBackId) {
			if (callBackId != getCallbackId()) {
				return;
			}
			mPendingUpdates--;
			if (mPendingUpdates <= 0) {
				showProgressDialog(false);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTaskManage.unRegTaskManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
