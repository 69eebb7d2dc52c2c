package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.TaskForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the type (form) of a task ("TASK_ID"; the current one "TASK_FORMTYPE" checked) from
 * TaskManage.getTaskForm; the choice comes back as "TASK_FORM".
 */
public class TaskFormSelectActivity extends SwipeBaseActivity {

	private final List<TaskForm> mForms = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private ListView mListView;
	private TaskManage mTaskManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		setCustomTitle(R.string.task_type);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("TASK_FORM", mForms.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		mTaskManage = TaskManage.getInstance(this);
		mTaskManage.regTaskManageListener(callback);
		showProgressDialog(true);
		mTaskManage.getTaskForm();
	}

	private final BaseTaskManageCallback callback = new BaseTaskManageCallback() {
		@Override
		public void onGetTaskFormSuccess(ArrayList<TaskForm> forms) {
			showProgressDialog(false);
			mForms.clear();
			mAdapter.clear();
			if (forms == null) {
				return;
			}
			TaskForm current = (TaskForm) getIntent().getSerializableExtra("TASK_FORMTYPE");
			for (int i = 0; i < forms.size(); i++) {
				mForms.add(forms.get(i));
				mAdapter.add(forms.get(i).getName());
				if (current != null && current.getId() != null && current.getId().equals(forms.get(i).getId())) {
					mListView.setItemChecked(i, true);
				}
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
