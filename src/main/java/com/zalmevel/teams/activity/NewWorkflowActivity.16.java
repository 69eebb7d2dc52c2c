package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.Step;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Workflow request screen that dispatches bottom-menu actions. Most actions open another screen,
 * and the ones that return a result use their own request code.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener,
		View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {
	private BottomMenu bottomMenu;
	private LinearLayout filedLayout;

	private String mFormDataId;
	private String mLoginUserId;

	private FlowRequest mFlowRequest;
	private Flowform mFlowform;
	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();
	/**
	 * An empty string means no step is selected, and step-id extras are then left off.
	 */
	private String mSelectStepId = "";

	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

	/**
	 * True while a uniqueness request is in flight. Saving actions wait on it when isNeedCheck is
	 * set.
	 */
	private boolean isRequestingUnique = false;

	@Override
	public void onItemClick(BottomMenu menu, View view, int id) {
		// Focus leaves the form fields before any action below reads or saves their data.
		if (filedLayout != null) {
			filedLayout.clearFocus();
		}
		// While the request carries an appeal and isShowAppealDialog() holds, the listed
		// processing actions are blocked and the appeal dialog is shown instead. Comment, share,
		// watch, delete and appeal itself still pass through.
		if (mFlowRequest != null && mFlowRequest.getFlowAppeal() != null && (
				(
						id == R.id.nav_menu_work_flow_entrust ||
						id == R.id.nav_menu_agree ||
						id == R.id.nav_menu_reject ||
						id == R.id.nav_menu_flow_addstep ||
						id == R.id.nav_menu_flow_joinstep ||
						id == R.id.nav_menu_workflow_cc ||
						id == R.id.nav_menu_workflow_instructions ||
						id == R.id.nav_menu_work_flow_return_back
				) && isShowAppealDialog())){
			Toast.makeText(mContext, getResources().getString(R.string.deal_with_workflow_appeal), Toast.LENGTH_SHORT).show();
			showDialog();
			return;
		}

		switch (id) {
		case R.id.nav_menu_comment:
			this.commentStreamFragment.goAddCommentActivity(this.mWorkflowId);
			break;
		case R.id.nav_menu_share_others:// 共享到其他应用
			if (mFlowRequest != null) {
				String title = (String) (TextUtils.isEmpty(mFlowRequest
						.getName()) ? "" : mFlowRequest.getName());

				// The shared text is the name, a blank line, the to-do text and the URL. An empty
				// name leaves the text starting with two newlines.
				String content = String.format("%s\n\n%s\n%s",
						(String) (!TextUtils.isEmpty(mFlowRequest.getName()) ? mFlowRequest
								.getName() : ""),
						(String) getResourcesString(R.string.has_a_workflow_to_do),
						getResources().getString(R.string.web_url_http));
				AlertUtility.shareTextToApplications(mContext, title,
						content);
			}
			break;
		case R.id.nav_menu_share_sms:// 短信转发
			if (mFlowRequest != null) {
				// SMS uses R.string.web_url where sharing uses R.string.web_url_http. Keep the two
				// apart when editing.
				String shortmsg = String.format("%s\n\n%s\n%s",
						(String) (TextUtils.isEmpty(mFlowRequest
								.getName()) ? "" : mFlowRequest.getName()),
						(String) getResourcesString(R.string.has_a_workflow_to_do),
						getResources().getString(R.string.web_url));
				OpenIntentUtilty.sendShortMsg(mContext, "", shortmsg);
			}
			break;
		case R.id.nav_menu_message_not_disturb:// 免打扰
			OpenIntentUtilty.setMessageNotDisturb(this, mWorkflowId,
					Module.workflow);
			break;
		case R.id.nav_menu_entity_group_chat:// 群聊
			// No group chat opens on an empty group id or on an error. An error is only printed,
			// with no message to the user.
			compositeSubscription.add(SocketMessageManage.getInstance(mContext)
					.launchEntityGroupChat(mFlowRequest.getId(), Module.workflow,
							mFlowRequest.getName(), mFlowRequest.getShareEntrys())
					.subscribe(new Subscriber<String>() {
						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(String groupId) {
							// An empty group id means the chat could not be created, so a load
							// failure is shown.
							if (TextUtils.isEmpty(groupId)) {
								showMessage(R.string.load_faild);
							} else {
								WeaverIM.startConversation(mContext,
										ChatTarget.getGroupMsgTarget(groupId));
								Utility.animateActivityInOut(mContext);
							}
						}

						@Override
						public void onCompleted() {
						}
					}));
			break;
		case R.id.nav_menu_workflow_cc:// 抄送
			Intent intetCc = new Intent(this,
					WorkflowEntrustActivity.class);
			// The entrust screen is reused for carbon copy, and this flag switches its mode. Its
			// result comes back under 1899, not the entrust code 400.
			intetCc.putExtra("EXTRA_WORKFLOW_IS_FROM_CC", true);
			startActivityForResult(intetCc, 1899);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.nav_bottom_workflow_copy:// 复制工作流
			Intent creaetIntent = new Intent();
			creaetIntent.setClass(this, NewCreateWorkflowActivity.class);
			// The form is passed only when present. is_from_copy is always set, so the create
			// screen treats this as a copy even without form data.
			if (mFlowform != null && mFlowform.getFrom() != null) {
				creaetIntent.putExtra("EXTRA_FORM_OBJECT",
						mFlowform.getFrom());
			}
			if (!TextUtils.isEmpty(mFormDataId)) {
				creaetIntent.putExtra("form_data_id", mFormDataId);
			}
			creaetIntent.putExtra("is_from_copy", true);
			startActivity(creaetIntent);
			break;
		case R.id.nav_menu_submit:
			// While a uniqueness check is still running, submitting is refused with a dialog. Once
			// it has finished, checkNotUnique() must pass. Agree, add-step and temp save use the
			// same gate.
			if (isNeedCheck && isRequestingUnique) {
                WidgetUtils.showCommonDialog(getString(R.string.alertTitle), getString(R.string.check_unique),this);
				return;
			}else if (!checkNotUnique()){
				return;
			}
			selectPath(13);
			break;
		case R.id.nav_menu_agree:
			// Mandatory fields are checked only when the form is editable. A read-only form goes
			// straight to the uniqueness gate.
			if (caneidt()) {
				if (!checkmandatory()) {
					return;
				}
			}
			if (isNeedCheck && isRequestingUnique) {
                WidgetUtils.showCommonDialog(getString(R.string.alertTitle), getString(R.string.check_unique),this);
				return;
			}else if (!checkNotUnique()){
				return;
			}

			Intent agressIntent = new Intent();
			agressIntent.setClass(this,
					TransparentEditActivity.class);
			agressIntent.putExtra("TASK_TEXT", "");
			agressIntent.putExtra("isFromSignature", true);
			// The signature flag is omitted when there is no current step, so the editor falls
			// back to its own default.
			if (mFlowRequest != null && mFlowRequest.getCurrentStep() != null){
				agressIntent.putExtra("EXTRA_SIGNATURE_IS_NOT_EMPTY",mFlowRequest.getCurrentStep().isSignatureSwitch());// 判断签字意见是否可以为空
			}
			agressIntent.putExtra("EXTRA_IS_FEEDBACK", true);
			// The agree type is 1 for a verify step and 2 otherwise. It is not sent at all without
			// a current step.
			if (mFlowRequest != null && mFlowRequest.getCurrentStep() != null){
				if (mFlowRequest.getCurrentStep().isVerify()){
					agressIntent.putExtra("EXTRA_WORKFLOW_VERIFY_AGREE_TYPE", 1);
				}else{
					agressIntent.putExtra("EXTRA_WORKFLOW_VERIFY_AGREE_TYPE", 2);
				}
			}
			agressIntent.putExtra("EXTRA_NEED_AT_DEPARTMENT", false);// 是否分割部门来at
			agressIntent.putExtra("TITLE",
                    getString(R.string.title_flow_agress));// 标题
            agressIntent.putExtra("HINT",
                    getString(R.string.hint_flow_agree));// 提示
			agressIntent.putExtra("EXTRA_IS_CAN_EMPTY",true);//是否可以为空
			startActivityForResult(agressIntent,
					17);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.nav_menu_workflow_instructions://批示
			Intent instructionsIntent = new Intent();
			instructionsIntent.setClass(this,
					TransparentEditActivity.class);
			instructionsIntent.putExtra("TASK_TEXT", "");
			instructionsIntent
					.putExtra("EXTRA_IS_FEEDBACK", true);
			// Instructions are capped at 1000 characters and appeals at 2000.
			instructionsIntent.putExtra("STRING_MAX_LENGTH", 1000);
			instructionsIntent.putExtra("EXTRA_NEED_AT_DEPARTMENT",
					false);// 是否分割部门来at
			instructionsIntent.putExtra("TITLE",
					getString(R.string.workflow_instructions));// 标题
			instructionsIntent.putExtra("HINT",
					getString(R.string.workflow_instruction_edittext_hint));// 提示
			startActivityForResult(instructionsIntent,
					1900);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.nav_menu_reject:// 打回
			// Rejecting needs a workflow id. Without one, the tap does nothing.
			if (!TextUtils.isEmpty(mWorkflowId)) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("workflow_id", mWorkflowId);
				if (!TextUtils.isEmpty(mSelectStepId)){
					returnIntent.putExtra("EXTRA_CURRENT_STEP_ID", mSelectStepId);
				}
				returnIntent.setClass(this,
						ReturnBackWorkflowActivity.class);
				startActivityForResult(returnIntent,
						39);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
			break;
		case R.id.nav_bottom_process_read:// 已读未读
			Intent readIntent = new Intent();
			readIntent.setClass(mContext, CommentStreamListActivity.class);
			readIntent.putExtra("EXTRA_ITEM_MODULE", Module.workflow.name());
			if (!TextUtils.isEmpty(mWorkflowId)) {
				readIntent.putExtra("EXTRA_ITEM_TARGET_ID", mWorkflowId);
			}
			readIntent.putExtra("EXTRA_TARGET_TITLE", getResources().getString(R.string.unread_user));
			readIntent.putExtra("EXTRA_TYPE_CURRENT", 2);
			startActivity(readIntent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.nav_bottom_process_history:// 处理历史
			Intent logIntent = new Intent();
			logIntent.setClass(mContext, CommentStreamListActivity.class);
			logIntent.putExtra("EXTRA_ITEM_MODULE", Module.workflow.name());
			if (!TextUtils.isEmpty(mWorkflowId)) {
				logIntent.putExtra("EXTRA_ITEM_TARGET_ID", mWorkflowId);
			}
			logIntent.putExtra("EXTRA_TARGET_TITLE", getResources().getString(R.string.log));
			logIntent.putExtra("EXTRA_TYPE_CURRENT", 3);
			startActivity(logIntent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.nav_bottom_flowsheet:// 流程图
			if (!TextUtils.isEmpty(mWorkflowId)) {
				Intent flowchartIntent = new Intent(mContext,
						WebViewActivity.class);
				// The session id is appended so the web view is signed in as the current user. For
				// example, id 42 gives host + "flowtemplateapp/app/flowchart/42?jsessionid=" +
				// session.
				flowchartIntent.putExtra(
						"EXTRA_URL",
						APIConst.getHost(mContext)
								+ "flowtemplateapp/app/flowchart/"
								+ mWorkflowId
								+ "?jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext));
				flowchartIntent.putExtra("TITLE",
						getString(R.string.title_activity_flow_chart));
				startActivity(flowchartIntent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
			break;
		case R.id.nav_menu_flow_addstep:// 加签
			if (caneidt()) {
				if (!checkmandatory()) {
					return;
				}
			}
			if (isNeedCheck && isRequestingUnique) {
                WidgetUtils.showCommonDialog(getString(R.string.alertTitle), getString(R.string.check_unique) , this);
				return;
			}else if (!checkNotUnique()){
				return;
			}
			selectPath(19);
			break;
		case R.id.nav_menu_flow_joinstep:// 会签
			Intent intent = new Intent(mContext,
					FlowJoinStepActivity.class);
			// The raw ArrayList goes through putExtra(String, Serializable), so every operator
			// object must be Serializable at runtime.
			ArrayList employees = new ArrayList<>();
			if (mFlowRequest.getCurrentStep() != null && mFlowRequest.getCurrentStep().getOperations() != null ) {
				for (FlowOperation operation : mFlowRequest.getCurrentStep().getOperations()) {
					employees.add(operation.getOperator());
				}
			}
			// The step id is sent only when a step was selected. An empty mSelectStepId means none
			// was.
			if(!TextUtils.isEmpty(mSelectStepId)){
				intent.putExtra("EXTRA_CURRENT_STEP_ID", mSelectStepId);
			}
			intent.putExtra("EXTRA_EMPIDS", employees);
			intent.putExtra("EXTRA_FLOWID", mFlowRequest.getId());
			startActivityForResult(intent, 27);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.nav_menu_watch:
			// The local watch record and the server follow change together, then the flag is
			// saved. The menu below reads the flag after the change, so it always shows the
			// opposite action.
			if (mFlowRequest.isWatched()) {
				// 取消工作流关注
				this.watchingManage.deleteWatch(this.mLoginUserId,
						this.mWorkflowId, Module.workflow);
				this.watchingManage.deleteFollow(this.mWorkflowId,
						Module.workflow);
				showMessage(getString(R.string.message_cancel_follow));
				mFlowRequest.setWatched(false);// 取消关注
				flowManage.updateFlowRequest(mFlowRequest);
			} else {
				// 增加工作流关注
				this.watchingManage.insertWatch(this.mLoginUserId,
						this.mWorkflowId, Module.workflow);
				this.watchingManage.putFollow(this.mWorkflowId,
						Module.workflow);
				showMessage(getString(R.string.message_add_follow));
				mFlowRequest.setWatched(true);// 增加关注
				flowManage.updateFlowRequest(mFlowRequest);
			}

			if (mFlowRequest.isWatched()) {
				bottomMenu.setMenuText(id, R.string.nav_follow_cancel);
				bottomMenu.setMenuIcon(id, R.drawable.nav_follow_no_selector,
						R.drawable.nav_follow_no_large_selector);
			} else {
				bottomMenu.setMenuText(id, getString(R.string.nav_follow));
				bottomMenu.setMenuIcon(id, R.drawable.nav_follow_selector,
						R.drawable.nav_follow_large_selector);
			}
			break;
		case R.id.nav_menu_delete:// 删除
			AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
			dlg.setTitle(R.string.delete)
					.setMessage(getString(R.string.is_delete_the_workflow))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The progress dialog is shown before destroyWorkflow starts,
									// so it covers the whole delete call.
									showProgressDialog(true);
									flowManage
											.destroyWorkflow(mFlowRequest);
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = dlg.show();
			// Touching outside the dialog cancels it like the negative button.
			alertDialog.setCanceledOnTouchOutside(true);
			break;
		case R.id.nav_menu_flow_webperfview:
			Intent webviewIntent = new Intent(mContext, WebViewActivity.class);
			// This path holds both the login user id and the workflow id, in that order, followed
			// by the session id.
			webviewIntent
					.putExtra(
							"EXTRA_URL",
							APIConst.getHost(mContext)
									+ "mobile/workflows/"
									+ SharedPreferencesUtil
											.getLoginUserId(mContext)
									+ "/" + mWorkflowId + "?jsessionid="
									+ SharedPreferencesUtil.getSessionId(mContext));
			webviewIntent.putExtra("TITLE", getCustomTitle());
			startActivity(webviewIntent);

			break;
			case R.id.nav_menu_work_flow_temp_save:// 储存工作流
				if (isNeedCheck && isRequestingUnique) {
                    WidgetUtils.showCommonDialog(getString(R.string.alertTitle), getString(R.string.check_unique),this);
					return;
				}else if (!checkNotUnique()){
					return;
				}
				// The temp save is rebuilt from the ids in mFlowform plus the collected detail
				// rows. mFlowform must be non-null here.
				FormData baseFormData = FormData.newInstance();
				baseFormData.setId(mFlowform.getFormdataId());
				baseFormData.setForm(mFlowform.getFrom());
				FormLayout formLayout = FormLayout.newInstance();
				formLayout.setId(mFlowform.getFormlayoutId());
				baseFormData.setFormLayout(formLayout);
				baseFormData.setDataDetails(formDataDetails);
				// mFlag must be assigned before saveServerFormData, because it is the value in
				// place while that save runs.
				mFlag = 5;
				saveServerFormData(baseFormData);
				break;
			case R.id.nav_menu_work_flow_return_back:
				Intent returnbackintent = new Intent();
				returnbackintent.setClass(this,
						TransparentEditActivity.class);
				returnbackintent.putExtra("EXTRA_IS_FEEDBACK", true);
				returnbackintent.putExtra("EXTRA_NEED_AT_DEPARTMENT", false);
				returnbackintent.putExtra("TASK_TEXT", "");
				returnbackintent.putExtra("TITLE", getString(R.string.title_flow_return_back));
				returnbackintent.putExtra("HINT", getString(R.string.hint_flow_return_back));// 提示
				returnbackintent.putExtra("EXTRA_IS_CAN_EMPTY",true);//是否可以为空
				startActivityForResult(returnbackintent, 117);
				break;
			case R.id.nav_menu_task_urge:
				ArrayList<String> operatorIds = new ArrayList<>();
				// Urge targets are the current step's operators. Null operations and null
				// operators are skipped.
				if (mFlowRequest.getCurrentStep() != null && mFlowRequest.getCurrentStep().getOperations() != null && mFlowRequest.getCurrentStep().getOperations().size() > 0){
					for (int i = 0; i < mFlowRequest.getCurrentStep().getOperations().size(); i++){
						FlowOperation operation = mFlowRequest.getCurrentStep().getOperations().get(i);
						if (operation != null && operation.getOperator() != null){
							operatorIds.add(operation.getOperator().getId());
						}
					}
				}

				ArrayList<String> watcherIds = new ArrayList<>();
				// The watchers gather operators from every step, not just the current one. A
				// person in several steps appears once per step.
				if (mFlowRequest.getSteps() != null && mFlowRequest.getSteps().size() > 0){
					for (int i = 0; i < mFlowRequest.getSteps().size(); i++){
						Step flowStep = mFlowRequest.getSteps().get(i);
						if (flowStep != null && flowStep.getOperations() != null && flowStep.getOperations().size() > 0){
							for (int j = 0; j < flowStep.getOperations().size(); j++){
								FlowOperation operation = flowStep.getOperations().get(j);
								if (operation != null && operation.getOperator() != null){
									watcherIds.add(operation.getOperator().getId());
								}
							}
						}
					}
				}

				ArrayList<String> originatorId = new ArrayList<>();
				// The originator list holds at most one id, and it is empty when the creator is
				// null.
				if (mFlowRequest.getCreator() != null){
					originatorId.add(mFlowRequest.getCreator().getId());
				}
				SelectUserActivity.launchSelectUrgeActivity(this, Module.workflow,
						operatorIds, watcherIds, originatorId, 10086);
				break;
			case R.id.nav_menu_work_flow_entrust:// 委托
				Intent entrustintent = new Intent();
				entrustintent.setClass(this, WorkflowEntrustActivity.class);
				entrustintent.putExtra("requestId", mFlowRequest.getId());
				if (!TextUtils.isEmpty(mSelectStepId)){
					entrustintent.putExtra("EXTRA_CURRENT_STEP_ID", mSelectStepId);
				}
				startActivityForResult(entrustintent,
						400);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.nav_menu_work_flow_appeal:// 申述
				Intent appealintent = new Intent();
				appealintent.setClass(this,
						TransparentEditActivity.class);
				appealintent.putExtra("EXTRA_IS_FEEDBACK", false);
				appealintent.putExtra("STRING_MAX_LENGTH", 2000);
				appealintent.putExtra("EXTRA_NEED_AT_DEPARTMENT", false);
				appealintent.putExtra("TASK_TEXT", "");
				appealintent.putExtra("TITLE", getString(R.string.new_workflow_appeal));
				appealintent.putExtra("HINT", getString(R.string.new_workflow_appeal_reason_hint));// 提示
				startActivityForResult(appealintent, 118);
				break;
			default:
				break;
		}
	}

	private FormInfo mFormInfo;

	/**
	 * Returns null when there are no sub-forms or none match. With several matches, the last one
	 * wins. mFormInfo and every sub-form id must be non-null.
	 */
	private FormInfo getSubFormById(String id) {
		FormInfo formInfo = null;
		if (mFormInfo.getSubFormInfos() != null&&mFormInfo.getSubFormInfos().size() > 0) {
			for (FormInfo info : mFormInfo.getSubFormInfos()) {
				if (info.getId().equals(id)) {
					formInfo = info;
				}
			}
		}
		return formInfo;
	}
	private String mWorkflowId;
	/** 流水处理 */
	private CommentFragment commentStreamFragment;
	private WatchingManage watchingManage;
	private WorkflowManage flowManage;

	private boolean isNeedCheck = false;
	/**
	 * -1 until an action assigns it. Temp save sets 5.
	 */
	private int mFlag = -1;
}
