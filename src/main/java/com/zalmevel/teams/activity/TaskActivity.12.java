package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TaskActivity extends SwipeBaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

	private String mTaskId;

	private Task mTaskInfo;

	//是否是子任务列表进入
	private boolean isFromSubTaskList = false;

	private EmployeeManage employeeManage;

	private CommentFragment feedbackFragment;

	private TextView mSeekBarkValue;

	private boolean isShowAlert;

	private boolean isUpdateStatus;

	private CustomView customView, customView1;

	@Override
	public void onNoReadPermission() {
		employeeManage.shareApply(mTaskId, com.zalmevel.teams.model.Module.task);
		finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	/**
	 * One receiver is registered on mContext and the other on the activity itself. unRegister must
	 * undo each on the same object.
	 */
	private void register() {
		IntentFilter intentFilter = new IntentFilter(
				"com.zalmevel.teams.action.SUB_TASK_DETAIL_NUMBER");
		intentFilter.addAction("com.zalmevel.teams.action.task.refresh");
		intentFilter.addAction("ACTION_TASK_REFRESH_PRE_POST");
		intentFilter.addAction("ACTION_TASK_TRANSMIT");
		mContext.registerReceiver(mReceiver, intentFilter);

		IntentFilter taskTimeIntent = new IntentFilter();
		taskTimeIntent.addAction("EXTRA_TASK_DETAIL_TIME_RECEIVER");
		registerReceiver(taskTimeReceiver, taskTimeIntent);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		if (taskTimeReceiver != null) {
			unregisterReceiver(taskTimeReceiver);
		}
	}

	private void sendSubTaskUpdateBroadcase(String task) {
		// Broadcasts are sent only when the task was opened from a sub-task list.
		if (isFromSubTaskList) {
			Intent intent = new Intent("com.zalmevel.teams.action.SUB_TASK_UPDATE");
			intent.putExtra("TASK_ID", task);
			mContext.sendBroadcast(intent);
		}
	}

	private void sendRemoveSubTaskBroadcase(String task) {
		if (isFromSubTaskList) {
			Intent intent = new Intent("com.zalmevel.teams.remove.task.parent");
			intent.putExtra("TASK_ID", task);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Wraps a single employee in a list so the shared multi-person view builder can be used with a
	 * count of 1.
	 */
	private View setupPersonView(EmployeeInfo mStuff) {
		ArrayList<EmployeeInfo> lstemp = new ArrayList<EmployeeInfo>();
		lstemp.add(mStuff);
		return Utility.setupPersonViews(lstemp, 1, TaskActivity.this);
	}

	private LayoutTransition setupCustomAnimations() {
		LayoutTransition transition = new LayoutTransition();
		// CHANGING and disableTransitionType need Jelly Bean, so older devices get a default
		// LayoutTransition.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ValueAnimator customAnimator = ObjectAnimator.ofFloat(
					new float[]{0f, 100});
			transition.setAnimator(LayoutTransition.APPEARING, customAnimator);
			transition.setAnimator(LayoutTransition.DISAPPEARING, customAnimator);

			// A fresh transition supplies the default appearing animator, reused here for
			// CHANGING.
			Animator animator = new LayoutTransition().getAnimator(
					LayoutTransition.APPEARING);
			transition.setAnimator(LayoutTransition.CHANGING, animator);
			transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
		}
		return transition;
	}

	/**
	 * Splits a duration into {amount, unit}. For example, "30" followed by the minute string gives
	 * {"30", "minute"}. Units are tried in the order minute, hour, day. Empty input, or input with
	 * none of these units, returns null.
	 */
	private String[] formate(String time) {
		String[] str = new String[2];
		if (!TextUtils.isEmpty(time)) {
			if (time.contains(getString(R.string.str_minute))) {
				str[0] = time.split(getString(R.string.str_minute))[0];
				str[1] = "minute";
			} else if (time.contains(getString(R.string.str_hour))) {
				str[0] = time.split(getString(R.string.str_hour))[0];
				str[1] = "hour";
			} else if (time.contains(getString(R.string.str_day))) {
				str[0] = time.split(getString(R.string.str_day))[0];
				str[1] = "day";
			} else {
				return null;
			}
			return str;
		}
		return null;
	}

	/**
	 * The update path sends only a copy of kvlist; the create path replaces it with kvlist1.
	 * kvlist must still be non-empty for either request to go out, and mTaskInfo must be non-null.
	 */
	private void saveFormDataDetail(
			ArrayList<FormDataDetail> kvlist,
			ArrayList<FormDataDetail> kvlist1) {

		if (kvlist != null && kvlist.size() > 0) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTaskInfo.getCommonForm().getFormDataId())) {
				formData.setId(mTaskInfo.getCommonForm().getFormDataId());
			}
			// No request is sent before the form view exists, because the form and layout ids come
			// from it.
			if (customView == null) {
				return;
			}
			formData.setForm(customView.getmFlowform().getFrom());
			FormLayout layout = FormLayout.newInstance();
			layout.setId(customView.getmFlowform().getFormlayoutId());
			formData.setFormLayout(layout);
			ArrayList<FormDataDetail> list = new ArrayList<>();
			list.addAll(kvlist);
			formData.setDataDetails(list);
			if (!TextUtils.isEmpty(mTaskInfo.getCommonForm().getFormDataId())) { //修改
				FormManage.getInstance(this).saveFormField(formManageCallback.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, null);
			} else {//创建
				formData.setDataDetails(kvlist1);
				FormManage.getInstance(this).CustomFormDataCreate(formManageCallback.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, null);
			}
		}
	}

	/**
	 * Same as saveFormDataDetail, but for the task-type form, customView1 and formManageCallback1.
	 */
	private void saveFormDataDetail01(
			ArrayList<FormDataDetail> kvlist,
			ArrayList<FormDataDetail> kvlist1) {

		if (kvlist != null && kvlist.size() > 0) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTaskInfo.getTaskTypeForm().getFormDataId())) {
				formData.setId(mTaskInfo.getTaskTypeForm().getFormDataId());
			}
			if (customView1 == null) {
				return;
			}
			formData.setForm(customView1.getmFlowform().getFrom());
			FormLayout layout = FormLayout.newInstance();
			layout.setId(customView1.getmFlowform().getFormlayoutId());
			formData.setFormLayout(layout);
			ArrayList<FormDataDetail> list = new ArrayList<>();
			list.addAll(kvlist);
			formData.setDataDetails(list);
			if (!TextUtils.isEmpty(mTaskInfo.getTaskTypeForm().getFormDataId())) { //修改
				FormManage.getInstance(this).saveFormField(formManageCallback1.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, null);
			} else {//创建
				formData.setDataDetails(kvlist1);
				FormManage.getInstance(this).CustomFormDataCreate(formManageCallback1.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, null);
			}
		}
	}

	private void saveFormata(FormDataDetail fdd, ArrayList<FormDataDetail> kvlist) {
		if (fdd != null) {
			ArrayList<FormDataDetail> list = new ArrayList<>();
			list.add(fdd);
			saveFormDataDetail(list, kvlist);
		}
	}

	private void saveFormata1(FormDataDetail fdd, ArrayList<FormDataDetail> kvlist) {
		if (fdd != null) {
			ArrayList<FormDataDetail> list = new ArrayList<>();
			list.add(fdd);
			saveFormDataDetail01(list, kvlist);
		}
	}

	/**
	 * Unlike the single-field overload, an empty kvlist still sends a request; only null is
	 * skipped. taskType is passed through to the form request.
	 */
	private void saveFormata(String taskType, ArrayList<FormDataDetail> kvlist, ArrayList<FormDataDetail> kvlist1) {
		if (kvlist != null) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTaskInfo.getCommonForm().getFormDataId())) {
				formData.setId(mTaskInfo.getCommonForm().getFormDataId());
			}
			if (customView == null) {
				return;
			}
			formData.setForm(customView.getmFlowform().getFrom());
			FormLayout layout = FormLayout.newInstance();
			layout.setId(customView.getmFlowform().getFormlayoutId());
			formData.setFormLayout(layout);
			ArrayList<FormDataDetail> list = new ArrayList<>();
			list.addAll(kvlist);
			formData.setDataDetails(list);
			if (!TextUtils.isEmpty(mTaskInfo.getCommonForm().getFormDataId())) { //修改
				FormManage.getInstance(this).saveFormField(formManageCallback.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, taskType);
			} else {//创建
				formData.setDataDetails(kvlist1);
				FormManage.getInstance(this).CustomFormDataCreate(formManageCallback.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, taskType);
			}
		}
	}

	private void saveFormata1(String taskType, ArrayList<FormDataDetail> kvlist, ArrayList<FormDataDetail> kvlist1) {
		if (kvlist != null) {
			FormData formData = FormData.newInstance();
			if (!TextUtils.isEmpty(mTaskInfo.getTaskTypeForm().getFormDataId())) {
				formData.setId(mTaskInfo.getTaskTypeForm().getFormDataId());
			}
			if (customView1 == null) {
				return;
			}
			formData.setForm(customView1.getmFlowform().getFrom());
			FormLayout layout = FormLayout.newInstance();
			layout.setId(customView1.getmFlowform().getFormlayoutId());
			formData.setFormLayout(layout);
			ArrayList<FormDataDetail> list = new ArrayList<>();
			list.addAll(kvlist);
			formData.setDataDetails(list);
			if (!TextUtils.isEmpty(mTaskInfo.getTaskTypeForm().getFormDataId())) { //修改
				FormManage.getInstance(this).saveFormField(formManageCallback1.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, taskType);
			} else {//创建
				formData.setDataDetails(kvlist1);
				FormManage.getInstance(this).CustomFormDataCreate(formManageCallback1.getCallbackId(),
						formData, com.zalmevel.teams.model.Module.task, taskType);
			}
		}
	}

	private void showReviewDialog(final boolean isProgress, final double value) {
		if (mTaskInfo.getTaskReviewRecords() != null && mTaskInfo
				.getTaskReviewRecords().size() > 0) {
			String message = TaskActivity.this.getResources().getString(
					R.string.task_cancel_finish);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle(getString(R.string.alertTitle));
			alertDialog.setMessage(message);
			alertDialog.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isProgress) {
								mTaskInfo.setProgress(String.valueOf(value));
								saveTaskInfo(Task.TaskProperty.progress, false);
							} else {
								isUpdateStatus = true;
								mTaskInfo.setStatus(Task.TaskStatus.todo);
								saveTaskInfo(Task.TaskProperty.status, false);
							}
						}
					});
			alertDialog.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.setCancelable(true);
			alertDialog.create().show();
		} else {
			if (isProgress) {
				mTaskInfo.setProgress(String.valueOf(value));
				saveTaskInfo(Task.TaskProperty.progress, false);
			} else {
				isUpdateStatus = true;
				mTaskInfo.setStatus(Task.TaskStatus.todo);
				saveTaskInfo(Task.TaskProperty.status, false);
			}
		}
	}
	/**
	 * SeekBar
	 */
	private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// A task whose base info can't be edited is not updated, not even the percentage
			// label.
			if (mTaskInfo != null && !mTaskInfo.canEditBaseInfo())
				return;
			mSeekBarkValue.setText(progress + "%");
			// Only changes made by the user are saved, under a key per login user and task.
			if (!TextUtils.isEmpty(mTaskId) && fromUser) {
				// 保存数据
				SharedPreferencesUtil.saveData(mContext, "EXTRA_TASK_PROGRESS"
						+ SharedPreferencesUtil.getLoginUserId(mContext) + mTaskId,
						progress);
			}
			// Feedback refresh stays locked while dragging and is reset only once a differing
			// value is committed.
			feedbackFragment.lockRefresh();
			// isShowAlert is one-shot: the popup shows at most once each time the flag is set.
			if (isShowAlert)
				showPopWindow(progress + "%");
			isShowAlert = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			feedbackFragment.lockRefresh();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			// Stored progress is a fraction while the bar is 0..100, so 45 on the bar is compared
			// as 0.45. Nothing is saved when the stored value is empty or already equal.
			double value = progress * 0.01;
			if (mTaskInfo != null
					&& !TextUtils.isEmpty(mTaskInfo.getProgress())
					&& Double.parseDouble(mTaskInfo.getProgress()) != value) {
				feedbackFragment.resetRefresh();
				dismissPopWindow();
				showReviewDialog(true, value);
			}
		}

	}

	/**
	 * Holds the activity weakly, so a queued message doesn't keep a finished activity alive.
	 * Message 1 reloads the task info.
	 */
	static class MyHandler extends Handler {

		WeakReference mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference(activity);
		}

		public void handleMessage(Message msg) {
			TaskActivity theActivity = (TaskActivity) mActivity.get();
			switch (msg.what) {
				case 1:
					theActivity.getTaskInfo();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
