package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.TaskEntityRepeatVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a task ("EXTRA_OBJECTID") repeat: daily, weekly, monthly or yearly
 * (TaskManage.saveTaskEntityRepeat), or stop repeating (cancelTaskEntityRepeat). The current
 * setting is read with queryTaskEntityRepeat.
 */
public class TaskPeriodicSettingActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;
	private static final int MENU_CANCEL = 2;

	private final Schedule.RepeatType[] mTypes = {Schedule.RepeatType.everyday,
			Schedule.RepeatType.everyWeek, Schedule.RepeatType.everyMonth, Schedule.RepeatType.everyYear};
	private ListView mListView;
	private TaskManage mTaskManage;
	private String mTaskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		setCustomTitle(R.string.repeat);
		mTaskId = getIntent().getStringExtra("EXTRA_OBJECTID");
		List<String> labels = new ArrayList<>();
		int[] names = {R.string.every_day, R.string.every_week, R.string.every_month, R.string.every_year};
		for (int name : names) {
			labels.add(getString(name));
		}
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
		mTaskManage = TaskManage.getInstance(this);
		mTaskManage.regTaskManageListener(callback);
		mTaskManage.queryTaskEntityRepeat(callback.getCallbackId(), mTaskId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, MENU_CANCEL, 1, R.string.cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			int position = mListView.getCheckedItemPosition();
			if (position < 0) {
				return true;
			}
			TaskEntityRepeatVo repeat = new TaskEntityRepeatVo();
			repeat.setEntityId(mTaskId);
			repeat.setEntityModule(Module.task.name());
			repeat.setRepeatType(mTypes[position].name());
			repeat.setFrequency("1");
			showProgressDialog(true);
			mTaskManage.saveTaskEntityRepeat(callback.getCallbackId(), repeat);
			return true;
		}
		if (item.getItemId() == MENU_CANCEL) {
			showProgressDialog(true);
			mTaskManage.cancelTaskEntityRepeat(callback.getCallbackId(), mTaskId, Module.task);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseTaskManageCallback callback = new BaseTaskManageCallback() {
		@Override
		public void onQueryTaskEntityRepeat(long id, TaskEntityRepeatVo repeatVo) {
			if (id != getCallbackId() || repeatVo == null) {
				return;
			}
			for (int i = 0; i < mTypes.length; i++) {
				if (mTypes[i].name().equals(repeatVo.getRepeatType())) {
					mListView.setItemChecked(i, true);
				}
			}
		}

		@Override
		public void onSaveTaskEntityRepeatSuccess(long mId) {
			if (mId == getCallbackId()) {
				showProgressDialog(false);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onCancelTaskEntityRepeatSuccess(long mId) {
			if (mId == getCallbackId()) {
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
