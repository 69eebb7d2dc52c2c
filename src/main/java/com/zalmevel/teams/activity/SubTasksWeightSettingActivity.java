/*
 * Lets the user set each sub-task's weight under one parent task, toggle the two weighting
 * options, and spread or zero the weights. onCreate registers mCallback with the shared TaskManage
 * and requests the current settings; replies arrive through mCallback and go through renderSetting
 * into mSubTaskList, which SimpleSubTaskAdapter draws. Tapping a row stores it in mTempSubTask and
 * opens the input dialog. The dialog's validator and submit listener read that same field. Every
 * request shows the progress dialog, and onApiFinished hides it.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.dialog.InputDialog;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.List;

// 子任务权重设置
public class SubTasksWeightSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passes the parent task id under EXTRA_PARENT_TASK, which onCreate reads back, and slides the
	 * new screen in from the right.
	 */
	public static void launch(final Activity activity, String parentTaskId) {
		Intent i = new Intent(activity, SubTasksWeightSettingActivity.class);
		i.putExtra(EXTRA_PARENT_TASK, parentTaskId);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	private static final String EXTRA_PARENT_TASK = "EXTRA_PARENT_TASK";

	/**
	 * Built once in onCreate and reused for every row tap; each tap only swaps the error text and
	 * prefilled value before show().
	 */
	private InputDialog.Builder mDialogBuilder;

	private TaskManage mTaskManage;
	private List<Task> mSubTaskList = new ArrayList<Task>();
	private SimpleSubTaskAdapter mAdapter = new SimpleSubTaskAdapter();

	private String mParentTaskId;

	private ListView mListView;

	private TextView mBtnClearWeight;

	private TextView mBtnAverageWeight;

	private CommonFieldView mFieldRelevant;

	private CommonFieldView mFieldAutoAverage;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so server replies reach this screen
	 * only while it exists.
	 */
	private ITaskManageCallback mCallback = new BaseTaskManageCallback() {

		// 获取子任务设置成功
		@Override
		public void onGetSubtaskSetting(boolean isAutoCompute,
				boolean isAverage, List<Task> taskList) {
			super.onGetSubtaskSetting(isAutoCompute, isAverage, taskList);
			// The first load sets both switches and the list.
			renderSetting(isAutoCompute, isAverage, taskList);

		};

		// 更新子任务设置成功
		@Override
		public void onUpdateSubtaskSettingSuccess(List<Task> subTaskList) {
			super.onUpdateSubtaskSettingSuccess(subTaskList);

		};

		// 平均分配权重成功
		@Override
		public void onAverageSubtaskWeightSuccess(List<Task> subTaskList) {
			super.onAverageSubtaskWeightSuccess(subTaskList);
			// Null switch values leave both switches as they are and only replace the list with
			// the server's averaged weights.
			renderSetting(null, null, subTaskList);
		};

		// 清空权重成功
		@Override
		public void onClearSubtaskWeightSuccess() {
			super.onClearSubtaskWeightSuccess();
		};

		// 保存子任务权重成功
		@Override
		public void onSaveSubtaskWeightSuccess() {
			super.onSaveSubtaskWeightSuccess();
		};

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		};
	};

	/**
	 * The sub-task whose row was tapped last. The validator and submit listener read it, so a row
	 * click must set it before the dialog is shown.
	 */
	private Task mTempSubTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtask_weight_setting);
		setHomeAsBackImage();
		setCustomTitle(R.string.subTask_weight_title);
		mParentTaskId = this.getIntent().getStringExtra(EXTRA_PARENT_TASK);
		mTaskManage = TaskManage.getInstance(mContext);
		mTaskManage.regTaskManageListener(mCallback);
		showProgressDialog(true);
		// Both settings switches and the list start empty until onGetSubtaskSetting answers this
		// request.
		mTaskManage.getSubTaskSetting(mParentTaskId, 1, 1000);
		mDialogBuilder = new InputDialog.Builder(mContext);
		mDialogBuilder.setTitle(R.string.subTask_adjust_weight_title)
				.setInputType(
						InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL)
				.setValidator(new InputDialog.Validator() {

					@Override
					public boolean onValidate(String value) {
						boolean flag = false;
						try {
							double v = Double.valueOf(value);
							// Accepts only values that keep the total at or below 100, counting
							// the edited task's old weight as free. Example: weights 30, 20 and 10
							// give a sum of 60; editing the 20 allows 0 up to 100 - 60 + 20 = 60.
							if (v >= 0
									&& v <= 100 - getSumWeight()
											+ mTempSubTask.getWeight()) {
								flag = true;
							}
						} catch (Exception e) {
							flag = false;
						}
						return flag;
					}
				}).setSubmitListener(new InputDialog.OnDialogSubmitListener() {

					@Override
					public void onDialogSubmit(String value) {
						double v = Double.valueOf(value);
						// The row shows the new weight at once, before the save request is
						// answered; the reply callback adds nothing more.
						mTempSubTask.setWeight(v);
						mAdapter.notifyDataSetChanged();
						showProgressDialog(true);
						mTaskManage.saveTaskWeight(mTempSubTask.getId(),
								mParentTaskId, v);
					}
				});
		mListView = (ListView) findViewById(R.id.list_view);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.list_header_subtasks_weight, mListView, false);
		mFieldRelevant = (CommonFieldView) headerView
				.findViewById(R.id.field_relevant_process);
		mFieldRelevant.setOnClickListener(this);
		mFieldAutoAverage = (CommonFieldView) headerView
				.findViewById(R.id.field_average_weight);
		mFieldAutoAverage.setOnClickListener(this);

		mBtnClearWeight = (TextView) findViewById(R.id.tv_zero_clear);
		mBtnClearWeight.setOnClickListener(this);
		mBtnAverageWeight = (TextView) findViewById(R.id.tv_average_weight);
		mBtnAverageWeight.setOnClickListener(this);

		// empty footer
		View footerView = new View(mContext);
		// A blank 100dp footer lets the last row scroll clear of the bottom area.
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				Utility.dip2px(mContext, 100)));
		footerView.setBackgroundColor(getResources().getColor(
				R.color.common_section_bg));
		// Header and footer are added before setAdapter, which older Android versions require.
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Sums the weights of all rows shown, used both to check input and to state the allowed
	 * maximum in the dialog's error text.
	 */
	private double getSumWeight() {
		double sum = 0;
		for (Task task : mSubTaskList) {
			sum += task.getWeight();
		}
		return sum;
	}

	private void renderSetting(Boolean isAutoCompute, Boolean isAverage,
			List<Task> taskList) {
		if (isAutoCompute != null)
			mFieldRelevant.setChecked(isAutoCompute);
		if (isAverage != null)
			mFieldAutoAverage.setChecked(isAverage);
		// Refills the same list the adapter reads instead of swapping in a new one, so
		// notifyDataSetChanged picks up the change.
		mSubTaskList.clear();
		mSubTaskList.addAll(taskList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The progress dialog is shown for every click; the empty-list branches must hide it again
		// because they send no request.
		showProgressDialog(true);
		switch (v.getId()) {
		case R.id.field_relevant_process:
			boolean isValueCompute = mFieldRelevant.isChecked();
			mFieldRelevant.setChecked(!isValueCompute);
			// Switching this option off also switches off automatic averaging. Together with the
			// next case, averaging can be on only while this option is on.
			if (isValueCompute) {
				mFieldAutoAverage.setChecked(false);
			}
			updateWeightSetting();
			break;
		case R.id.field_average_weight:
			boolean isValueAverage = mFieldAutoAverage.isChecked();
			mFieldAutoAverage.setChecked(!isValueAverage);
			// Switching averaging on forces the relevant-process option on.
			if (!isValueAverage) {
				mFieldRelevant.setChecked(true);
			}
			updateWeightSetting();
			break;
		case R.id.tv_average_weight:
			if (mSubTaskList.isEmpty()) {
				showProgressDialog(false);
				return;
			}
			mTaskManage.averageTaskWeight(mParentTaskId);
			break;
		case R.id.tv_zero_clear:
			if (mSubTaskList.isEmpty()) {
				showProgressDialog(false);
				return;
			}
			mTaskManage.clearTaskWeight(mParentTaskId);
			// Weights are zeroed locally straight away, since the clear callback does not reload
			// the list.
			for (Task task : mSubTaskList) {
				task.setWeight(0);
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.animation_left_in,
					R.anim.animation_right_out);
			break;
		}
		// Returns true for every item, so no menu selection falls through to the base class.
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// Sent after every finish so other screens listening for this action can reload the task.
		this.sendBroadcast(new Intent("com.zalmevel.teams.remove.task.refresh"));
	}

	private void updateWeightSetting() {
		showProgressDialog(true);
		// Sends both switch states together, read after onClick has flipped them.
		mTaskManage.updateSubTaskWeightSetting(mParentTaskId,
				mFieldAutoAverage.isChecked(), mFieldRelevant.isChecked());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTaskManage.unRegTaskManageListener(mCallback);
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvWeight;
		ImageView ivNext;
		View vBottom;
	}

	private class SimpleSubTaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubTaskList.size();
		}

		@Override
		public Task getItem(int position) {
			return mSubTaskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Context context = parent.getContext();
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_subtask_weight, parent, false);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvWeight = (TextView) convertView
						.findViewById(R.id.tv_weight);
				holder.ivNext = (ImageView) convertView
						.findViewById(R.id.iv_next);
				holder.vBottom = convertView.findViewById(R.id.v_bottom);
				// The holder is stored on the row view so recycled rows skip the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Task task = getItem(position);
			holder.tvName.setText(task.getName());
			holder.tvWeight.setText(context.getResources().getString(
					R.string.str_assign_weight_num) + ":"
					+ Utility.formatDoubleCustom(
							String.valueOf(task.getWeight()), 2) + "%");
			holder.ivNext.setVisibility(task.canRead() ? View.VISIBLE
					: View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Captures this row's task for the validator and submit listener.
					mTempSubTask = task;
					mDialogBuilder
							.setErrorMsg(getString(
									R.string.subTask_weight_error_msg,
									100 - getSumWeight() + task.getWeight()))
							.setContentText(
									String.valueOf(task.getWeight()))
							.show();
				}
			});
			((ViewGroup.MarginLayoutParams) holder.vBottom.getLayoutParams()).leftMargin = position == getCount() - 1 ? 0
					: Utility.dip2px(context, 10);
			return convertView;
		}

	}

}
