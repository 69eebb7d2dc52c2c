/*
 * Lets the user pick sub-tasks for a parent task from a paged, searchable, multi-select list and
 * returns the checked tasks to the caller. launch starts the screen for a result, passing the
 * parent task, the sub-tasks already chosen and an edit flag; onCreate reads them, and unless the
 * parent was rejected, init wires the search box, pull-to-refresh, scroll paging and empty view,
 * then loads page one. getData asks TaskManage for a page, mCallback passes the reply to
 * renderList, which hides already-chosen tasks and appends the rest to the shown list and to an
 * unfiltered copy. Typing filters that copy locally, and the finish menu item returns the checked
 * rows. mCallback is registered in init before the first request and unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选子任务
 * 
 */
public class SelectSubtaskActivity extends SwipeBaseActivity {

	/**
	 * Page that getData requests, starting at 1; pull-to-refresh resets it to 1, and stopping a
	 * scroll at the bottom increments it. renderList clears both lists only when it is 1.
	 */
	private int pageNo = 1;
	/**
	 * getData clears it and onApiFinished sets it again; onScroll overwrites it with whether the
	 * last row is visible.
	 */
	private boolean isCanload = true;
	/**
	 * When false, onCreateOptionsMenu adds no finish item, so the screen can only be left by
	 * cancelling.
	 */
	private boolean mCanEdit = true;
	/**
	 * Rows currently shown; the adapter holds this same list, so ListView check positions index
	 * into it and every change needs notifyDataSetChanged.
	 */
	private List<Task> taskList = new ArrayList<Task>();
	/**
	 * All tasks loaded so far across pages; performSearch filters from this list into taskList.
	 */
	private List<Task> orginList = new ArrayList<Task>();

	private Task mParentTask; // 要修改子任务的目标任务
	private List<Task> selectedTasks; // 已经选中的任务

	private ListView lvSubtasks;
	private SubtaskAdapter mAdapter;
	private TextView tvEmpty;
	private EditText etSearchbox;
	/**
	 * Search text sent to findSubTasks; it is null for the first load, and performSearch
	 * lowercases it in place.
	 */
	private String keyword;

	/**
	 * Footer attached while the server reports more pages and detached on the last page; getParent
	 * shows whether it is attached.
	 */
	private TextView mFootView;
	private TaskManage mTaskManage;

