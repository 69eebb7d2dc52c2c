package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.RecycleBinparam;
import com.zalmevel.teams.model.Recycleflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recycle bin of deleted requests (WorkflowManage.getRecycleBinList); a long press restores
 * a request or deletes it for good.
 */
public class FormRecycleBinActivity extends SwipeBaseActivity {

	private static final int PAGE_SIZE = 100;

	private final List<Recycleflow> mFlows = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private WorkflowManage mWorkflowManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.recycle_bin);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ArrayList<String> ids = new ArrayList<>(Collections.singletonList(mFlows.get(position).getId()));
				new AlertDialog.Builder(mContext)
						.setItems(new CharSequence[]{getString(R.string.restore), getString(R.string.delete)},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showProgressDialog(true);
										if (which == 0) {
											mWorkflowManage.reducationflow(ids);
										} else {
											mWorkflowManage.deleteRecyclebin(ids);
										}
									}
								})
						.show();
				return true;
			}
		});
		mWorkflowManage = WorkflowManage.getInstance(this);
		mWorkflowManage.regFlowManageListener(callback);
		load();
	}

	private void load() {
		RecycleBinparam param = new RecycleBinparam();
		param.setPageNo(1);
		param.setPageSzie(PAGE_SIZE);
		showProgressDialog(true);
		mWorkflowManage.getRecycleBinList(param);
	}

	private void removeAll(ArrayList<String> ids) {
		showProgressDialog(false);
		if (ids == null) {
			return;
		}
		for (int i = mFlows.size() - 1; i >= 0; i--) {
			if (ids.contains(mFlows.get(i).getId())) {
				mFlows.remove(i);
			}
		}
		mAdapter.clear();
		for (Recycleflow flow : mFlows) {
			mAdapter.add(flow.getName());
		}
	}

	private final BaseFlowManageCallback callback = new BaseFlowManageCallback() {
		@Override
		public void onGeteRecycleflowSuccessed(ArrayList<Recycleflow> recycleflows, boolean haveMore) {
			showProgressDialog(false);
			mFlows.clear();
			mAdapter.clear();
			if (recycleflows != null) {
				mFlows.addAll(recycleflows);
				for (Recycleflow flow : recycleflows) {
					mAdapter.add(flow.getName());
				}
			}
		}

		@Override
		public void onReducationSuccessed(ArrayList<String> requestIds) {
			removeAll(requestIds);
		}

		@Override
		public void onDeleteRecycleflowSuccessed(ArrayList<String> requestIds) {
			removeAll(requestIds);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWorkflowManage.unRegFlowManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
