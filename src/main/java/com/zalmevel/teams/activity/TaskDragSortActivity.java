/*
 * Shows a parent task's subtasks in a drag-sortable list and, after each drop, asks the server to
 * reorder them. The adapter reports the dragged task and its drop index through onDrag, then calls
 * onDragStop. onDragStop sends the moved task together with one neighbouring task as the
 * reference, and a successful reply is broadcast so that task screens reload.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.draglistview.DragListAdapter;
import com.draglistview.DragNewListView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.CommonIdParam;
import com.zalmevel.teams.model.SubTaskDragSortParam;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskDragSortActivity extends SwipeBaseActivity implements DragListAdapter.TaskDragImpl{
	
	private DragNewListView mListView;
	
	private DragListAdapter mAdapter;
	
	private ArrayList<Task> mDataList;
	
	private int mEndPosition;
	
	private Task mCurrentTask;
	
	private SubTaskDragSortParam mParam;
	
	private TaskManage mTaskManage;
	
	private String mParentTaskId;
	
	BaseTaskManageCallback mBaseTaskManageCallback = new BaseTaskManageCallback(){

		@Override
		public void onDragSubTaskSuccess(long id) {
			super.onDragSubTaskSuccess(id);
			// TaskManage is shared, so results for other callers' requests are ignored.
			if (mBaseTaskManageCallback.getCallbackId() != id)
				return;
			Intent intent = new Intent();
			// Receivers of this action reload their task lists so they show the new order.
			intent.setAction("com.zalmevel.teams.remove.task.refresh");
			sendBroadcast(intent);
			
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drag_list_main);
		setHomeAsBackImage();
		this.setCustomTitle(getString(R.string.subtasks_sort_title));
		mParentTaskId = getIntent().getStringExtra("parent_task_id");
		// The adapter receives this list from the Intent, and onDragStop reads positions back
		// through mAdapter.getList().
		mDataList = (ArrayList<Task>) getIntent().getSerializableExtra("sub_tasks");
		mListView = (DragNewListView)findViewById(R.id.other_drag_list);
		mAdapter = new DragListAdapter(this,mDataList);
		mAdapter.setTaskDragImpl(this);
		mListView.setAdapter(mAdapter);
		
		mTaskManage = TaskManage.getInstance(this);
		// Must be registered before any drag ends, since onDragStop sends requests under this
		// callback's id.
		mTaskManage.regTaskManageListener(mBaseTaskManageCallback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDrag(Task task, int endPosition) {
		// Holds the last reported drag until onDragStop reads it.
		mCurrentTask = task;
		mEndPosition = endPosition;
	}

	@Override
	public void onDragStop() {
		// Lists with zero or one item are skipped, since there is nothing to reorder and no
		// neighbour exists to serve as a reference.
		if(mAdapter != null && mAdapter.getList() != null && !(mAdapter.getList().size() == 0) && !(mAdapter.getList().size() == 1)){
			mParam = new SubTaskDragSortParam();
			List<CommonIdParam> taskList = new ArrayList<CommonIdParam>();
			if(mCurrentTask != null){
				mParam.setCurrentTaskId(mCurrentTask.getId());
				CommonIdParam idParam = new CommonIdParam();
				idParam.setId(mCurrentTask.getId());
				taskList.add(idParam);
			}
			if(mAdapter != null){
				// 拖到末尾时以前一项为参照并放在首位，否则以后一项为参照
				if(mEndPosition == (mAdapter.getList().size()-1)){
					CommonIdParam idParam = new CommonIdParam();
					idParam.setId(mAdapter.getList().get(mEndPosition-1).getId());
					taskList.add(0,idParam);
				}else{
					CommonIdParam idParam = new CommonIdParam();
					idParam.setId(mAdapter.getList().get(mEndPosition+1).getId());
					taskList.add(idParam);
				}
			mParam.setTaskList(taskList);
			mParam.setId(mParentTaskId);
		}
		// Sends only when there is a moved task with an id and a parent id; the list always holds
		// the moved task plus its reference.
		if (mCurrentTask != null && !TextUtils.isEmpty(mCurrentTask.getId())
				&& !TextUtils.isEmpty(mParentTaskId) && taskList.size() > 0) {
			mTaskManage.subTaskDrag(mBaseTaskManageCallback.getCallbackId(), mParam);
		}
	   }
	}

}
