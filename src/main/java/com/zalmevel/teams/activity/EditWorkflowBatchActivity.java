/*
 * Runs a batch-edit screen where the user ticks several workflow requests, tasks, customers,
 * contacts or attendance appeals and applies one action to all of them. The module and data-load
 * type arrive as intent extras, the rows come from static lists in Constants, and each tap on a
 * row adds or removes an id in mSelectedIDList, which the bottom-menu actions then read. A
 * bottom-menu tap either calls a manager singleton directly or opens a picker activity; in the
 * picker case onActivityResult fills the shared mParam and starts the batch request. Each manager
 * reports back through one of five callback objects, which match the callback id, dismiss the
 * progress dialog, show a toast and often call refreshListData, which closes the screen. The
 * callbacks are registered in onCreate and unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerAdapter;
import com.zalmevel.teams.adapter.CustomerContactAdapter;
import com.zalmevel.teams.adapter.HandlerAbnormalAdapter;
import com.zalmevel.teams.adapter.TaskExpanableAdapterNew;
import com.zalmevel.teams.adapter.TaskNoGroupAdapterNew;
import com.zalmevel.teams.adapter.WorkflowAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.dialog.InputDialog;
import com.zalmevel.teams.dialog.OpenSeaListDialog;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.BatchCommentParam;
import com.zalmevel.teams.logic.BatchEditWorkflowParam;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.HandlerAttendanceVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The bottom bar's taps arrive in onItemClick(BottomMenu, View, int). The single mModule value
 * read in onCreate picks the adapter, the bottom-menu items, the select-all branch and the refresh
 * path.
 */
