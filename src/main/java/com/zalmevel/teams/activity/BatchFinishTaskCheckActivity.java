package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;

/**
 * Finishes the selected tasks ("OBJECT", task ids) in one go: TaskManage.batchFinishTaskCheck
 * sorts them into tasks still under review, tasks that need a review and tasks that can be
 * finished; confirming finishes the last two groups (batchFinishTask).
 */
public class BatchFinishTaskCheckActivity extends SwipeBaseActivity {

	private static final int MENU_CONFIRM = 1;

	private TextView mSummaryView;
	private TaskManage mTaskManage;
	private ArrayList<Task> mNeedReview;
	private ArrayList<Task> mCanFinish;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSummaryView = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		mSummaryView.setPadding(padding, padding, padding, padding);
		setContentView(mSummaryView);
		setCustomTitle(R.string.finish_task);
		mTaskManage = TaskManage.getInstance(this);
		mTaskManage.regTaskManageListener(callback);
		ArrayList<String> taskIds = (ArrayList<String>) getIntent().getSerializableExtra("OBJECT");
		showProgressDialog(true);
		mTaskManage.batchFinishTaskCheck(callback.getCallbackId(), taskIds);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CONFIRM, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CONFIRM) {
			if ((mNeedReview == null || mNeedReview.isEmpty()) && (mCanFinish == null || mCanFinish.isEmpty())) {
				finish();
				return true;
			}
			showProgressDialog(true);
			mTaskManage.batchFinishTask(callback.getCallbackId(), mNeedReview, mCanFinish);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private static int size(ArrayList<Task> tasks) {
		return tasks == null ? 0 : tasks.size();
	}

	private final BaseTaskManageCallback callback = new BaseTaskManageCallback() {
		@Override
		public void onBatchFinishTaskCheck(long id, ArrayList<Task> unCompletedTask,
				ArrayList<Task> check, ArrayList<Task> unCheck) {
			if (id != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			mNeedReview = check;
			mCanFinish = unCheck;
			mSummaryView.setText(getString(R.string.finish_task) + ": " + size(unCheck) + "\n"
					+ getString(R.string.task_in_review) + ": " + (size(check) + size(unCompletedTask)));
		}

		@Override
		public void onBatchFinishTaskSuccess(long id) {
			if (id != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			setResult(RESULT_OK, new Intent());
			finish();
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
}
