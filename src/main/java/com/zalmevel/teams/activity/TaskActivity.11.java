package com.zalmevel.teams.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;

import rx.Subscriber;

public class TaskActivity extends SwipeBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

	private CommonFieldView tagsView;

	private CommonFieldView mPartnerView;

	private CommonFieldView publicTagsView;

	private CommentFragment	 feedbackFragment;
	private String mRelateObjectId;
	private com.zalmevel.teams.model.Module mRelateObjectModule;
	private String mHandlerTaskType;
	private View mParTaskView;
	private CommonFieldView mParentTaskView;
	private CommonFieldView mShareView;
	private CommonFieldView mAttachmentView;

	private ArrayList<Task> allSubTasks;

	private BottomMenu bottomMenu;
	private TmsData tmsData;
	private String mTaskId;
	private Task mTaskInfo;
	private TaskManage taskManage;
	private WatchingManage watchingManage;
	private boolean isCreatorSuper;
	private boolean isUpdateStatus;
	private EmployeeManage employeeManage;
	private int tag = -1;

	/**
	 * Splits tags by isPrivacy and shows only the count of each kind, not the names. A null list
	 * counts as no tags.
	 */
	void setupTagsView(ArrayList<Tag> tags) {
		ArrayList<String> privateNames = new ArrayList<>();
		ArrayList<String> publicNames  = new ArrayList<>();

		if(tags != null){
			for (Tag tag : tags) {
				if (tag.isPrivacy()) {
					privateNames.add(tag.getName());
				} else {
					publicNames.add(tag.getName());
				}
			}
		}

		if (privateNames.size() > 0) {
			tagsView.setContent(String.valueOf(privateNames.size()));
			tagsView.setMoreIconVisibility(View.VISIBLE);
		} else {
			tagsView.setContent("");
			if (!mTaskInfo.canEditBaseInfo()) {
				tagsView.setMoreIconVisibility(View.INVISIBLE);
			} else {
				tagsView.setMoreIconVisibility(View.VISIBLE);
			}
		}

		if (publicNames.size() > 0) {
			publicTagsView.setContent(String.valueOf(publicNames.size()));
			publicTagsView.setMoreIconVisibility(View.VISIBLE);
		} else {
			// An empty public-tags row is hidden entirely when the task is not editable. An empty
			// private row only loses its arrow.
			if (!mTaskInfo.canEditBaseInfo()) {
				publicTagsView.setVisibility(View.GONE);
			} else {
				publicTagsView.setContent("");
				publicTagsView.setMoreIconVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only entries of type sharer are counted and listed. Other share types are ignored.
	 */
	void setupShareView(ArrayList<ShareEntry> entrys) {
		ArrayList<ShareEntry> shareEntrys = new ArrayList<>();
		if (entrys != null && !entrys.isEmpty()) {
			for (ShareEntry entry : entrys)
				if (entry.getShareType() == ShareEntry.ShareType.sharer) {
					shareEntrys.add(entry);
				}
		}

		if (!shareEntrys.isEmpty()) {
			mShareView.getContentLayout().removeAllViews();
			mShareView.getContentLayout().addView(Utility.setupShareEntriesViews(shareEntrys, ShareEntry.ShareType.sharer, 2, this));
			mShareView.setContent(String.valueOf(shareEntrys.size()));
			mShareView.setMoreIconVisibility(View.VISIBLE);

		} else {
			mShareView.getContentLayout().removeAllViews();
			mShareView.setContent("");
			if (!mTaskInfo.canRead()) {
				mShareView.setMoreIconVisibility(View.INVISIBLE);
			} else {
				mShareView.setMoreIconVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The count comes from the employees actually loaded, which can be fewer than the ids given. A
	 * zero count shows as an empty text.
	 */
	void setupPartnerView(ArrayList<String> partnerIds) {
		if (partnerIds != null && partnerIds.size() > 0) {
			ArrayList<EmployeeInfo> infos = employeeManage.loadUserByIds(partnerIds);
			mPartnerView.getContentLayout().removeAllViews();
			mPartnerView.addContentView(Utility.setupPersonViews(infos, 2, this));
			int size = infos.size();
			mPartnerView.setContent(size != 0 ? String.valueOf(size) : "");
			mPartnerView.setMoreIconVisibility(View.VISIBLE);
		} else {
			mPartnerView.getContentLayout().removeAllViews();
			mPartnerView.setContent("");
			mPartnerView.setMoreIconVisibility(!mTaskInfo.canEditManager() ? View.INVISIBLE: View.VISIBLE);
		}
	}

	/**
	 * The count shown is read from mTaskInfo.getAttachments(), not from the argument, so callers
	 * must pass that same list or the number will not match.
	 */
	void setupAttachmentsView(ArrayList<Attachment> attachments) {
		if (attachments != null && attachments.size() > 0) {
			mAttachmentView.setContent(String.valueOf(mTaskInfo.getAttachments().size()));
			mAttachmentView.setVisibility(View.VISIBLE);
		} else {
			mAttachmentView.setContent("");
			if (!mTaskInfo.canEditBaseInfo()) {
				mAttachmentView.setMoreIconVisibility(View.INVISIBLE);
			} else {
				mAttachmentView.setMoreIconVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * When offline this returns without a progress dialog or a request.
	 */
	private void getTaskUiSetting() {
		if (!Utility.isNetworkConnected(mContext)) {
			return;
		}
		showProgressDialog(true);
		taskManage.getTaskUiSetting();
	}

	private void getTaskInfo() {
		showProgressDialog(true);

		// Both extras may be absent, and are then passed on as null.
		mRelateObjectId = getIntent().getStringExtra("EXTRA_RELATE_OBJECT_ID");
		mRelateObjectModule = (com.zalmevel.teams.model.Module)getIntent().getSerializableExtra("EXTRA_RELATE_OBJECT_MODULE");
		taskManage.getTaskInfo(mTaskId, taskManageCallback.getCallbackId(), mRelateObjectId, mRelateObjectModule);
	}

	private void saveTaskInfo(Task.TaskProperty property) {
		saveTaskInfo(property, true);
	}

	/**
	 * Manager changes go through modifyTaskManager with the whole task. Every other property goes
	 * through modifyTaskInfo.
	 */
	private void saveTaskInfo(Task.TaskProperty property, boolean isUpdateProgress) {
		showProgressDialog(true);
		if(property == Task.TaskProperty.manager){
			taskManage.modifyTaskManager(mTaskInfo);
		}else{
			taskManage.modifyTaskInfo(mTaskInfo, property);
		}
	}

	private void sendTaskUpdateBroadcast(String taskID) {
		final Intent intent = new Intent("com.zalmevel.teams.action.TASK_UPDATE");
		intent.putExtra("TASK_ID", taskID);
		mContext.sendBroadcast(intent);
	}

	private void sendTaskDeleteBroadcast() {
		final Intent intent = new Intent("COM.WEAVER.ETEAMS.ACTION_TASK");
		// Receivers get the whole task plus a delete flag, not just its id.
		intent.putExtra("OBJECT", mTaskInfo);
		intent.putExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_DELETE", true);
		mContext.sendBroadcast(intent);
	}

	private void sendTaskRefreshBroadcast() {
		final Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.action.task.refresh");
		mContext.sendBroadcast(intent);
	}

	private void deleteTaskInfo() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.alertTitle)
		.setMessage(getString(R.string.message_delete_task))
		.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				taskManage.destroyTaskInfo(mTaskInfo);
			}
		})
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	private void removeParentTask() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.alertTitle)
		.setMessage(R.string.yes_or_no_delete_superior_task)
		.setPositiveButton(getString(R.string.remove), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Local state is cleared right after the remove request is issued, without waiting
				// for its result. The null checks keep a second confirm from acting on a task that
				// has no parent.
				if (mTaskInfo != null && mTaskInfo.getParent() != null) {
					taskManage.removeParentTask(mTaskId, mTaskInfo.getParent().getId());
					mTaskInfo.setParent(null);
					mParentTaskView.setVisibility(View.GONE);
					mParTaskView.setVisibility(View.GONE);
					// The bottom menu is rebuilt so its items match a task that no longer has a
					// parent.
					initBottomMenu();
					sendRemoveSubTaskBroadcase(mTaskId);
				}
			}
		})
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	private void getSubTask(Task targetTask) {
		// Depth-first walk: each subtask is appended before its own subtasks, so the list is in
		// pre-order. The tree must not contain cycles, or this recursion never ends.
		if (targetTask != null && targetTask.getSubtasks() != null && targetTask.getSubtasks().size() >= 0) {
			for (Task task : targetTask.getSubtasks()) {
				// allSubTasks is created lazily and only ever appended to here, never reset.
				if (allSubTasks == null) {
					allSubTasks = new ArrayList<>();
				}
				allSubTasks.add(task);
				getSubTask(task);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		view.pointToPosition(0, 0);
	}

	/**
	 * Collects manager, sharers and partners in that order. Duplicates are skipped, so each user
	 * appears once.
	 */
	private void shareToWechat() {
		ArrayList<String> entityIds = new ArrayList<>();
		if (mTaskInfo.getManager() != null && !entityIds.contains(mTaskInfo.getManager().getId())) {
			entityIds.add(mTaskInfo.getManager().getId());
		}

		if (mTaskInfo.getShareUserIDs() != null) {
			for (String shareUserId : mTaskInfo.getShareUserIDs()) {
				if (!entityIds.contains(shareUserId)) {
					entityIds.add(shareUserId);
				}
			}
		}

		if (mTaskInfo.getParterIds() != null) {
			for (String partnerUserId : mTaskInfo.getParterIds()) {
				if (!entityIds.contains(partnerUserId)) {
					entityIds.add(partnerUserId);
				}
			}
		}
		SelectUserActivity.launchWechatForwardActivity(this, getString(R.string.create_wechat), entityIds, entityIds, null, 9);

	}

	/**
	 * Request code 10090 pre-fills the agree text and 10091 the return text. Any other code leaves
	 * TASK_TEXT unset. An empty reason is allowed.
	 */
	private void gotoInputReason(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, TransparentEditActivity.class);
		if(requestCode == 10090){
			intent.putExtra("TASK_TEXT", getResources().getString(R.string.flow_agree));
		}else if(requestCode == 10091){
			intent.putExtra("TASK_TEXT", getResources().getString(R.string.str_return));
		}
		intent.putExtra("EXTRA_NEED_AT_DEPARTMENT", false);
		intent.putExtra("TITLE",  getString(R.string.task_handler_message_title));
		intent.putExtra("HINT", getString(R.string.task_handler_message_hint));
		intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	public void onItemClick(BottomMenu menu, View view, int position) {
		// The switch is on menu item ids, so position carries an R.id value rather than a list
		// index.
		switch (position) {
		case R.id.nav_menu_watch:
			// The watch flag is flipped and stored locally right after the follow request, without
			// waiting for the server.
			if (mTaskInfo.isWatched()) {
				watchingManage.deleteFollow(mTaskId, com.zalmevel.teams.model.Module.task);
				showMessage(getString(R.string.message_cancel_follow));
				mTaskInfo.setWatched(false);
				taskManage.updateTask(mTaskInfo);
				bottomMenu.setMenuText(position, getString(R.string.nav_follow));
				bottomMenu.setMenuIcon(position, R.drawable.nav_follow_selector, R.drawable.nav_follow_large_selector);
			} else {
				watchingManage.putFollow(mTaskId, com.zalmevel.teams.model.Module.task);
				showMessage(getString(R.string.message_add_follow));
				mTaskInfo.setWatched(true);
				taskManage.updateTask(mTaskInfo);
				bottomMenu.setMenuText(position, R.string.nav_follow_cancel);
				bottomMenu.setMenuIcon(position, R.drawable.nav_follow_no_selector, R.drawable.nav_follow_no_large_selector);
			}
			break;
		case R.id.nav_menu_task_urge:
			// Manager, partners and creator go as three separate lists. Each list is empty when
			// its source is missing.
			ArrayList<String> tos = new ArrayList<>();
			if(mTaskInfo.getManager() != null){
				tos.add(mTaskInfo.getManager().getId());
			}
			ArrayList<String> partnerTos = new ArrayList<>();
			if(mTaskInfo.getParterIds() != null){
				partnerTos.addAll(mTaskInfo.getParterIds());
			}
			ArrayList<String> creators = new ArrayList<>();
			if(mTaskInfo.getCreator() != null){
				creators.add(mTaskInfo.getCreator().getId());
			}
			SelectUserActivity.launchSelectUrgeActivity(this, com.zalmevel.teams.model.Module.task, tos, partnerTos, creators, 10086);
			break;
		case R.id.nav_menu_entity_group_chat:
			// The subscription is kept in compositeSubscription. An empty group code is shown as a
			// load failure, and errors are only printed.
			compositeSubscription.add(SocketMessageManage.getInstance(mContext).launchEntityGroupChat(mTaskInfo.getId(), com.zalmevel.teams.model.Module.task, mTaskInfo.getName(), mTaskInfo.getShareEntrys()).subscribe(new Subscriber<String>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(String strGroupCode) {
					if(TextUtils.isEmpty(strGroupCode)){
						showMessage(R.string.load_faild);
					}else{
						WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(strGroupCode));
						Utility.animateActivityInOut(mContext);
					}
				}
			}));
			break;
		case R.id.nav_menu_task_forward_agenda:
			Intent intent = OpenIntentUtilty.createScheduleIntent(TaskActivity.this, (mTaskInfo != null ? mTaskInfo.getName() : ""));
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.nav_menu_task_ing:
			intent = new Intent(mContext, WebViewActivity.class);
			// The session id is appended so the web page opens under the current login. For task
			// id 42 the path part is "mobile/task/taskreviewrecord/42?jsessionid=" plus the
			// session id. The host must end with a slash because the path has none.
			intent.putExtra("EXTRA_URL", APIConst.getHost(mContext)
					+ String.format("mobile/task/taskreviewrecord/%s", mTaskInfo.getId()) + "?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext));
			intent.putExtra("TITLE", getResources().getString(R.string.task_review_record_title));
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.nav_menu_lock:
			modifyTaskLockStatus();
			break;
		case R.id.nav_menu_share_sms: {
			if (mTaskInfo != null) {
				// Message layout: task name, blank line, sender name with the send phrase, then
				// the link. A missing name becomes an empty first line.
				String content = String.format("%s\n\n%s\n%s", TextUtils.isEmpty(mTaskInfo.getName()) ? "" : mTaskInfo.getName(),
						SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_a_task_to_you), getResources().getString(R.string.web_url));
				OpenIntentUtilty.sendShortMsg(mContext, "", content);
			}
			break;
		}
		case R.id.nav_menu_share_others: {
			if (mTaskInfo != null) {
				String content = String.format("%s\n\n%s\n%s", TextUtils.isEmpty(mTaskInfo.getName()) ? "" : mTaskInfo.getName(),
						SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_a_task_to_you), getResources().getString(R.string.web_url_http));
				AlertUtility.shareTextToApplications(mContext, TextUtils.isEmpty(mTaskInfo.getName()) ? "" : mTaskInfo.getName(), content);
			}
			break;
		}
		case R.id.nav_menu_delete:
			// Deleting needs either full edit rights or isCreatorSuper. Otherwise the tap is
			// ignored silently.
			if (!mTaskInfo.canEditAll() && !isCreatorSuper) {
				return;
			}
			deleteTaskInfo();
			break;
		case R.id.nav_menu_finish:
			if (!mTaskInfo.canEditFinish()) {
				return;
			}
			if(!TextUtils.isEmpty(mTaskId)){
				if(mTaskInfo.getStatus() == Task.TaskStatus.todo){
					taskManage.checkSubTaskReview(taskManageCallback.getCallbackId(), mTaskId, Task.TaskStatus.finished.name());
				}else{
					if(mTaskInfo.getTaskReviewRecords() != null && mTaskInfo.getTaskReviewRecords().size() > 0){
						showReviewDialog(false, 0);
					}else{
						// Marks that this save is a status change.
						isUpdateStatus = true;
						mTaskInfo.setStatus(Task.TaskStatus.todo);
						saveTaskInfo(Task.TaskProperty.status, false);
					}
				}
			}
			break;
		case R.id.nav_menu_remove_parent:
			if (!mTaskInfo.canEditBaseInfo()) {
				return;
			}
			removeParentTask();
			break;
		case R.id.nav_menu_share:
			if(mTaskInfo != null && mTaskInfo.canRead()){
				OpenIntentUtilty.openSelectSharer(this, 8, mTaskInfo.getShareEntrys(),
						getString(R.string.title_activity_select_user_share), mTaskInfo.getSharerPermissionMode());
			}
			break;
		case R.id.nav_menu_comment:
			feedbackFragment.goAddCommentActivity(mTaskId);
			break;
		case R.id.nav_menu_task_agree:
			// mHandlerTaskType is set before the input screen opens, so the result can tell agree
			// from refuse.
			mHandlerTaskType = "agree";
			gotoInputReason(10090);
			break;
		case R.id.nav_menu_task_refuse:
			mHandlerTaskType = "refuse";
			gotoInputReason(10091);
		break;
		case R.id.nav_menu_customer_webperfview:
			intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("EXTRA_URL", APIConst.getHost(mContext) + "mobile/task/"
					+ mTaskInfo.getId() + "?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext));
			intent.putExtra("TITLE", getCustomTitle());
			startActivity(intent);
			break;
		case R.id.nav_bottom_process_read:
			//已阅
			intent =new Intent();
			intent.setClass(mContext, CommentStreamListActivity.class);
			intent.putExtra("EXTRA_ITEM_MODULE", com.zalmevel.teams.model.Module.task.name());
			if(!TextUtils.isEmpty(mTaskId)){
				intent.putExtra("EXTRA_ITEM_TARGET_ID", mTaskId);
			}
			intent.putExtra("EXTRA_TARGET_TITLE",getResources().getString(R.string.unread_user));
			// Type 2 opens the read list. History below uses type 3 on the same screen.
			intent.putExtra("EXTRA_TYPE_CURRENT", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.nav_bottom_process_history:
			intent =new Intent();
			intent.setClass(mContext, CommentStreamListActivity.class);
			intent.putExtra("EXTRA_ITEM_MODULE", com.zalmevel.teams.model.Module.task.name());
			if(!TextUtils.isEmpty(mTaskId)){
				intent.putExtra("EXTRA_ITEM_TARGET_ID", mTaskId);
			}
			intent.putExtra("EXTRA_TARGET_TITLE",getResources().getString(R.string.log));
			intent.putExtra("EXTRA_TYPE_CURRENT", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.nav_bottom_task_copy:
			intent =new Intent();
			intent.putExtra("title", mTaskInfo.getName());
			intent.putExtra("id", mTaskId);
			intent.setClass(this, TaskCopyActivity.class);
			startActivityForResult(intent, 10087);
			break;
		case R.id.nav_bottom_task_create_periodic:
			intent = new Intent(mContext, TaskPeriodicSettingActivity.class);
			intent.putExtra("EXTRA_OBJECTID", mTaskId);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case R.id.nav_menu_notice:{
				intent =new Intent();
				intent.setClass(mContext, SelectDateActivity.class);
				intent.putExtra("EXTRA_IS_NEED_TIMEPICK", true);

				// Preselects the saved notice time, or nothing when no tmsData is loaded. Times
				// earlier than now are rejected on the picker screen.
				String time = tmsData != null ? Utility.getDateTimeYYYYMMDDHHMMDisplay(tmsData.getNoticeTime()) : "";
				intent.putExtra("SELECT_DATE", time);

				intent.putExtra("EXTRA_IS_CAN_LAST_TIME", false);
				intent.putExtra("EXTRA_FUTURE_MESSAGE", getString(R.string.remind_time_can_not_less_than_current_time));
				startActivityForResult(intent, 14);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				break;
			}
			case R.id.nav_menu_message_not_disturb:
				OpenIntentUtilty.setMessageNotDisturb(this, mTaskId, com.zalmevel.teams.model.Module.task);
				break;
		}
	}
}