public class EditWorkflowBatchActivity extends BaseActivity implements
		BottomMenu.OnActionItemClickListener
{
	/**
	 * One request object is reused by every batch call made from this screen. Its setters only add
	 * or overwrite fields, so a value set by an earlier action is still set when a later action
	 * sends the object, for example share targets set before an urge.
	 */
	private BatchEditWorkflowParam mParam = new BatchEditWorkflowParam();
	@BindView(R.id.workflow_edit_batch_listview)
	ListView mListView;
	/**
	 * onCreate creates at most one of these adapters, the one matching mModule, and the rest stay
	 * null. That is why every use of an adapter checks it for null first.
	 */
	private WorkflowAdapter mAdapter;
	private TaskNoGroupAdapterNew mTaskAdapter;
	private CustomerAdapter mCustomerAdapter;
	private CustomerContactAdapter mContactAdapter;
	private HandlerAbnormalAdapter mAttendAdapter;
	/**
	 * Holds the ids of the ticked rows, with no duplicates, because every add is guarded by a
	 * contains check. For the attendance module the entries are appeal ids. After each change,
	 * adapters receive this same list through setSelectedIdList.
	 */
	private ArrayList<String> mSelectedIDList = new ArrayList<>();
	/**
	 * Holds the Task objects for the ticked tasks, and batchOperateTask derives review-record ids
	 * from them. Only itemTouchListener and select-all fill this list; the ListView click listener
	 * updates mSelectedIDList alone.
	 */
	private ArrayList<Task> mSelectedTaskList = new ArrayList<>();
	/**
	 * Holds the Customer objects for the ticked customers. The batch-move action hands them to the
	 * next screen through Constants.mTempSelectedCustomerList.
	 */
	private ArrayList<Customer> mSelectedCustomerList = new ArrayList<>();
	private WorkflowManage mFlowManage;
	private AttendanceManage mAttendManage;
	private ContactRemindManage mContactManage;
	private CustomerManage mCustomerManage;
	private WatchingManage mWatchingManage;
	private TaskManage mTaskManage;
	
	@BindView(R.id.edit_batch_bottom_menu)
	BottomMenu  mBottomMenu;
	private Module mModule;
	/**
	 * Stored by onPrepareOptionsMenu. The title of its menu_right item is the only record of
	 * whether select-all is on: onOptionsItemSelected compares that title with the select-all
	 * string to decide which way to toggle.
	 */
	private Menu mMenu;
	public static final String EXTRA_MODULE = "EXTRA_MODULE";
	public static final String EXTRA_LOAD_DATA_TYPE = "EXTRA_LOAD_DATA_TYPE";
	private Constants.LoadDataType mLoadDataType;
	/**
	 * These flag values are sent with batch requests and come back in callbacks such as
	 * onBatchWorkflowStatus and onBatchOperate. There they choose which success or failure text is
	 * shown.
	 */
	private static final int mAgreeFlag =100;
	private static final int mWatchFlag =101;
	private static final int mShareFlag =102;
	private static final int mUrgeFlag =103;
	private static final int mEntrustFlag =104;
	private static final int mFinishedFlag =105;
	private static final int mDeleteFlag =106;
	private static final int mQuitShareFlag =107;
	/**
	 * Sent with every attendance batch request made from dealWithAttendance.
	 */
	private static final int mDealWithAttendanceFlag = 109;
	
	/**
	 * The intent key under which the selected ids are passed to BatchAddUserConfirmActivity.
	 */
	public static final String EXTRA_BATCH_SELECT_IDS = "EXTRA_BATCH_SELECT_IDS";
	
	/**
	 * A new builder is created for each pass, no-pass or return tap, and it collects the comment
	 * sent with the attendance decision.
	 */
	private InputDialog.Builder mDialogBuilder;
	/**
	 * The delete-confirmation dialog, kept in a field so that onDestroy can dismiss it if it is
	 * still showing.
	 */
	private Dialog mDialog;
	/**
	 * The message dialog raised by onBatchOperate, also dismissed in onDestroy.
	 */
	private Dialog mRemindDialog;
	//批量转移
	private static final int REQUEST_CODE_BATCH_ENTRUST_MOVE = 18;
	//批量添加参与人
	private static final int REQUEST_CODE_BATCH_ADD_JOIN_USER = 19;
	//批量分享
	private static final int REQUEST_CODE_BATCH_SHARE = 14;
	//批量催办
	private static final int REQUEST_CODE_BATCH_URGE = 12;
	//批量同意
	private static final int REQUEST_CODE_BATCH_AGREE = 11;
	//批量委托
	private static final int REQUEST_CODE_BATCH_ENTRUST = 15;
	//批量退出共享
	private  static  final  int REQUEST_CODE_BATCH_ENTRUST_QUIT=16;
	//批量提醒
	private  static  final  int REQUEST_CODE_BATCH_ENTRUST_REMIND=17;
	//客户合并
	private  static  final  int REQUEST_CODE_CUSTOMER_MERGE=21;
	/**
	 * Request code for the participant picker. A non-empty pick leads on to
	 * BatchAddUserConfirmActivity, which is started with REQUEST_CODE_BATCH_ADD_JOIN_USER.
	 */
	private static final int REQUEST_CODE_SELECT_JOIN_USER = 20;
	//任务完成批量校验
	private static final int REQUEST_CODE_BATCH_FINISH_TASK_CHECK = 22;
	/**
	 * Request code for CustomerReleaseConfirmActivity, which opens after the user picks an entry
	 * in the open-sea dialog. When it returns, the screen refreshes and closes.
	 */
	private static final int REQUEST_CODE_CUSTOMER_BATCH_RELEASE  = 23;
	
	/**
	 * Receives the result of the agree or refuse request sent by batchOperateTask.
	 */
	private BaseTaskManageCallback taskcallback = new BaseTaskManageCallback()
	{
		@Override
		public void onBatchAgreeRefuseTaskSuccess(long callbackid)
		{
			super.onBatchAgreeRefuseTaskSuccess(callbackid);
			// A result carrying a callback id other than this object's own belongs to another
			// request and is ignored. The same id check appears in every callback below.
			if (callbackid != getCallbackId(
				)) {
				return;
			}
			// The same success text is shown for both agree and refuse. refreshListData then
			// broadcasts the task refresh and closes the screen.
			Toast.makeText(
				mContext,
				getResources().getString(
					R.string.new_workflow_appeal_refuse_success_message),
				Toast.LENGTH_SHORT).show();
			Utility.dismissDialog();
			refreshListData();
		}
	};
	/**
	 * Receives the result of the pass, no-pass or return request sent by dealWithAttendance.
	 */
	private BaseAttendaceManageCallback attendCallBack =new BaseAttendaceManageCallback(){
		@Override
		public void onBatchDealWithAttendance(long callbackid, boolean result,
				int flag) {
			super.onBatchDealWithAttendance(callbackid, result, flag);
			if (callbackid != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			// On success this sends the attendance refresh broadcast and calls finish directly
			// rather than going through refreshListData, so this path sets no RESULT_OK. On
			// failure the screen stays open and keeps its selection, so the user can retry.
			if (result) {
				Toast.makeText(EditWorkflowBatchActivity.this,
						getString(R.string.batch_deal_with_attendance_success),
						Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent("BROADCAST_REFRESH_HANDLER_ATTENDANCE"));
				finish();
			} else {
				Toast.makeText(EditWorkflowBatchActivity.this,
						getString(R.string.batch_deal_with_attendance_faile),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles the result of a batch transfer and the open-sea list fetched for batch release.
	 */
	private BaseCustomerManageCallback customerCallBack = new BaseCustomerManageCallback() {
		@Override
		public void onTransferCustomer(long callbackId, boolean result) {
			super.onTransferCustomer(callbackId, result);
			if (callbackId != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			// A successful transfer goes through refreshListData, which for the customer module
			// broadcasts the customer-list refresh and closes the screen. A failed transfer only
			// shows a toast.
			if (result) {
				Toast.makeText(EditWorkflowBatchActivity.this,
						getResources().getString(R.string.work_flow_batch_transfer_success),
						Toast.LENGTH_SHORT).show();
				refreshListData();
			} else {
				Toast.makeText(EditWorkflowBatchActivity.this,
						getString(R.string.work_flow_batch_transfer_faile),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Runs after any customer-manager call finishes, with no callback-id check, so the
		// progress dialog closes even when a specific callback returned early.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			Utility.dismissDialog();
		}

		@Override
		public void onGetOpenSeaListSuccessWithNoAuth(final long callbackId, final ArrayList<OpenSea> list) {
			super.onGetOpenSeaListSuccessWithNoAuth(callbackId, list);
			if (callbackId != getCallbackId()) {
				return;
			}

			// When the list is null or empty nothing is shown, so a batch-release tap then has no
			// visible effect.
			if (list!=null && list.size()>0) {
				Utility.showConfirmCancelDialog(mContext, getResources().getString(R.string.dialog_title_customer_release),
						getResources().getString(R.string.message_customer_release), getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialogs chain: confirming the notice opens the open-sea
								// list, and choosing an entry opens CustomerReleaseConfirmActivity
								// with the selected customer ids and that entry's id.
								new OpenSeaListDialog().show(mContext, list, new OpenSeaListDialog.OnItemSelected() {
									@Override
									public void onSelectedOpenSea(OpenSea openSea) {
										// If the list dialog yields no open sea, nothing is
										// started.
										if (openSea != null) {
											Intent intent = new Intent(EditWorkflowBatchActivity.this, CustomerReleaseConfirmActivity.class);
											intent.putStringArrayListExtra("SELECTED_CUSTOMERIDS", mSelectedIDList);
											intent.putExtra("OPEN_SEA_ID", openSea.getId());
											startActivityForResult(intent, REQUEST_CODE_CUSTOMER_BATCH_RELEASE);

										}
									}
								});
							}
						});

			}
		}
	};
	
	/**
	 * Receives the result of the batch contact reminder created from the customer-remind action.
	 */
	private BaseContactremindManageCallback remindCallBack = new  BaseContactremindManageCallback(){
		@Override
		public void batchRemindSuccess(long callbackid, int code) {
			if (callbackid != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			// Here a code of 0 is the success case and closes the screen; any other code keeps
			// the screen open with a failure toast.
			if(code == 0){
				Toast.makeText(EditWorkflowBatchActivity.this, EditWorkflowBatchActivity.this.getResources().getString(R.string.work_flow_batch_remind_success), Toast.LENGTH_SHORT).show();
				EditWorkflowBatchActivity.this.finish();
			}else{
				Toast.makeText(EditWorkflowBatchActivity.this, EditWorkflowBatchActivity.this.getResources().getString(R.string.work_flow_batch_remind_faile), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Receives results for the flow-manager requests: approve, watch, share, urge, entrust,
	 * delete, lock and unlock.
	 */
	private BaseFlowManageCallback callback = new BaseFlowManageCallback()
	{
		@Override
		public void onBatchWorkflowApprove(long callbackid, String message,
				int total)
		{
			super.onBatchWorkflowApprove(callbackid, message, total);
			if (callbackid != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			// A non-empty server message always wins. The fallback failure text appears only when
			// there is no message and nothing was approved. Example: an empty message with total 0
			// shows the failure toast and the screen stays open; message "x" with total 3 shows
			// "x" and then the screen closes.
			if(!TextUtils.isEmpty(message)){
				Toast.makeText(EditWorkflowBatchActivity.this, message, Toast.LENGTH_SHORT).show();
			}else{
				if(total==0){
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_agree_faile), Toast.LENGTH_SHORT).show();
				}
			}
			// Any approved item triggers the workflow refresh broadcast and closes the screen,
			// even if a message toast was shown just before.
			if(total>0){
				sendRefreshWorkflowListBroadcast();
			}
		}
		
		@Override
		public void onBatchLockOrUnlockStatus(long callbackid, boolean result,
				boolean isLock) {
			super.onBatchLockOrUnlockStatus(callbackid, result, isLock);
			if (callbackid != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			// isLock picks between the lock and unlock texts. Only a successful result refreshes
			// and closes the screen; a failure leaves the screen open with its selection intact.
			if (isLock) {
				if (result) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.batch_lock_task_success),
							Toast.LENGTH_SHORT).show();
					refreshListData();
				} else {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.batch_lock_task_faile),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (result) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.batch_unlock_task_success),
							Toast.LENGTH_SHORT).show();
					refreshListData();
				} else {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.batch_unlock_task_faile),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onBatchWorkflowStatus(long callbackid, boolean result,
				int flag)
		{
			super.onBatchWorkflowStatus(callbackid, result, flag);
			if (callbackid != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			// Each known flag maps to its own success and failure text. A flag with no matching
			// branch, such as mQuitShareFlag, still refreshes on success but shows no toast.
			if (result) {
				if (flag == mAgreeFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_agree_success),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mWatchFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_watch_success),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mShareFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_share_success),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mUrgeFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_urge_success),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mEntrustFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_entrust_success),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mFinishedFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_finish_success),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mDeleteFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_delete_success),
							Toast.LENGTH_SHORT).show();
				}
				// For the workflow, task, customer and attendance modules this closes the screen.
				// For contacts it does nothing.
				refreshListData();
			} else {
				if (flag == mAgreeFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_agree_faile),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mWatchFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_watch_faile),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mShareFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_share_faile),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mUrgeFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_urge_faile),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mEntrustFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_entrust_faile),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mFinishedFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_finish_faile),
							Toast.LENGTH_SHORT).show();
				}
				if (flag == mDeleteFlag) {
					Toast.makeText(EditWorkflowBatchActivity.this, getString(R.string.work_flow_batch_delete_faile),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		// Runs after every flow-manager call, with no callback-id check. It dismisses the progress
		// dialog and calls refreshListData, which closes this screen for every module except
		// contacts.
		@Override
		public void onApiFinished()
		{
			super.onApiFinished();
			Utility.dismissDialog();
			refreshListData();
		}

		@Override
		public void onBatchDeleteTasksFaile(long callbackId) {
			super.onBatchDeleteTasksFaile(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(EditWorkflowBatchActivity.this, EditWorkflowBatchActivity.this.getResources().getString(R.string.work_flow_batch_delete_faile), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onBatchDeleteTasks(long callbackId, int total, ArrayList<String> invalidTaskList) {
			super.onBatchDeleteTasks(callbackId, total, invalidTaskList);
			if (callbackId != getCallbackId()) {
				return;
			}
			Utility.dismissDialog();
			refreshListData();
			// The reminder text receives the invalid count first and the deleted count second.
			// Example: total 5 with 2 invalid ids fills in 2 and 3.
			Toast.makeText(
					EditWorkflowBatchActivity.this,
				String.format(getResources().getString(R.string.batch_delete_tasks_remind), invalidTaskList.size(), total - invalidTaskList.size()),
				Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onBatchOperate(long callbackid, String message,
				int total, int flag) {
			super.onBatchOperate(callbackid, message, total, flag);
			if(callbackid != getCallbackId()){
				return;
			}
			Utility.dismissDialog();
			// With total 0, the message text decides the outcome. If the message contains the
			// localized success word, a per-flag success toast is shown and the screen refreshes
			// and closes; delete, share and quit-share are the only flags with a toast here.
			if(total == 0&&!TextUtils.isEmpty(message)
					&&message.contains(getResources().getString(R.string.success_text))){
				 if(flag==mDeleteFlag){
					Toast.makeText(
							EditWorkflowBatchActivity.this,
							getString(R.string.work_flow_batch_delete_success),
							Toast.LENGTH_SHORT).show();
				 }else if(flag==mShareFlag){
					 Toast.makeText(
								EditWorkflowBatchActivity.this,
								getString(R.string.work_flow_batch_share_success),
								Toast.LENGTH_SHORT).show();
				 }else if(flag==mQuitShareFlag){
					 Toast.makeText(
								EditWorkflowBatchActivity.this,
								getString(R.string.work_flow_batch_quit_share_success),
								Toast.LENGTH_SHORT).show();
				 }
				refreshListData();
			}
			// With total 0 and a message that lacks the success word, the message is shown in a
			// dialog. Its OK button refreshes and closes the screen; Cancel only hides the dialog
			// and leaves the screen open.
			if(total == 0&&!TextUtils.isEmpty(message)
					&&!message.contains(getResources().getString(R.string.success_text))){
				AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
						mContext);
				mDialogBuilder
						.setTitle(R.string.alertTitle)
							.setMessage(message)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										refreshListData();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
				// Kept in mRemindDialog so that onDestroy can dismiss it if the screen closes
				// while the dialog is open. A tap outside the dialog also dismisses it.
				mRemindDialog = mDialogBuilder.show();
				mRemindDialog.setCanceledOnTouchOutside(true);
			}
			// With a non-zero total, the server message is shown as-is and the screen stays open.
			// The two branches above both require total 0, so they never run on this path.
			if(total != 0){
				Toast.makeText(EditWorkflowBatchActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Listener given to the task adapter. Only onItemClick does anything; the swipe-menu hooks are
	 * left empty.
	 */
	TaskExpanableAdapterNew.ItemTouchListener   itemTouchListener=new TaskExpanableAdapterNew.ItemTouchListener() {
		@Override
		public void onMenuOpend(Task task, int position, View parentView) {

		}

		@Override
		public void onMenuClosed(Task task, int position, View parentView) {

		}

		@Override
		public void onLeftMenuClick(String text) {

		}

		@Override
		public void onRightMenuClick(String text) {

		}

		@Override
		public void onItemClick(Task task, View parent) {
			// Flips the row's checkbox and keeps mSelectedIDList and mSelectedTaskList in step. A
			// task is added to both lists only when its id is absent and removed from both only
			// when its id is present, so repeated taps never create duplicates.
			if (task != null && !TextUtils.isEmpty(task.getId())&&mTaskAdapter!=null) {
				CustomCheckBox mCheckbox = (CustomCheckBox) parent
						.findViewById(R.id.workflow_edit_checkbox);
				if (mCheckbox != null) {
					mCheckbox.setChecked(!mCheckbox.isChecked(), true);
				}
				if (mCheckbox
						.isChecked()) {
					if (!mSelectedIDList
						.contains(task.getId())) {
						mSelectedIDList
							.add(task.getId());
						mSelectedTaskList.add(task);
					}
				} else {
					if (mSelectedIDList
						.contains(task.getId())) {
						mSelectedIDList
							.remove(task.getId());
						mSelectedTaskList.remove(task);
					}
				}
				// Hands the updated id list back to the task adapter so that it sees the current
				// selection.
				mTaskAdapter
					.setSelectedIdList(mSelectedIDList);
			}
		}
	};
		
	/**
	 * Chooses the refresh action by mModule. Every branch ends with finish(), so a call here
	 * closes the batch screen. Module.contact and a null module fall through and leave the screen
	 * open.
	 */
	private void refreshListData(){
		if (mModule != null) {
			if (mModule == Module.workflow) {
				sendRefreshWorkflowListBroadcast();
			}else if (mModule == Module.task) {
				sendRefreshTaskListBroadcast();
			}else if (mModule == Module.customer) {
				sendRefreshCustomerListBroadcast();
			}else if (mModule == Module.attend) {
				sendRefreshAttendanceList();
			}
		}
	}
	
	/**
	 * Broadcasts the task-list refresh action and closes the screen. onActivityResult also calls
	 * this directly when the batch-finish check screen returns.
	 */
	private void sendRefreshTaskListBroadcast(){
		Intent intent=new Intent();
		intent.setAction("com.zalmevel.teams.action.task.refresh");
		sendBroadcast(intent);
		finish();
	}
	
	/**
	 * Broadcasts the workflow-list refresh action and closes the screen. onBatchWorkflowApprove
	 * also calls this directly.
	 */
	private void sendRefreshWorkflowListBroadcast(){
		Intent intent=new Intent();
		intent.setAction("refresh_workflow_list");
		sendBroadcast(intent);
		finish();
	}
	
	private void sendRefreshCustomerListBroadcast(){
		Intent intent=new Intent();
		intent.setAction("refresh_customer_list");
		sendBroadcast(intent);
		finish();
	}
	
	/**
	 * For attendance, the caller is told by result rather than by broadcast. By Android's rules
	 * the RESULT_OK reaches the caller only when the screen was started through the request-code
	 * launch variant.
	 */
	private void sendRefreshAttendanceList() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Starts the screen without expecting a result. The module and load type travel as
	 * Serializable extras, which onCreate reads back.
	 */
	public static void launch(Context context, Module module, LoadDataType dataType)
	{
		Intent intent = new Intent(context, EditWorkflowBatchActivity.class);
		intent.putExtra(EXTRA_MODULE, module);
		intent.putExtra(EXTRA_LOAD_DATA_TYPE, dataType);
		context.startActivity(intent);
	}
	
	/**
	 * Variant for callers that need a result back, such as the RESULT_OK set by
	 * sendRefreshAttendanceList.
	 */
	public static void launch(Activity context, Module module, LoadDataType dataType, int requestCode)
	{
		Intent intent = new Intent(context, EditWorkflowBatchActivity.class);
		intent.putExtra(EXTRA_MODULE, module);
		intent.putExtra(EXTRA_LOAD_DATA_TYPE, dataType);
		context.startActivityForResult(intent,requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_edit_batch_layout);
		setCustomTitle(getString(R.string.app_workflow_edit_batch_title));
		//获取传过来的动作(模块)
		mModule = (Module) getIntent().getSerializableExtra(EXTRA_MODULE);
		//获取任务的标记
		mLoadDataType=(LoadDataType) getIntent().getSerializableExtra(EXTRA_LOAD_DATA_TYPE);

		//初始化单例
		mFlowManage = WorkflowManage.getInstance(this);
		// Each manager comes from getInstance. Every callback registered here is unregistered
		// again in onDestroy.
		mFlowManage.regFlowManageListener(callback);
		mWatchingManage=WatchingManage.getInstance(this);
		mAttendManage = AttendanceManage.getInstance(this);
		mAttendManage.regAttendanceManageCallback(attendCallBack);
		mContactManage = ContactRemindManage.getInstance(this);
		mContactManage.regStreamManageListener(remindCallBack);
		mCustomerManage = CustomerManage.getInstance(this);
		mCustomerManage.regCustomerManageListener(customerCallBack);
		mTaskManage=TaskManage.getInstance(this);
		mTaskManage.regTaskManageListener(taskcallback);
		// Binding has to happen before the bottom-menu setup below, because mBottomMenu and
		// mListView are injected by this call.
		ButterKnife.bind(this);
		//bottomMenu初始化
		mBottomMenu.setIsNeedSharesOperator(false);
		mBottomMenu.setItemClickListener(this);
		// initBottomMenu reads both mModule and mLoadDataType, so it must run after both extras
		// have been read above.
		initBottomMenu();
		
		// The rows come from static lists in Constants. An adapter is attached only when mModule
		// matches and its list is non-empty, so a null or empty list leaves the ListView with no
		// adapter.
		if (mModule == Module.workflow
				&& Constants.mTempFlowRequest != null
				&& Constants.mTempFlowRequest.size() > 0) {
			mAdapter = new WorkflowAdapter(this);
			mAdapter.setFlowRequestList(Constants.mTempFlowRequest);
			mAdapter.setIsShowCheckBox(true);
			mAdapter.setFromBatchEdit(true);
			mListView.setAdapter(mAdapter);
		}
		if (mModule == Module.task
				&& Constants.mTempTaskList != null
				&& Constants.mTempTaskList.size() > 0) {
			mTaskAdapter = new TaskNoGroupAdapterNew(Constants.mTempTaskList,mWatchingManage);
			mTaskAdapter.setItemTouchListener(itemTouchListener);
			mTaskAdapter.setIsShowCheckBox(true);
			mTaskAdapter.setFromBatchEdit(true);
			mListView.setAdapter(mTaskAdapter);
		}
		if (mModule == Module.customer
				&& Constants.mTempCustomerList != null
				&& Constants.mTempCustomerList.size() > 0) {
			mCustomerAdapter = new CustomerAdapter(this);
			mCustomerAdapter.setListData(Constants.mTempCustomerList);
			mCustomerAdapter.setIsShowCheckBox(true);
			mCustomerAdapter.setFromBatchEdit(true);
			mListView.setAdapter(mCustomerAdapter);
		}
		if (mModule == Module.contact
				&& Constants.mTempContactList != null
				&& Constants.mTempContactList.size() > 0) {
			// Contacts are copied into a fresh ArrayList before they reach the adapter. The other
			// modules pass the static Constants list itself.
			ArrayList<Contact> contacts = new ArrayList<>();
			contacts.addAll(Constants.mTempContactList);
			mContactAdapter = new CustomerContactAdapter(contacts);
			mContactAdapter.setIsShowCheckBox(true);
			mContactAdapter.setNoUseListener(true);
			mContactAdapter.setFromBatch(true);
			mListView.setAdapter(mContactAdapter);
		}
		
		if (mModule == Module.attend
				&& Constants.mTempHandlerAttendsVoList != null
				&& Constants.mTempHandlerAttendsVoList.size() > 0) {
			mAttendAdapter = new HandlerAbnormalAdapter(this,
					Constants.mTempHandlerAttendsVoList);
			mAttendAdapter.setIsShowCheckBox(true);
			mListView.setAdapter(mAttendAdapter);
		}
		// Each row tap flips the checkbox first and then reads its new state, so the id list
		// follows whatever tick is now visible.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id)
			{
				try
				{
					// Without a module there is no way to cast the row item, so the tap is
					// ignored.
					if(mModule==null){
						return;
					}
					CustomCheckBox mCheckbox = (CustomCheckBox) itemView
							.findViewById(R.id.workflow_edit_checkbox);
					if (mCheckbox != null) {
						mCheckbox.setChecked(!mCheckbox.isChecked(), true);
					}
					if (mModule == Module.workflow) {
						FlowRequest flowRequest = (FlowRequest) parent
								.getAdapter().getItem(position);
						if (flowRequest == null
								|| TextUtils.isEmpty(flowRequest
										.getId())) {
							return;
						}
						if (mCheckbox.isChecked()) {

							if (!mSelectedIDList
									.contains(flowRequest.getId())) {
								mSelectedIDList.add(flowRequest.getId());
							}
						} else {
							if (mSelectedIDList.contains(flowRequest.getId())) {
								mSelectedIDList.remove(flowRequest.getId());
							}
						}
						if(mAdapter!=null){
							mAdapter.setSelectedIdList(mSelectedIDList);
						}
					}
					// Task rows tapped here update only the id list. mSelectedTaskList is filled
					// by itemTouchListener and by select-all.
					if (mModule == Module.task) {
						Task task = (Task) parent
								.getAdapter().getItem(position);
						if (task == null
								|| TextUtils.isEmpty(task.getId())) {
							return;
						}
						if (mCheckbox.isChecked()) {

							if (!mSelectedIDList.contains(task.getId())) {
								mSelectedIDList.add(task.getId());
							}
						} else {
							if (mSelectedIDList.contains(task.getId())) {
								mSelectedIDList.remove(task.getId());
							}
						}
						if(mTaskAdapter!=null){
							mTaskAdapter.setSelectedIdList(mSelectedIDList);
						}
					}
					if (mModule == Module.customer) {
						Customer customer = (Customer) parent
								.getAdapter().getItem(position);
						if (customer == null
								|| TextUtils.isEmpty(customer.getId())) {
							return;
						}
						if (mCheckbox.isChecked()) {

							if (!mSelectedIDList.contains(customer.getId())) {
								mSelectedIDList.add(customer.getId());
							}
							// The Customer object is tracked alongside its id so that batch move
							// can pass the full objects along.
							if(!mSelectedCustomerList.contains(customer)){
								mSelectedCustomerList.add(customer);
							}
						} else {
							if (mSelectedIDList.contains(customer.getId())) {
								mSelectedIDList.remove(customer.getId());
							}
							if(mSelectedCustomerList.contains(customer)){
								mSelectedCustomerList.remove(customer);
							}
						}
						if(mCustomerAdapter!=null){
							mCustomerAdapter.setSelectedIdList(mSelectedIDList);
						}
					}
					
					if (mModule == Module.contact) {
						Contact contact = (Contact) parent
								.getAdapter().getItem(position);
						if (contact == null
								|| TextUtils.isEmpty(contact.getId())) {
							return;
						}
						if (mCheckbox.isChecked()) {

							if (!mSelectedIDList.contains(contact.getId())) {
								mSelectedIDList.add(contact.getId());
							}

						} else {
							if (mSelectedIDList.contains(contact.getId())) {
								mSelectedIDList.remove(contact.getId());
							}
						}
						if(mContactAdapter!=null){
							mContactAdapter.setSelectedIdList(mSelectedIDList);
						}
						// Keeps the menu_right title in step for contacts only. When every row is
						// ticked the title becomes cancel-all, and when none are ticked it becomes
						// select-all; any count in between leaves the title unchanged. Example:
						// with 4 contacts, ticking the fourth switches the title to cancel-all.
						if(Constants.mTempContactList!=null
								&&mSelectedIDList.size() == Constants.mTempContactList.size()){
							mMenu.findItem(R.id.menu_right).setTitle(getResourcesString(R.string.message_whole_cancel));
						}else if(Constants.mTempContactList!=null
								&&mSelectedIDList.size() ==0){
							mMenu.findItem(R.id.menu_right).setTitle(getResourcesString(R.string.message_whole_select));
						}
					}
					
					if (mModule == Module.attend) {
						HandlerAttendanceVo handlerAttendsVo = (HandlerAttendanceVo) parent
								.getAdapter().getItem(position);
						// Attendance rows are keyed by appeal id, and a row without one is
						// ignored.
						if (handlerAttendsVo == null
								|| TextUtils.isEmpty(handlerAttendsVo.getAppealId())) {
							return;
						}
						if (mCheckbox.isChecked()) {

							if (!mSelectedIDList.contains(handlerAttendsVo.getAppealId())) {
								mSelectedIDList.add(handlerAttendsVo.getAppealId());
							}
						} else {
							if (mSelectedIDList.contains(handlerAttendsVo.getAppealId())) {
								mSelectedIDList.remove(handlerAttendsVo.getAppealId());
							}
						}
						if(mAttendAdapter!=null){
							mAttendAdapter.setSelectedIdList(mSelectedIDList);
						}
					}
				}
				catch (Exception e)
				{
					// Any exception is printed and the rest of this tap's handling is skipped.
					// Whatever ran before the exception, such as the checkbox toggle, stays as it
					// is.
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the shared single-action bar menu. onPrepareOptionsMenu then hides the commit
		// item and sets up menu_right.
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses any progress dialog still showing, then unregisters each of the five callbacks
		// that onCreate registered.
		Utility.dismissDialog();
		if(mFlowManage!=null){
			mFlowManage.unRegFlowManageListener(callback);
		}
		if(mAttendManage !=null){
			mAttendManage.unRegAttendanceManageCallback(attendCallBack);
		}
		if(mContactManage!=null){
			mContactManage.unRegStreamManageListener(remindCallBack);
		}
		if(mTaskManage!=null){
			mTaskManage.unRegTaskManageListener(taskcallback);
		}
		// Clears the static workflow, task, customer and attendance row lists that onCreate read.
		Constants.mTempTaskList=null;
		Constants.mTempFlowRequest=null;
		Constants.mTempCustomerList=null;
		Constants.mTempHandlerAttendsVoList=null;
		if(mDialog!=null){
			mDialog.dismiss();
		}
		if (mRemindDialog != null) {
			mRemindDialog.dismiss();
		}
		if(mCustomerManage!=null){
			mCustomerManage.unRegCustomerManageListener(customerCallBack);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared. It keeps the Menu for the title checks, hides the
		// commit item, and resets menu_right to the select-all title and icon.
		this.mMenu = menu;
		menu.findItem(R.id.menu_commit).setVisible(false);
		menu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_select)).setIcon(ThemeUtils.getSelectAllIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 初始化审核流菜单
	 */
	private void initWorkflowBottomMenu(){
		// The workflow bar offers urge, agree, watch, share and entrust. Agree, urge, share and
		// entrust open a picker first; watch calls the manager directly.
		final ArrayList<BottomMenuItem> mActionItemList = new ArrayList<>();
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_urge),
				R.drawable.nav_urge_selector, R.drawable.nav_urge_large_selector,
				R.id.nav_menu_task_urge));
		mActionItemList.add(new BottomMenuItem(getString(R.string.flow_agree),
				R.drawable.nav_flow_agree_selector, R.drawable.nav_flow_agree_large_selector,
				R.id.nav_menu_agree));
		mActionItemList.add(new BottomMenuItem(getString(R.string.follow),
				R.drawable.nav_follow_selector, R.drawable.nav_follow_large_selector,
				R.id.nav_menu_watch));
		mActionItemList.add(new BottomMenuItem(getString(R.string.share_seletor),
				R.drawable.nav_share_selector, R.drawable.nav_share_large_selector,
				R.id.nav_menu_share));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_work_flow_entrust),
				R.drawable.nav_workflow_entrust_selector, R.drawable.nav_workflow_entrust_large_selector,
				R.id.nav_menu_work_flow_entrust));
		mBottomMenu.setActionItem(mActionItemList);
	}

	/**
	 * 初始化客户底部菜单
 	 */
	private void initCustomerBottomMenu(){
		final ArrayList<BottomMenuItem> mActionItemList = new ArrayList<>();
		mActionItemList.add(new BottomMenuItem(getString(R.string.follow),
				R.drawable.nav_follow_selector, R.drawable.nav_follow_large_selector,
				R.id.nav_menu_watch));
		mActionItemList.add(new BottomMenuItem(getString(R.string.share_seletor),
				R.drawable.nav_share_selector, R.drawable.nav_share_large_selector,
				R.id.nav_menu_share));
		mActionItemList.add(new BottomMenuItem(getString(R.string.batch_message),
				R.drawable.nav_batch_message_selector, R.drawable.nav_batch_message_large_selector,
				R.id.nav_menu_batch_message));
		// Delete is offered only when the user has authority for the customer module.
		if (Utility.hasModuleAuthority(mContext, Module.customer)) {
			mActionItemList.add(new BottomMenuItem(getString(R.string.nav_delete),
					R.drawable.nav_delete_selector, R.drawable.nav_delete_large_selector,
					R.id.nav_menu_delete));
		}


		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_quit_share),
				R.drawable.nav_share_selector, R.drawable.nav_share_large_selector,
				R.id.nav_menu_quit_share));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_remind),
				R.drawable.nav_remind_selector, R.drawable.nav_remind_large_selector,
				R.id.nav_menu_customer_remind));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_customer_move),
				R.drawable.nav_document_move_selector, R.drawable.nav_document_move_large_selector,
				R.id.nav_menu_customer_move));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_batch_add_join_user),
				R.drawable.nav_batch_add_join_user_selector, R.drawable.nav_batch_add_join_user_large_selector,
				R.id.nav_menu_add_join_user));
		mActionItemList.add(new BottomMenuItem(getString(R.string.customer_merge),
				R.drawable.nav_customer_move_selector, R.drawable.nav_customer_move_large_selector,
				R.id.nav_menu_customer_merge));
		// Batch release appears only when the customer-sea setting is on. Its flow starts by
		// fetching the open-sea list in onItemClick.
		if(SharedPreferencesUtil.isShowCustomerSea()) {
			mActionItemList.add(new BottomMenuItem(getString(R.string.batch_release),
					R.drawable.nav_customer_release_selector, R.drawable.nav_customer_release_large_selector,
					R.id.nav_menu_customer_batch_release));
		}
		mBottomMenu.setActionItem(mActionItemList);
	}

	/**
	 * 初始化联系人底部菜单
	 */
	private void initContactBottomMenu(){
		final ArrayList<BottomMenuItem> mActionItemList = new ArrayList<>();
		mActionItemList.add(new BottomMenuItem(getString(R.string.batch_message),
				R.drawable.nav_batch_message_selector, R.drawable.nav_batch_message_large_selector,
				R.id.nav_menu_batch_message));
		mActionItemList.add(new BottomMenuItem(getString(R.string.save_address_list),
				R.drawable.nav_wechat_save_contact_selector, R.drawable.nav_large_wechat_save_contact_selector,
				R.id.nav_menu_savecontact));
		mBottomMenu.setActionItem(mActionItemList);
	}
	

	
	/**
	 * 初始化任务底部菜单
	 */
	private void initTaskBottomMenu(){
		final ArrayList<BottomMenuItem> mActionItemList = new ArrayList<>();
		mActionItemList.add(new BottomMenuItem(getString(R.string.follow),
				R.drawable.nav_follow_selector, R.drawable.nav_follow_large_selector,
				R.id.nav_menu_watch));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_urge),
				R.drawable.nav_urge_selector, R.drawable.nav_urge_large_selector,
				R.id.nav_menu_task_urge));
		mActionItemList.add(new BottomMenuItem(getString(R.string.share_seletor),
				R.drawable.nav_share_selector, R.drawable.nav_share_large_selector,
				R.id.nav_menu_share));
		// Finish is offered only for the mine, mineParticipants and mineManager load types.
		if(mLoadDataType==LoadDataType.mine
				||mLoadDataType==LoadDataType.mineParticipants
				||mLoadDataType==LoadDataType.mineManager){
			mActionItemList.add(new BottomMenuItem(getString(R.string.nav_finish),
					R.drawable.nav_finish_selector, R.drawable.nav_finish_large_selector,
					R.id.nav_menu_finish));
		}
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_delete),
				R.drawable.nav_delete_selector, R.drawable.nav_delete_large_selector,
				R.id.nav_menu_delete));
		mActionItemList.add(new BottomMenuItem(getString(R.string.task_locking),
				R.drawable.nav_batch_task_lock, R.drawable.nav_batch_task_lock_large,
				R.id.nav_menu_batch_lock));
		mActionItemList.add(new BottomMenuItem(getString(R.string.task_unlock),
				R.drawable.nav_batch_task_unlock, R.drawable.nav_batch_task_unlock_large,
				R.id.nav_menu_batch_unlock));
		
		// For the upcoming load type, the list built above is discarded and replaced with watch,
		// agree and refuse. Agree and refuse are handled by batchOperateTask.
		if(mLoadDataType==LoadDataType.upcoming){
			mActionItemList.clear();
			mActionItemList.add(new BottomMenuItem(getString(R.string.follow),
					R.drawable.nav_follow_selector, R.drawable.nav_follow_large_selector,
					R.id.nav_menu_watch));
			mActionItemList.add(new BottomMenuItem(getString(R.string.flow_agree),
					R.drawable.nav_task_agree_selector, R.drawable.nav_task_agree_large_selector,
					R.id.nav_menu_task_agree));
			mActionItemList.add(new BottomMenuItem(getString(R.string.str_refuse),
					R.drawable.nav_task_refuse_selector, R.drawable.nav_task_refuse_large_selector,
					R.id.nav_menu_task_refuse));
		}
		mBottomMenu.setActionItem(mActionItemList);
	}
	
	/**
	 * 初始化异常处理菜单
	 */
	private void initAttendBottomMenu(){
		// In onItemClick, pass, no pass and return map to the decision keys NORMAL, AGAINST and
		// RECALL.
		final ArrayList<BottomMenuItem> mActionItemList = new ArrayList<>();
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_pass),
				R.drawable.nav_pass_selector, R.drawable.nav_pass_large_selector,
				R.id.nav_menu_pass));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_no_pass),
				R.drawable.nav_no_pass_selector, R.drawable.nav_no_pass_large_selector,
				R.id.nav_menu_no_pass));
		mActionItemList.add(new BottomMenuItem(getString(R.string.nav_return),
				R.drawable.nav_return_selector, R.drawable.nav_return_large_selector,
				R.id.nav_menu_return));
		mBottomMenu.setActionItem(mActionItemList);
	}
	
	/**
	 * 初始化底部菜单
	 */
	private void initBottomMenu(){
		// With a null module, no items are set on the bottom bar.
		if (mModule == null) {
			return;
		}
		if (mModule == Module.workflow) {
			initWorkflowBottomMenu();
		} else if (mModule == Module.customer) {
			initCustomerBottomMenu();
		} else if (mModule == Module.contact) {
			initContactBottomMenu();
		}  else if (mModule == Module.task) {
			initTaskBottomMenu();
		} else if (mModule == Module.attend) {
			initAttendBottomMenu();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// With a null module, nothing is handled here, not even the home button; everything goes
		// straight to the superclass.
		if (mModule == null) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_right:
				if (mModule == Module.workflow) {
					if (Constants.mTempFlowRequest != null
							&& Constants.mTempFlowRequest.size() > 0) {
						// The current title text is the toggle state: the select-all title means
						// tick every row, and any other title means clear the selection.
						if (mMenu.findItem(R.id.menu_right).getTitle().equals(getString(R.string.message_whole_select))) {
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_cancel)).setIcon(ThemeUtils.getCancelAllIcon());
							// Adds every row that has a non-empty id not already chosen, so ids
							// ticked by hand are not duplicated.
							for (int i = 0; i < Constants.mTempFlowRequest.size(); i++) {
								FlowRequest flowRequest = Constants.mTempFlowRequest.get(i);
								if(flowRequest!=null&&!TextUtils.isEmpty(flowRequest.getId())
										&&!mSelectedIDList.contains(flowRequest.getId())){
									mSelectedIDList.add(flowRequest.getId());
								}
							}
							if(mAdapter!=null){
								mAdapter.setSelectedIdList(mSelectedIDList);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_select)).setIcon(ThemeUtils.getSelectAllIcon());
							if(mAdapter!=null){
								// The selection is cleared only when the adapter exists, but the
								// title flips back to select-all either way.
								mSelectedIDList.clear();
								mAdapter.setSelectedIdList(mSelectedIDList);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				else if (mModule == Module.task) {
					// The task object list is emptied on every tap and refilled only by
					// select-all. After cancel-all, both the object list and the id list are
					// empty.
					mSelectedTaskList.clear();
					if (Constants.mTempTaskList != null
							&& Constants.mTempTaskList.size() > 0) {
						if (mMenu.findItem(R.id.menu_right).getTitle().equals(getString(R.string.message_whole_select))) {
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_cancel)).setIcon(ThemeUtils.getCancelAllIcon());
							for (int i = 0; i < Constants.mTempTaskList.size(); i++) {
								Task task = Constants.mTempTaskList.get(i);
								if(task!=null&&!TextUtils.isEmpty(task.getId())){
									if(!mSelectedIDList.contains(task.getId())){
										mSelectedIDList.add(task.getId());
									}
									mSelectedTaskList.add(task);
								}
							}
							if(mTaskAdapter!=null){
								mTaskAdapter.setSelectedIdList(mSelectedIDList);
								mTaskAdapter.notifyDataSetChanged();
							}
						}else{
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_select)).setIcon(ThemeUtils.getSelectAllIcon());
							if(mTaskAdapter!=null){
								mSelectedIDList.clear();
								mTaskAdapter.setSelectedIdList(mSelectedIDList);
								mTaskAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				else if (mModule == Module.customer) {
					if (Constants.mTempCustomerList != null
							&& Constants.mTempCustomerList.size() > 0) {
						if (mMenu.findItem(R.id.menu_right).getTitle().equals(getString(R.string.message_whole_select))) {
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_cancel)).setIcon(ThemeUtils.getCancelAllIcon());
							for (int i = 0; i < Constants.mTempCustomerList.size(); i++) {
								Customer customer = Constants.mTempCustomerList.get(i);
								// A customer whose id was already ticked is skipped here, since
								// the row click listener added its object to the customer list
								// when it was ticked.
								if(customer!=null&&!TextUtils.isEmpty(customer.getId())
										&&!mSelectedIDList.contains(customer.getId())){
									mSelectedIDList.add(customer.getId());
									if(!mSelectedCustomerList.contains(customer)){
										mSelectedCustomerList.add(customer);
									}
								}
							}
							if(mCustomerAdapter!=null){
								mCustomerAdapter.setSelectedIdList(mSelectedIDList);
								mCustomerAdapter.notifyDataSetChanged();
							}
						}else{
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_select)).setIcon(ThemeUtils.getSelectAllIcon());
							if(mCustomerAdapter!=null){
								mSelectedIDList.clear();
								mSelectedCustomerList.clear();
								mCustomerAdapter.setSelectedIdList(mSelectedIDList);
								mCustomerAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				else if (mModule == Module.contact) {
					if (Constants.mTempContactList != null
							&& Constants.mTempContactList.size() > 0) {
						if (mMenu.findItem(R.id.menu_right).getTitle().equals(getString(R.string.message_whole_select))) {
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_cancel)).setIcon(ThemeUtils.getCancelAllIcon());
							for (Contact contact : Constants.mTempContactList) {
								if(contact!=null&&!TextUtils.isEmpty(contact.getId())
										&&!mSelectedIDList.contains(contact.getId())){
									mSelectedIDList.add(contact.getId());
								}
							}
							if(mContactAdapter!=null){
								mContactAdapter.setSelectedIdList(mSelectedIDList);
								mContactAdapter.notifyDataSetChanged();
							}
						}else{
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_select)).setIcon(ThemeUtils.getSelectAllIcon());
							if(mContactAdapter!=null){
								mSelectedIDList.clear();
								mContactAdapter.setSelectedIdList(mSelectedIDList);
								mContactAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				else if (mModule == Module.attend) {
					if (Constants.mTempHandlerAttendsVoList != null
							&& Constants.mTempHandlerAttendsVoList.size() > 0) {
						if (mMenu.findItem(R.id.menu_right).getTitle().equals(getString(R.string.message_whole_select))) {
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_cancel)).setIcon(ThemeUtils.getCancelAllIcon());
							for (int i = 0; i < Constants.mTempHandlerAttendsVoList.size(); i++) {
								HandlerAttendanceVo attendsVo = Constants.mTempHandlerAttendsVoList.get(i);
								if(attendsVo!=null&&!TextUtils.isEmpty(attendsVo.getAppealId())
										&&!mSelectedIDList.contains(attendsVo.getAppealId())){
									mSelectedIDList.add(attendsVo.getAppealId());
								}
							}
							if(mAttendAdapter!=null){
								mAttendAdapter.setSelectedIdList(mSelectedIDList);
								mAttendAdapter.notifyDataSetChanged();
							}
						}else{
							mMenu.findItem(R.id.menu_right).setTitle(getString(R.string.message_whole_select)).setIcon(ThemeUtils.getSelectAllIcon());
							if(mAttendAdapter!=null){
								mSelectedIDList.clear();
								mAttendAdapter.setSelectedIdList(mSelectedIDList);
								mAttendAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
		}
		// Every item, handled here or not, is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Asks the user for a comment, then sends one attendance batch request carrying the decision
	 * key, the selected appeal ids, mDealWithAttendanceFlag and the comment text. The result
	 * arrives in attendCallBack.
	 */
	private void dealWithAttendance(final String designKey) {
		mDialogBuilder = new InputDialog.Builder(mContext);
		mDialogBuilder
				.setTitle(R.string.alertTitle)
				.setContentHint(R.string.handler_appeal_suggestion)
				.setInputType(InputType.TYPE_CLASS_TEXT)
				.setSubmitListener(new InputDialog.OnDialogSubmitListener() {
					@Override
					public void onDialogSubmit(String content) {
						Utility.showProgressDialog(mContext,
								getString(R.string.alertTitle),
								getString(R.string.batch_deal_with_attendance_ing));
						Utility.setCancelable();
						mAttendManage.batchDealWithAttendance(attendCallBack.getCallbackId(), designKey, mSelectedIDList, mDealWithAttendanceFlag, content);
					}
				});
		mDialogBuilder.create().show();
	}

	/**
	 * Collects, for each task, the id of the first current review record whose operator is the
	 * logged-in user. Example: of 3 tasks, 2 with a record by this user and 1 without gives 2 ids.
	 * An empty login id matches nothing, so the result is an empty list.
	 */
	private ArrayList<String> getRecordIdByTasks(ArrayList<Task> taskList) {
		ArrayList<String> recordIdList = new ArrayList<>();
		String empId = SharedPreferencesUtil.getLoginUserId(mContext);
		if (null != taskList && taskList.size() > 0) {
			for (int i = 0; i < taskList.size(); i++) {
				Task task = taskList.get(i);
				if (null != task.getCurrentTaskReviewRecords() && task.getCurrentTaskReviewRecords().size() > 0) {
					for (int j = 0; j < task.getCurrentTaskReviewRecords().size(); j++) {
						EmployeeInfo employeeInfo = task.getCurrentTaskReviewRecords().get(j).getOperator();
						if (employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getId())) {
							if (!TextUtils.isEmpty(empId) && employeeInfo.getId().equals(empId)) {
								if (task.getCurrentTaskReviewRecords().get(j) != null) {
									recordIdList.add(task.getCurrentTaskReviewRecords().get(j).getId());
								}
								// The break stops at the first match, so each task adds at most
								// one record id.
								break;

							}
						}

					}
				}
			}
		}

		return recordIdList;
	}

	/**
	 * Sends agree or refuse for the logged-in user's review records on the ticked tasks; operate
	 * is the string agree or refuse. If no ticked task has a record by this user, an empty list is
	 * sent. The result reaches taskcallback.
	 */
	private void batchOperateTask(String operate) {
		Utility.showProgressDialog(mContext,
				getString(R.string.alertTitle),
				getString(R.string.batch_deal_with_attendance_ing));
		Utility.setCancelable();
		mTaskManage.bactchAgreeRefuseTask(taskcallback.getCallbackId(), getRecordIdByTasks(mSelectedTaskList), operate);
	}
	
	@Override
	public void onItemClick(BottomMenu menu, View view, int itemId)
	{
		// With nothing ticked, no action runs. A module-specific hint is shown for every module
		// except contacts, which gets no toast.
		if (mSelectedIDList == null||mSelectedIDList.size()==0) {
			if(mModule!=null){
				if(mModule==Module.workflow){
					Toast.makeText(this, getString(R.string.work_flow_batch_remind), Toast.LENGTH_SHORT).show();
				}else if(mModule==Module.task){
					Toast.makeText(this, getString(R.string.work_flow_batch_task), Toast.LENGTH_SHORT).show();
				}else if(mModule==Module.customer){
					Toast.makeText(this, getString(R.string.work_flow_batch_customer), Toast.LENGTH_SHORT).show();
				}else if(mModule==Module.attend){
					Toast.makeText(this, getString(R.string.work_flow_batch_attendance), Toast.LENGTH_SHORT).show();
				}
			}
			return;
		}
		// Branches that call setClass reuse this intent; the share, quit-share and finish branches
		// build their own.
		Intent intent = new Intent();
		switch (itemId)
		{
			// Watch needs no picker: it sends the ids straight away, with mWatchFlag and the
			// module, and reports through onBatchWorkflowStatus.
			case R.id.nav_menu_watch: {
				mParam.setIds(mSelectedIDList);
				Utility.showProgressDialog(mContext, getString(R.string.alertTitle),
						getString(R.string.batch_watch_data));
				Utility.setCancelable();
				mFlowManage.batchWatchWorkflow(callback.getCallbackId(), mParam,
						mWatchFlag, mModule);
			}
			break;
			// The urge picker's result is handled under REQUEST_CODE_BATCH_URGE in
			// onActivityResult, which builds the urge request.
			case R.id.nav_menu_task_urge: {
				// 催办
				SelectUserActivity.launchSelectUrgeActivity(this, mModule, null, null, null,
						REQUEST_CODE_BATCH_URGE);
			}
			break;
			
			case R.id.nav_menu_savecontact:{
				// Requests both contact permissions. With RxPermissions, the subscriber receives
				// true only when all requested permissions are granted, and only then does saving
				// begin.
				mRxPermissions.request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (aBoolean) {
									saveToSysContacts();
								} else {
									showMessage(R.string.permission_contacts);
								}
							}
						});
				break;				
			}
			// Uses the same share picker as the share action. Its result, under
			// REQUEST_CODE_BATCH_ENTRUST_QUIT, sends a customer quit-share request.
			case R.id.nav_menu_quit_share:{
				ArrayList<ShareEntry> mList = new ArrayList<ShareEntry>();
				intent = OpenIntentUtilty.getSelectShareIntent(
						this,
						mList,
						false,
						getString(R.string.title_activity_select_user_share_quit),
						3);
				startActivityForResult(intent, REQUEST_CODE_BATCH_ENTRUST_QUIT);
				break;
			}
			// The picker starts from an empty pre-selection. Its result, under
			// REQUEST_CODE_BATCH_SHARE, fills mParam's share targets.
			case R.id.nav_menu_share: {
				ArrayList<ShareEntry> mList = new ArrayList<ShareEntry>();
				intent = OpenIntentUtilty.getSelectShareIntent(
					this,
					mList,
					false,
					getString(R.string.title_activity_select_user_share),
					3);
				startActivityForResult(intent, REQUEST_CODE_BATCH_SHARE);
			}
			break;
			// EXTRA_IS_CAN_EMPTY allows an empty comment. When the comment comes back empty,
			// onActivityResult substitutes the default agree text.
			case R.id.nav_menu_agree: {
				intent.setClass(EditWorkflowBatchActivity.this,
					TransparentEditActivity.class);
				intent.putExtra("TASK_TEXT", "");
				intent.putExtra("isFromSignature", true);
				intent.putExtra("TITLE",
					getString(R.string.title_flow_agress));
				intent.putExtra("HINT", getString(R.string.hint_flow_agree));
				intent.putExtra("EXTRA_IS_CAN_EMPTY",true);
				startActivityForResult(intent, REQUEST_CODE_BATCH_AGREE);
				overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			}
			break;
			// The entrust screen returns the chosen employee and a comment, which onActivityResult
			// puts into mParam.
			case R.id.nav_menu_work_flow_entrust: {
				intent.setClass(EditWorkflowBatchActivity.this,
					WorkflowEntrustActivity.class);
				intent.putExtra("isFromBatch",true);
				startActivityForResult(intent, REQUEST_CODE_BATCH_ENTRUST);
				overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			}
			break;
			// These three keys are sent as the decision for every selected appeal.
			case R.id.nav_menu_no_pass:
				dealWithAttendance("AGAINST");
				break;
			case R.id.nav_menu_pass:
				dealWithAttendance("NORMAL");
				break;
			case R.id.nav_menu_return:
				dealWithAttendance("RECALL");
				break;
			// Only the upcoming-task menu offers these two items.
			case R.id.nav_menu_task_agree:
				batchOperateTask("agree");
				break;
			case R.id.nav_menu_task_refuse:
				batchOperateTask("refuse");
				break;
			// The reminder screen returns a ContactRemind object, and onActivityResult attaches
			// the selected customer ids to it.
			case R.id.nav_menu_customer_remind:{
				intent.setClass(mContext, ContactRemindActivity.class);
				intent.putExtra("TITLE",
					getResources().getString(R.string.report_create_contact_remind));
				intent.putExtra("EXTRA_CONTACT_CUSTOMER_BATCH_REMIND", true);
				startActivityForResult(intent, REQUEST_CODE_BATCH_ENTRUST_REMIND);
				overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
				
				break;
			}
			case R.id.nav_menu_customer_move: {
				intent.setClass(mContext, BatchMoveActivity.class);
				intent.putExtra("selectedCustomerIds", mSelectedIDList);
				// The customer objects travel through a static Constants field, while their ids go
				// as an intent extra.
				Constants.mTempSelectedCustomerList = mSelectedCustomerList;
				intent.putExtra(
					"TITLE",
					getResources().getString(
						R.string.batch_move_title));
				startActivityForResult(intent, REQUEST_CODE_BATCH_ENTRUST_MOVE);
				overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
				break;
			}
			// The participant pick is the first of two screens; its result opens
			// BatchAddUserConfirmActivity with the selection.
			case R.id.nav_menu_add_join_user:{
				OpenIntentUtilty.openSelectPartner(this, REQUEST_CODE_SELECT_JOIN_USER,
						null, getString(R.string.title_activity_select_user_parter),
						3);
				break;
			}

			case R.id.nav_menu_customer_merge:{
				// More than five customers cannot be merged. Example: 6 ticked shows the too-many
				// toast, while 5 opens the merge screen.
				if(mSelectedIDList.size()>5){
					Toast.makeText(EditWorkflowBatchActivity.this, R.string.select_customers_overmuch, Toast.LENGTH_SHORT).show();
				}else{
					CustomerMergeActivity.launch(this,mSelectedIDList,REQUEST_CODE_CUSTOMER_MERGE);
				}
				break;
			}

			// Only fetches the open-sea list here. The confirm and pick dialogs follow in
			// customerCallBack.onGetOpenSeaListSuccessWithNoAuth.
			case R.id.nav_menu_customer_batch_release:{
				if(mCustomerManage!=null){
					mCustomerManage.getOpenSeaListWithNoAuth(customerCallBack.getCallbackId());
				}
				break;
			}

			// Started without a request code, so no result comes back and this screen stays open.
			case R.id.nav_menu_batch_message:{
				intent.setClass(mContext, BatchSendMessageActivity.class);
				intent.putExtra("CONTACT_LIST", mSelectedIDList);
				intent.putExtra("MODULE",mModule);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
				break;
			}
			case R.id.nav_menu_delete: {
				// The default message includes the count of ticked ids, for example 3 ticked fills
				// in 3. Tasks use a fixed reminder message instead.
				String message = String.format(getString(R.string.is_batch_delete_customer), mSelectedIDList.size());

				if (mModule == Module.task) {
					message = getResources().getString(R.string.batch_delete_tasks_remind_message);
				}
				AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(mContext);
				mDialogBuilder
						.setTitle(R.string.delete)
						.setMessage(message)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										Utility.showProgressDialog(
												mContext,
												getString(R.string.alertTitle),
												getString(R.string.batch_delete_data));
										Utility.setCancelable();
										// Task deletion sends the id list with its size and
										// reports through onBatchDeleteTasks. The other path joins
										// the ids with commas and always passes Module.customer,
										// matching the customer menu, which is the only other menu
										// that offers delete.
										if (mModule == Module.task) {
											mFlowManage.batchDeleteTask(
													callback.getCallbackId(),
													mSelectedIDList, mSelectedIDList.size());
										} else {
											mFlowManage.batchCustomerDelete(
													callback.getCallbackId(),
													TextUtils.join(",",
															mSelectedIDList),
													Module.customer, mDeleteFlag);
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				mDialog = mDialogBuilder.show();
				mDialog.setCanceledOnTouchOutside(true);
				break;
			}
			// When the check screen returns with data, onActivityResult broadcasts the task
			// refresh and closes this screen.
			case R.id.nav_menu_finish:
				Intent finishTaskIntent = new Intent(mContext,
					BatchFinishTaskCheckActivity.class);
				finishTaskIntent.putExtra("OBJECT", mSelectedIDList);
				startActivityForResult(finishTaskIntent, REQUEST_CODE_BATCH_FINISH_TASK_CHECK);
				overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
				break;
			// Lock and unlock share one manager call that differs only in the boolean;
			// onBatchLockOrUnlockStatus picks the text from it.
			case R.id.nav_menu_batch_lock:
				Utility.showProgressDialog(
					mContext,
					getString(R.string.alertTitle),
					getString(R.string.batch_lock_task));
				Utility.setCancelable();
				mFlowManage.batchLockOrUnlock(callback.getCallbackId(),
					TextUtils.join(",", mSelectedIDList),
					true);
				break;
			case R.id.nav_menu_batch_unlock:
				Utility.showProgressDialog(
					mContext,
					getString(R.string.alertTitle),
					getString(R.string.batch_unlock_task));
				Utility.setCancelable();
				mFlowManage.batchLockOrUnlock(callback.getCallbackId(),
					TextUtils.join(",", mSelectedIDList),
					false);
				break;
			default:
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result is handled only when data is non-null; resultCode is not checked.
		if(data!=null){
			switch (requestCode)
			{
					// 批量分享传回数据
				case REQUEST_CODE_BATCH_SHARE: {
					ArrayList<String> userList = data
							.getStringArrayListExtra("USER_IDS");
					ArrayList<String> departmentList = data
							.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
					ArrayList<String> groupList = data
							.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
					boolean isAll = data.getBooleanExtra("EXTRA_SELECT_USER_ALL",false);
					// Nothing is shared when no user, department or group was picked and everyone
					// was not chosen; the user sees a hint and the selection stays.
					if ((userList == null || userList.size() == 0)&&
							(departmentList == null || departmentList.size() == 0)&&
							(groupList == null || groupList.size() == 0)
							&& !isAll) {
						Toast.makeText(
							EditWorkflowBatchActivity.this,
							getString(R.string.work_flow_batch_share_remind),
							Toast.LENGTH_SHORT).show();
						return;
					}
					// Each non-empty target list overwrites entry type, so the last one set wins,
					// and all overrides them all. Example: users and groups both picked give entry
					// type group, with both id strings still set.
					if (userList != null && userList.size() > 0) {
						mParam.setSids(TextUtils.join(",", userList));
						mParam.setEntryType("user");
					}
					if (departmentList != null && departmentList.size() > 0) {
						mParam.setDepartmentIds(TextUtils.join(",", departmentList));
						mParam.setEntryType("department");
					}
					if (groupList != null && groupList.size() > 0) {
						mParam.setGroupIds(TextUtils.join(",", groupList));
						mParam.setEntryType("group");
					}
					if (isAll) {
						mParam.setEntryType("all");
					}
					if (mModule != null) {
						mParam.setModule(mModule.name());
					}
					// The ids are joined with commas, for example a and b become a,b.
					mParam.setEntityIds(TextUtils.join(",", mSelectedIDList));
					mParam.setShareType(ShareEntry.ShareType.sharer.name());
					Utility.showProgressDialog(mContext,
						getString(R.string.alertTitle),
						getString(R.string.batch_share_data));
					Utility.setCancelable();
					mFlowManage.batchShareWorkflow(callback.getCallbackId(),
						mParam, mShareFlag);
				}
					break;
				case REQUEST_CODE_BATCH_AGREE: {
					String commentString = data.getStringExtra("TASK_TITLE");
					SignatureImageVo signatureImageVo = (SignatureImageVo) data
							.getSerializableExtra("signatureImageVo");
					BatchCommentParam comment = new BatchCommentParam();
					// An empty comment is replaced with the default agree text, so the request
					// never carries an empty comment.
					if (TextUtils.isEmpty(commentString)) {
						comment.setContent(getString(R.string.flow_agree));
					}else{
						comment.setContent(commentString);
					}
					mParam.setComment(comment);
					mParam.setIds(mSelectedIDList);
					Utility.showProgressDialog(mContext,
						getString(R.string.alertTitle),
						getString(R.string.batch_approve_data));
					Utility.setCancelable();
					mFlowManage.batchAgreeWorkflow(callback.getCallbackId(),
							mParam,signatureImageVo);
				}
					break;
				case REQUEST_CODE_BATCH_URGE: {
					ArrayList<String> selectedEmployeeIdList = data
							.getStringArrayListExtra("USER_IDS");
					String commentString = data.getStringExtra("EXTRA_CONTENT");
					// Without at least one chosen employee the urge is not sent; a hint is shown
					// instead.
					if (selectedEmployeeIdList == null
							|| selectedEmployeeIdList.size() == 0) {
						Toast.makeText(EditWorkflowBatchActivity.this,
							getString(R.string.work_flow_batch_urge_remind),
							Toast.LENGTH_SHORT).show();
						return;
					}
					mParam.setUrgeUserIds(TextUtils.join(",",
						selectedEmployeeIdList));
					mParam.setUrgeContent(commentString);
					if (mModule != null) {
						mParam.setUrgeType(mModule.name());
					}
					mParam.setUrgeTargetIds(TextUtils.join(",", mSelectedIDList));
					Utility.showProgressDialog(mContext,
						getString(R.string.alertTitle),
						getString(R.string.batch_urge_data));
					Utility.setCancelable();
					mFlowManage.batchUrgeWorkflow(callback.getCallbackId(),
							mParam, mUrgeFlag);
				}
					break;
				case REQUEST_CODE_BATCH_ENTRUST: {
					String commentString = data.getStringExtra("content");
					String employeeId = data.getStringExtra("selectedEmployee");
					mParam.setIds(mSelectedIDList);
					// The logged-in user is sent as the delegating employee, and the picked
					// employee as the new operator.
					mParam.setEmployeeId(SharedPreferencesUtil
							.getLoginUserId(mContext));
					mParam.setEntrustOperator(employeeId);
					BatchCommentParam comment = new BatchCommentParam();
					comment.setContent(commentString);
					mParam.setComment(comment);
					Utility.showProgressDialog(mContext,
						getString(R.string.alertTitle),
						getString(R.string.batch_entrust_data));
					Utility.setCancelable();
					mFlowManage.batchEntrustWorkflow(callback.getCallbackId(),
						mParam, mEntrustFlag);
				}
					break;
				case REQUEST_CODE_BATCH_ENTRUST_QUIT: {
					ArrayList<String> userList = data
							.getStringArrayListExtra("USER_IDS");
					ArrayList<String> departmentList = data
							.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
					ArrayList<String> groupList = data
							.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
					boolean isAll = data.getBooleanExtra("EXTRA_SELECT_USER_ALL",false);
					// Same target checks and entry-type rules as batch share; only the final call
					// differs, going to batchShareCustomer with mQuitShareFlag.
					if ((userList == null || userList.size() == 0)&&
							(departmentList == null || departmentList.size() == 0)&&
							(groupList == null || groupList.size() == 0)
							&& !isAll) {
						Toast.makeText(
								EditWorkflowBatchActivity.this,
								getString(R.string.work_flow_batch_share_remind),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (userList != null && userList.size() > 0) {
						mParam.setSids(TextUtils.join(",", userList));
						mParam.setEntryType("user");
					}
					if (departmentList != null && departmentList.size() > 0) {
						mParam.setDepartmentIds(TextUtils.join(",", departmentList));
						mParam.setEntryType("department");
					}
					if (groupList != null && groupList.size() > 0) {
						mParam.setGroupIds(TextUtils.join(",", groupList));
						mParam.setEntryType("group");
					}
					if (isAll) {
						mParam.setEntryType("all");
					}
					if (mModule != null) {
						mParam.setModule(mModule.name());
					}
					mParam.setEntityIds(TextUtils.join(",", mSelectedIDList));
					mParam.setShareType(ShareEntry.ShareType.sharer.name());
					Utility.showProgressDialog(mContext,
							getString(R.string.alertTitle),
							getString(R.string.batch_share_data_quit));
					Utility.setCancelable();
					mFlowManage.batchShareCustomer(callback.getCallbackId(),
							mParam,Module.customer,mQuitShareFlag);
				}
				break;
				case REQUEST_CODE_BATCH_ENTRUST_REMIND:
					ContactRemind contactRemind = (ContactRemind) data.getSerializableExtra("EXTRA_CONTACT_CUSTOMER_BATCH_REMIND_OBJECT");
					// When no reminder object comes back, nothing is sent and no progress dialog
					// appears.
					if(contactRemind!=null){
						contactRemind.setCustomerIds(TextUtils.join(",", mSelectedIDList));

						Utility.showProgressDialog(mContext,
								getString(R.string.alertTitle),
								getString(R.string.batch_remind_data));
						Utility.setCancelable();
						mContactManage.batchNewContact(
								remindCallBack.getCallbackId(), Module.customer, contactRemind);
					}
					break;
				case REQUEST_CODE_BATCH_ENTRUST_MOVE:
					String mHandlerId = data.getStringExtra("handlerId");
					String mNewManagerId = data.getStringExtra("newManagerId");
					String mCustomerIds = data.getStringExtra("customerIds");
					boolean mIsTransfer = data.getBooleanExtra("isTransfer", false);
					boolean mIsAddShare = data.getBooleanExtra("is_add_share", false);//是否添加为协作人

					// The transfer starts only when both the handler id and the joined customer
					// ids came back non-empty.
					if(!TextUtils.isEmpty(mHandlerId)&&!TextUtils.isEmpty(mCustomerIds)){
						Utility.showProgressDialog(mContext,
								getString(R.string.alertTitle),
								getString(R.string.batch_transfer_data));
						Utility.setCancelable();
						mCustomerManage.batchTransferCustomers(customerCallBack.getCallbackId(),
								mHandlerId,mCustomerIds,mNewManagerId, mIsAddShare, mIsTransfer);
					}
					break;
				case REQUEST_CODE_SELECT_JOIN_USER:{
					ArrayList<String> userList = data.getStringArrayListExtra("USER_IDS");
					// An empty participant pick stops here; otherwise the chosen users, the
					// selected ids and the module go to the confirm screen.
					if(userList!=null&&!userList.isEmpty()){
						Intent intent1 = new Intent();
						intent1.putStringArrayListExtra("USER_IDS",userList);
						intent1.putStringArrayListExtra(EXTRA_BATCH_SELECT_IDS,mSelectedIDList);
						intent1.putExtra("MODULE",mModule);
						intent1.setClass(mContext, BatchAddUserConfirmActivity.class);
						startActivityForResult(intent1,REQUEST_CODE_BATCH_ADD_JOIN_USER);
						overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
					}
					break;
				}

				case REQUEST_CODE_BATCH_ADD_JOIN_USER:{
					// This screen closes unless the confirm screen reported a cancel.
					boolean isCancle = data.getBooleanExtra("EXTRA_IS_CANCLE", false);
					if(!isCancle){
						finish();
					}
					break;
				}

				// Merge and release both end with refreshListData, which closes the screen after
				// broadcasting the customer refresh.
				case REQUEST_CODE_CUSTOMER_MERGE:{
					refreshListData();
					break;
				}

				case REQUEST_CODE_BATCH_FINISH_TASK_CHECK:{
					sendRefreshTaskListBroadcast();
					break;
				}
				case REQUEST_CODE_CUSTOMER_BATCH_RELEASE:{
					refreshListData();
					break;
				}
				default:
					break;
			}
		}

	}

	/**
	 * Asks for confirmation, then inserts each ticked contact into the system contacts. It is
	 * reached only after both contact permissions are granted.
	 */
	private void saveToSysContacts() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.import_address_list)
				.setMessage(R.string.yes_or_no_take_these_contacts_to_address_list)
				.setPositiveButton(getResourcesString(R.string.ok),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Every selected id is compared with every adapter item, so all
								// items sharing that id are inserted.
								List<Contact> mAllData = mContactAdapter.getAllItemList();
								for(String nid: mSelectedIDList){
									for(Contact mContact : mAllData){
										if(nid.equals(mContact.getId())){
											Utility.SysContactInsert(EditWorkflowBatchActivity.this, mContact);
										}
									}
								}
								EditWorkflowBatchActivity.this.showMessage(R.string.saved_address_list);
							}
				}).setNegativeButton(getResourcesString(R.string.cancel),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
				}).show();
	}
}
