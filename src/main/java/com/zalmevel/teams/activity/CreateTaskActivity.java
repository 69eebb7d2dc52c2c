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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Creates a task: name ("TASK_TITLE" or a forwarded "EXTRA_TASK_FORWARD_CONTENT"), description,
 * manager ("EXTRA_TASK_MANAGEID", else me) and due date (the "TASK_TYPE" ordinal's day, or
 * "EXTRA_TASK_CREATE_STARTDATE"/"EXTRA_TASK_CREATE_ENDDATE"), optionally as a subtask
 * ("EXTRA_PARENT_TASK_ID") or in a project and its stage ("EXTRA_TASK_MAINLINE",
 * "EXTRA_TASK_STAGE"). It is sent with TaskManage.createTaskInfo; the new task id comes back as
 * "TASK_ID".
 */
public class CreateTaskActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	private EditText mNameView;
	private EditText mContentView;
	private TextView mDueDateView;
	private TaskManage mTaskManage;
	private EmployeeInfo mManager;
	private long mBeginTime;
	private long mDueDate;
	private Task mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mNameView = new EditText(this);
		mNameView.setHint(R.string.task_name);
		mContentView = new EditText(this);
		mContentView.setHint(R.string.task_description);
		mDueDateView = new TextView(this);
		mDueDateView.setPadding(0, padding, 0, padding);
		form.addView(mNameView);
		form.addView(mContentView);
		form.addView(mDueDateView);
		scrollView.addView(form);
		setContentView(scrollView);
		setCustomTitle(R.string.create_task);

		mTaskManage = TaskManage.getInstance(this);
		mTaskManage.regTaskManageListener(callback);
		initData(getIntent());
		mDueDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar calendar = Calendar.getInstance();
				if (mDueDate != 0) {
					calendar.setTimeInMillis(mDueDate);
				}
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						calendar.set(year, month, dayOfMonth, 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						mDueDate = calendar.getTimeInMillis();
						showDueDate();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	private void initData(Intent intent) {
		String title = intent.getStringExtra("TASK_TITLE");
		String forwardContent = intent.getStringExtra("EXTRA_TASK_FORWARD_CONTENT");
		if (!TextUtils.isEmpty(title)) {
			mNameView.setText(title);
		} else if (!TextUtils.isEmpty(forwardContent)) {
			mNameView.setText(forwardContent);
		}
		String managerId = intent.getStringExtra("EXTRA_TASK_MANAGEID");
		if (TextUtils.isEmpty(managerId)) {
			managerId = intent.getStringExtra("EXTRA_TASK_BELONGTO");
		}
		if (TextUtils.isEmpty(managerId)) {
			managerId = mLoginUserId;
		}
		mManager = EmployeeManage.getInstance(this).loadUser(managerId);
		if (intent.hasExtra("TASK_TYPE")) {
			int ordinal = intent.getIntExtra("TASK_TYPE", Task.TaskType.today.ordinal());
			if (ordinal >= 0 && ordinal < Task.TaskType.values().length) {
				Task.TaskType type = Task.TaskType.values()[ordinal];
				if (type != Task.TaskType.memo) {
					mDueDate = Utility.getDayStartTime(type);
				}
			}
		}
		mBeginTime = intent.getLongExtra("EXTRA_TASK_CREATE_STARTDATE", 0);
		long endDate = intent.getLongExtra("EXTRA_TASK_CREATE_ENDDATE", 0);
		if (endDate != 0) {
			mDueDate = endDate;
		}
		showDueDate();
	}

	private void showDueDate() {
		if (mDueDate == 0) {
			mDueDateView.setText(R.string.task_due_date);
		} else {
			mDueDateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.format(new Date(mDueDate)));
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
		String name = mNameView.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			mNameView.setError(getString(R.string.task_name));
			return;
		}
		mTask = new Task();
		mTask.setId(String.valueOf(BaseManage.generateID()));
		mTask.setName(name);
		mTask.setContent(mContentView.getText().toString().trim());
		mTask.setManager(mManager);
		mTask.setCreator(EmployeeManage.getInstance(this).loadUser(mLoginUserId));
		mTask.setCreateTime(System.currentTimeMillis());
		mTask.setDueDate(mDueDate);
		mTask.setBeginTime(mBeginTime);
		String parentId = getIntent().getStringExtra("EXTRA_PARENT_TASK_ID");
		if (!TextUtils.isEmpty(parentId)) {
			Task parent = new Task();
			parent.setId(parentId);
			mTask.setParent(parent);
		}
		showProgressDialog(true);
		mTaskManage.createTaskInfo(mTask, getIntent().getStringExtra("EXTRA_TASK_MAINLINE"),
				getIntent().getStringExtra("EXTRA_TASK_STAGE"));
	}

	private final BaseTaskManageCallback callback = new BaseTaskManageCallback() {
		@Override
		public void onCreateTaskInfoSuccess(String taskId, Task task) {
			if (mTask == null || !(mTask.getId().equals(taskId) || (task != null && mTask.getName().equals(task.getName())))) {
				return;
			}
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("TASK_ID", task != null ? task.getId() : taskId);
			setResult(RESULT_OK, data);
			sendBroadcast(new Intent(TaskActivity.ACTION_TASK_REFRESH));
			finish();
		}

		@Override
		public void onCreateTaskInfoError(String type) {
			showProgressDialog(false);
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
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}
}
