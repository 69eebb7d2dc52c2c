/*
 * Lets the user pick one saved advanced-search condition and hands it back to the calling activity
 * as its result. onCreate reads the module, form id and type from the intent, registers one
 * listener with each of the mainline, workflow and task managers, and calls getServerData, which
 * sends a query to the manager that matches the module. The matching listener fills the list with
 * a new adapter and shows an empty-text footer when no conditions come back. Deleting a row
 * removes it from the adapter at once and asks the same manager to delete it on the server, and
 * that result only shows a toast. onDestroy unregisters all three listeners.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AdvanceSearchConditionAdapter;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.logic.impl.IMainlineManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public class AdvanceSearchTargetCommonConditionListActivity extends
		SwipeBaseActivity {

	@BindView(R.id.advance_conditon_listview)
	ListView mListView;

	@BindView(R.id.pull_refresh_layout)
	CSwipeRefreshLayout mRefreshLayout;

	/**
	 * Replaced by a new instance on each successful query and null until the first one, so deletes
	 * are ignored before any list has loaded.
	 */
	private AdvanceSearchConditionAdapter mAdapter;

	/**
	 * Chooses which manager queries and deletes conditions and which listener handles the results;
	 * it defaults to mainline when the intent carries none.
	 */
	private Module mModule;

	/**
	 * Used only by the workflowStat module, where an empty value skips the query entirely.
	 */
	private String mFormId;

	/**
	 * For mainline this value is sent as the query type, with "mainlineList" used when it is
	 * empty; for task only whether it is empty matters.
	 */
	private String mAdSearchType;

	/**
	 * Footer row holding the empty-list text; it is shown only when the current list has no
	 * conditions.
	 */
	private View mFooterView;

	private MainlineManage mMainlineManage;

	private WorkflowManage mWorkflowManage;

	private TaskManage mTaskManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_search_target_common_condition_layout);
		ButterKnife.bind(this);
		setCustomTitle(getResources().getString(
				R.string.mainline_advance_condition_list_title));

		mModule = (Module) getIntent().getSerializableExtra("MODULE");
		mFormId = getIntent().getStringExtra("FORM_ID");

		if (mModule == null)
			mModule = Module.mainline;

		mAdSearchType = getIntent().getStringExtra("type");

		mWorkflowManage = WorkflowManage.getInstance(mContext);
		// All three listeners are registered whatever the module is, and each is removed again in
		// onDestroy.
		mWorkflowManage.regFlowManageListener(flowManageCallback);

		mMainlineManage = MainlineManage.getInstance(mContext);
		mMainlineManage.regMainlineManageListener(callback);

		mTaskManage = TaskManage.getInstance(mContext);
		mTaskManage.regTaskManageListener(taskCallBack);

		// The query listeners hide this dialog and stop the pull-to-refresh indicator when their
		// result arrives.
		showProgressDialog(true);
		getServerData();

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				showProgressDialog(true);
				getServerData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() is the list's own adapter, which also covers the footer; the
				// footer is added as not selectable, so clicks reach here only for condition rows.
				try {

					AdvanceSearchCommonConditionVo conditionVo = (AdvanceSearchCommonConditionVo) parent
							.getAdapter().getItem(position);

					Intent intent = new Intent();
					// The caller must read the chosen condition under this exact key.
					intent.putExtra("TARGET_ADVANCE_SEARCH_CONDITON",
							conditionVo);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		// Added after the first query has been sent and kept hidden until a query listener finds
		// the result empty.
		mListView.addFooterView(mFooterView, null, false);

		TextView text = (TextView) mFooterView.findViewById(R.id.tv_text);
		text.setText(R.string.common_condition_empty_text);

		mFooterView.setVisibility(View.GONE);

	}

	/**
	 * Sends the condition query that fits mModule; a module outside the four handled values sends
	 * nothing and leaves the progress dialog up.
	 */
	private void getServerData() {

		if (mModule == Module.mainline) {

			if (!TextUtils.isEmpty(mAdSearchType)) {
				mMainlineManage.queryAdvCondition(callback.getCallbackId(),
						mAdSearchType);
			} else {
				mMainlineManage.queryAdvCondition(callback.getCallbackId(),
						"mainlineList");
			}

		} else if (mModule == Module.workflowStat) {
			// With no form id there is nothing to ask for, so the indicators are cleared here
			// instead of in a listener.
			if (!TextUtils.isEmpty(mFormId))
				mWorkflowManage.queryAllAdvCondition(flowManageCallback
						.getCallbackId(), mFormId);
			else {
				showProgressDialog(false);
				mRefreshLayout.setRefreshing(false);
			}
		} else if (mModule == Module.task) {
			// Any non-empty type sends the fixed value "taskSta" rather than the type itself.
			if (!TextUtils.isEmpty(mAdSearchType)) {
				mTaskManage.queryAdvCondition(taskCallBack.getCallbackId(),
						"taskSta");

			} else {
				mTaskManage.queryAdvCondition(taskCallBack.getCallbackId());
			}
		} else if (mModule == Module.workflow) {
			mWorkflowManage.queryWorkflowAllAdvCondition(flowManageCallback
					.getCallbackId(), Module.workflow);
		}
	}

	/**
	 * Serves both the workflowStat and workflow modules, for queries as well as deletes.
	 */
	private IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {
		@Override
		public void onQueryAllAdvConditionsSuccess(long callbackId,
				ArrayList<AdvanceSearchCommonConditionVo> list) {
			super.onQueryAllAdvConditionsSuccess(callbackId, list);
			// Results tagged with a different callback id belong to other requests and are
			// ignored.
			if (callbackId != getCallbackId()) {
				return;
			}

			showProgressDialog(false);

			mRefreshLayout.setRefreshing(false);

			// A new adapter replaces the old one on every load, so rows removed earlier through
			// delete are shown again if the server still returns them.
			mAdapter = new AdvanceSearchConditionAdapter(list,
					deleteListener, AdvanceSearchTargetCommonConditionListActivity.this);
			mAdapter.setModule(mModule);
			mListView.setAdapter(mAdapter);

			if (list == null || list.size() == 0) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onDeleteAdvanceSearchCondition(long callbackId,
				boolean result) {
			super.onDeleteAdvanceSearchCondition(callbackId, result);

			if (callbackId != getCallbackId()) {
				return;
			}

			// The row was already removed locally, so a failed delete only shows a message and the
			// row stays gone.
			if (result) {
				Toast.makeText(
						AdvanceSearchTargetCommonConditionListActivity.this,
						getResources().getString(R.string.delete_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						AdvanceSearchTargetCommonConditionListActivity.this,
						getResources().getString(R.string.delete_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private BaseTaskManageCallback taskCallBack = new BaseTaskManageCallback() {

		@Override
		public void onQueryConditionSuccess(long callbackId,
				ArrayList<AdvanceSearchCommonConditionVo> conditionsVos) {
			super.onQueryConditionSuccess(callbackId, conditionsVos);
			if (callbackId != getCallbackId()) {
				return;
			}

			showProgressDialog(false);

			mRefreshLayout.setRefreshing(false);
			mAdapter = new AdvanceSearchConditionAdapter(conditionsVos,
					deleteListener, AdvanceSearchTargetCommonConditionListActivity.this);
			mAdapter.setModule(mModule);
			mListView.setAdapter(mAdapter);

			if (conditionsVos == null || conditionsVos.size() == 0) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onDeleteConditionFaile(long callbackId, ActionMessage data) {
			super.onDeleteConditionFaile(callbackId, data);

			if (callbackId != getCallbackId()) {
				return;
			}

			// The server's message is shown when it has one; otherwise the generic failure text is
			// used.
			if (data == null || TextUtils.isEmpty(data.getMessage())) {
				Toast.makeText(
						AdvanceSearchTargetCommonConditionListActivity.this,
						getResources().getString(R.string.delete_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						AdvanceSearchTargetCommonConditionListActivity.this,
						data.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onDeleteConditionSuccess(long callbackId) {
			super.onDeleteConditionSuccess(callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}

			Toast.makeText(
					AdvanceSearchTargetCommonConditionListActivity.this,
					getResources().getString(R.string.delete_success),
					Toast.LENGTH_SHORT).show();

		}

	};

	/**
	 * Handles mainline queries and deletes and also reports query failure, which clears the
	 * indicators but leaves the current list unchanged.
	 */
	private IMainlineManageCallback callback = new BaseMainlineManageCallback() {
		@Override
		public void onQueryConditionSuccess(long callbackId,
				ArrayList<AdvanceSearchCommonConditionVo> list) {
			super.onQueryConditionSuccess(callbackId, list);

			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);

			mRefreshLayout.setRefreshing(false);
			mAdapter = new AdvanceSearchConditionAdapter(list,
					deleteListener, AdvanceSearchTargetCommonConditionListActivity.this);
			mAdapter.setModule(mModule);
			mListView.setAdapter(mAdapter);

			if (list == null || list.size() == 0) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onQueryConiditionFaile(long callbackId) {
			super.onQueryConiditionFaile(callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			mRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onDeleteAdvConditonSuccess(long callbackId) {
			super.onDeleteAdvConditonSuccess(callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}

			Toast.makeText(AdvanceSearchTargetCommonConditionListActivity.this,
					getResources().getString(R.string.delete_success),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDeleteAdvConditonFaile(long callbackId) {
			super.onDeleteAdvConditonFaile(callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}

			Toast.makeText(AdvanceSearchTargetCommonConditionListActivity.this,
					getResources().getString(R.string.delete_fail),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Called by the adapter when the user deletes a row; the move callbacks do nothing here.
	 */
	private AdvanceSearchConditionAdapter.IDeleteListener deleteListener = new AdvanceSearchConditionAdapter.IDeleteListener() {

		@Override
		public void onMove() {

		}

		@Override
		public void onDelete(AdvanceSearchCommonConditionVo condition) {
			if (mModule == Module.mainline) {
				if (mAdapter != null) {
					// Removed from the adapter before the server request, so the row disappears
					// whatever the delete result is.
					mAdapter.remove(condition);
					
					mMainlineManage.deleteAdvCondition(callback.getCallbackId(), condition.getId());;
				}
			} else if (mModule == Module.workflowStat || mModule == Module.workflow) {

				if (mAdapter != null) {
					mAdapter.remove(condition);

					mWorkflowManage.deleteAdvCondition(flowManageCallback.getCallbackId(),
							condition.getId());
				}

			} else if (mModule == Module.task) {
				if (mAdapter != null) {
					mAdapter.remove(condition);

					mTaskManage.deleteAdvCondition(taskCallBack
							.getCallbackId(), condition.getId());
				}
			}

			// Updates the footer right after a local removal, for example showing it when the last
			// of one rows is deleted; when mAdapter is null the footer is hidden.
			if (mAdapter != null && mAdapter.getCount() == 0) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onMoveFinish() {

		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar home button behaves like the back button, which finishes the screen without
		// setting a result.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the managers from calling these listeners, which touch this
		// activity's views, after it is destroyed.
		super.onDestroy();
		if (mMainlineManage != null) {
			mMainlineManage.unRegMainlineManageListener(callback);
		}

		if (mWorkflowManage != null) {
			mWorkflowManage.unRegFlowManageListener(flowManageCallback);
		}
		if (mTaskManage != null) {
			mTaskManage.unRegTaskManageListener(taskCallBack);
		}
	}
}