	/**
	 * Ignores the call when NoDoubleClickUtils reports a double click. subTasks become
	 * selectedTasks, which the list hides, and the result carries the newly checked tasks under
	 * the same "EXTRA_SUB_TASK" key.
	 */
	public static void launch(Activity activity, int requestCode,
			Task parentTask, boolean canEdit, ArrayList<Task> subTasks) {
		if (NoDoubleClickUtils.isDoubleClick()) {
			return;
		}
		Intent intent = new Intent(activity, SelectSubtaskActivity.class);
		intent.putExtra("EXTRA_PARENT_TASK", parentTask);
		intent.putExtra("EXTRA_SUB_TASK", subTasks);
		intent.putExtra("CANEDIT", canEdit);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_select_activity);
		setCustomTitle(R.string.sub_tasks);
		setHomeAsBackImage();
		initIntent();
		// initIntent has already finished the screen when there is no parent to query.
		if (!isFinishing()) {
			init();
		}
	}

	/**
	 * A missing parent or one with an empty id shows an error and cancels, leaving selectedTasks
	 * and mCanEdit unset.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		mParentTask = (Task) intent
				.getSerializableExtra("EXTRA_PARENT_TASK");

		if (mParentTask == null || TextUtils.isEmpty(mParentTask.getId())) {
			showMessage(R.string.paramerror);
			doCancel();
			return;
		}

		selectedTasks = (List<Task>) intent.getSerializableExtra("EXTRA_SUB_TASK");
		mCanEdit = intent.getBooleanExtra("CANEDIT", true);
	}

	/**
	 * mCallback must be registered before the first getData so that the reply reaches this screen.
	 */
	private void init() {

		mTaskManage = TaskManage.getInstance(mContext);
		mTaskManage.regTaskManageListener(mCallback);

		TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.requestFocus();
		tvCancel.setVisibility(View.GONE);

		etSearchbox = (EditText) findViewById(R.id.et_searchbox);
		etSearchbox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable etStr) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each keystroke filters the tasks already loaded, without a network call.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				keyword = s.toString();
				performSearch();
			}
		});

		etSearchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The send action or the Enter key instead searches on the server with the full
				// text; returning false keeps the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (NoDoubleClickUtils.isDoubleClick()) {
						return false;
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearchbox.getWindowToken(), 0);
					keyword = etSearchbox.getText().toString();
					getData();
				}
				return false;
			}
		});
		lvSubtasks = (ListView) findViewById(R.id.lv_users);
		// In multiple-choice mode the ListView keeps the checked positions that the adapter and
		// doOK read.
		lvSubtasks.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		lvSubtasks.setEmptyView(tvEmpty);
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		CSwipeRefreshLayout pullRefreshLayout = (CSwipeRefreshLayout) findViewById(
				R.id.pull_refresh_layout);
		pullRefreshLayout.setRefreshVisiable(false);
		pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// setText("") fires onTextChanged, so performSearch first shows the whole current
				// list before the reload replaces it.
				pageNo = 1;
				etSearchbox.setText("");
				keyword = "";
				getData();
			}
		});

		mFootView = (TextView) View.inflate(mContext,
				R.layout.view_common_footview, null);
		mFootView.setText(R.string.message_has_load_all);

		mAdapter = new SubtaskAdapter(taskList);
		lvSubtasks.setAdapter(mAdapter);
		lvSubtasks.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging happens only when scrolling stops. Example: with 20 rows, first visible
				// 12 and 8 visible, 12 + 8 == 20, so isCanload is true and page 2 is requested.
				if (isCanload) {
					if (scrollState == SCROLL_STATE_IDLE) {
						pageNo++;
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isCanload = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});

		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Offline, the progress dialog is hidden again and the empty view shows a network error;
		// tapping that view retries.
		showProgressDialog(true);
		if (Utility.isNetworkConnected(mContext)) {
			tvEmpty.setText(R.string.empty_default);
			isCanload = false;
			// The callback id lets mCallback pick out the reply to this request.
			mTaskManage.findSubTasks(mCallback.getCallbackId(), mParentTask.getId(),
					keyword, pageNo);
		} else {
			showProgressDialog(false);
			tvEmpty.setText(R.string.message_networkerr);
		}
	}

	private ITaskManageCallback mCallback = new BaseTaskManageCallback() {
		@Override
		public void onFindSubtasksSuccess(long callbackId, List<Task> list,
				boolean isLastPage) {

			super.onFindSubtasksSuccess(callbackId, list, isLastPage);
			// Replies carrying another callback id are ignored.
			if (getCallbackId() == callbackId) {
				tvEmpty.setText(R.string.empty_default);
				renderList(list);
				if (isLastPage) {
					if (mFootView.getParent() != null) {
						lvSubtasks.removeFooterView(mFootView);
					}
				} else {
					if (mFootView.getParent() == null) {
						lvSubtasks.addFooterView(mFootView);
					}
				}
			}
		}

		@Override
		public void onApiFinished() {
			// Re-enables paging and hides the progress dialog that getData showed.
			super.onApiFinished();
			isCanload = true;
			showProgressDialog(false);
		}
	};

	/**
	 * 刷新列表
	 * 
	 * @param users
	 */
	private void renderList(List<Task> users) {
		// Page 1 replaces the lists and later pages append to them.
		if (pageNo == 1) {
			taskList.clear();
			orginList.clear();
		}

		if (!users.isEmpty()) {
			// filterList removes chosen tasks from the received list itself before it is copied
			// into both lists.
			filterList(users);
			taskList.addAll(users);
			orginList.addAll(users);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 已选择的不显示在列表里
	 * 
	 * @param tasks
	 */
	private void filterList(List<Task> tasks) {
		// Matching relies on Task.equals, and remove drops only the first equal task.
		if (!selectedTasks.isEmpty()) {
			for (Task item : selectedTasks) {
				if (tasks.contains(item)) {
					tasks.remove(item);
				}
			}
		}
	}

	/**
	 * 搜索
	 */
	private void performSearch() {
		// The match ignores case: "rev" matches a task named "Code Review".
		keyword = keyword.toLowerCase();
		// Checked rows are read by their tasks before the list changes, then checked again at the
		// tasks' new positions.
		List<Task> checkedTasks = new ArrayList<Task>();
		// Checked tasks stay in the filtered list even when they don't match, so a selection
		// survives searching.
		for (Task item : taskList) {
			if (isChecked(item)) {
				checkedTasks.add(item);
			}
		}
		taskList.clear();
		// Old check positions refer to the previous order and would mark the wrong rows.
		lvSubtasks.clearChoices();
		if (keyword.length() == 0) {
			taskList.addAll(orginList);
		} else {
			for (Task item : orginList) {
				if (item.getName().toLowerCase().contains(keyword)
						|| checkedTasks.contains(item)) {
					taskList.add(item);
				}
			}
		}
		for (Task item : checkedTasks) {
			lvSubtasks.setItemChecked(taskList.indexOf(item), true);
		}

		mAdapter.notifyDataSetChanged();
	}

	private boolean isChecked(Task item) {
		// Maps a task to its row through indexOf, which finds the first equal task.
		return lvSubtasks.isItemChecked(taskList.indexOf(item));
	}

	/**
	 * Positions whose value is false were unchecked after being checked and are skipped. The
	 * result holds only tasks checked here, because chosen ones are hidden.
	 */
	private void doOK() {
		Intent data = new Intent();
		ArrayList<Task> subTasks = new ArrayList<Task>();
		SparseBooleanArray checkedItemPositions = lvSubtasks
						.getCheckedItemPositions();
		for (int i = 0; i < checkedItemPositions.size(); i++) {
			if (checkedItemPositions.valueAt(i)) {
				subTasks.add(taskList.get(checkedItemPositions.keyAt(i)));
			}
		}
		data.putExtra("EXTRA_SUB_TASK", subTasks);
		setResult(RESULT_OK, data);
		finish();
	}

	private void doCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mCanEdit) {
			getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
			menu.findItem(R.id.menu_right).setTitle(R.string.finish);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home cancels and the finish item returns the selection; any other item is still reported
		// as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			doCancel();
			break;

		case R.id.menu_right:
			doOK();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops TaskManage from calling back into a destroyed activity. It is null when the
		// screen closed before init.
		if (mTaskManage != null) {
			mTaskManage.unRegTaskManageListener(mCallback);
		}
	}

	/**
	 * Holds the live taskList, so it reflects every change made to that list after
	 * notifyDataSetChanged.
	 */
	class SubtaskAdapter extends BaseAdapter {

		private List<Task> mList;

		SubtaskAdapter(List<Task> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Task getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change when the list is filtered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_subtask,
								parent, false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.cbChoosed = (CheckBox) convertView.findViewById(R.id.cb_choosed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Task item = getItem(position);
			holder.tvTitle.setText(item.getName());

			Resources res = context.getResources();
			if (item.isFinished()) {
				// setFlags replaces every paint flag, which is why anti-aliasing is set again on
				// the next line.
				holder.tvTitle.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvTitle.getPaint().setAntiAlias(true);
				holder.tvTitle.setTextColor(res
								.getColor(R.color.common_text_content));
			} else {
				holder.tvTitle
								.getPaint()
								.setFlags(Paint.DEV_KERN_TEXT_FLAG);
				holder.tvTitle.getPaint().setAntiAlias(true);
				String priority = item.getPriority();
				// Only "high", "urgency" and "normal" set a color; other or empty values leave the
				// current text color unchanged.
				if (!TextUtils.isEmpty(priority)) {
					if (priority.equals("high")) {
						holder.tvTitle.setTextColor(res
										.getColor(R.color.task_priority_high));
					} else if (priority.equals("urgency")) {
						holder.tvTitle.setTextColor(res
										.getColor(R.color.task_priority_urgency));
					} else if (priority.equals("normal")) {
						holder.tvTitle.setTextColor(res
										.getColor(R.color.common_text_title));
					}
				}
			}

			// The checkbox mirrors the ListView's checked state for this position.
			holder.cbChoosed.setChecked(((ListView) parent).isItemChecked(position));
			return convertView;
		}

	}

	static class ViewHolder {

		TextView tvTitle;
		CheckBox cbChoosed;
	}

}
