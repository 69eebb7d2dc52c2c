package com.zalmevel.teams.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseSettingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.ISettingManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CustomJSONObject;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.QueryInvoiceParam;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for one workflow request. It has two modes. With "NEW_MODE" set, it builds a new request
 * under a locally generated id. Otherwise it shows an existing request, identified by id, from the
 * server and the local store.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener,
		View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

	private static final String TAG = NewWorkflowActivity.class.getSimpleName();
	private CommentFragment commentStreamFragment;
	private Flowform mFlowform;
	private WorkflowManage flowManage;
	private FormManage formManage;
	private TagManage tagManage;
    private EmployeeManage employeeManage;
	private WatchingManage watchingManage;
	private String mWorkflowId;
	private String mFormId;
	private FlowRequest mFlowRequest;
	Menu mActionbarMenu;
	private Fragment fragment;
	private SettingManage mSettingManage;
	private MainlineManage mainlineManage;
	private String mRelateObjectId;
	private com.zalmevel.teams.model.Module mRelateObjectModule;
	private boolean isSelectSignature = false;
	private long mMsgCount;
	private EmployeeInfo mEmployeeInfo;
	private UrgeManage mUrgeManage;
	private LoginManage mLoginManage;
	private String mLoginUserId;

	private String mFormDataId;
	private FragmentManager mFragmentManager;

	/**
	 * Kept across dialog shows, so reopening the step dialog preselects the last choice.
	 */
	private int mSelectedStepIndex = 0;
	/**
	 * Empty means no step was chosen. It is passed as-is to the form data request.
	 */
	private String mSelectStepId = "";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_newworkflow);
		registerStorageListener();
		setCustomTitle(getResources().getString(R.string.workflow));
		mSettingManage = SettingManage.getInstance(mContext);
		mSettingManage.regSettingManageListener(settingCallBack);
		flowManage = WorkflowManage.getInstance(mContext);
		flowManage.regFlowManageListener(flowManageCallback);
		formManage = FormManage.getInstance(mContext);
		mUrgeManage = UrgeManage.getInstance(mContext);
		mUrgeManage.regUrgeManageListener(urgeCallBack);
		mainlineManage = MainlineManage.getInstance(mContext);
		mainlineManage.regMainlineManageListener(mainlineManageCallback);
		employeeManage = EmployeeManage.getInstance(mContext);
		employeeManage.regEmployeeManageListener(employeeManageCallback);
		mEmployeeInfo = employeeManage.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
		tagManage = TagManage.getInstance(mContext);
		tagManage.regTagManageListener(tagManageCallback);
		watchingManage = WatchingManage.getInstance(mContext);
		watchingManage.regWatchingManageListener(watchCallBack);
		mLoginManage = LoginManage.getInstance(mContext);
		requestCodeMap = new HashMap<String, View>();

		// 通过链接打开时从 uri 中取流程 id
		Uri data = getIntent().getData();
		if (data != null) {
			mWorkflowId = data.getQueryParameter("id");
		} else {
			mWorkflowId = getIntent().getStringExtra("WORKFLOW_ID");
		}
		UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(mWorkflowId, com.zalmevel.teams.model.Module.workflow);
		mFormId = getIntent().getStringExtra("FORM_ID");
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		isCarbonCopy = getIntent().getBooleanExtra("EXTRA_WORKFLOW_COPY_FLAG", false);
		isNewTaskMode = getIntent().getBooleanExtra("NEW_MODE", false);
		matchWidthParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mFragmentManager = getSupportFragmentManager();
		mFlowRequest = new FlowRequest();
		mFlowRequest.setId(mWorkflowId);
		mFlowform = new Flowform();
		mRelateObjectId = getIntent().getStringExtra("EXTRA_RELATE_OBJECT_ID");
		mRelateObjectModule = (com.zalmevel.teams.model.Module) getIntent()
				.getSerializableExtra("EXTRA_RELATE_OBJECT_MODULE");

		if (!isNewTaskMode) {
			if (!TextUtils.isEmpty(mWorkflowId)) {
				getServerData();
				// The form id stored on a locally known request replaces the "FORM_ID" extra.
				// Without a form id, only the form data id is kept, and the form data is requested
				// later in getFormData.
				if (flowManage.existFlowRequest(mWorkflowId)) {
					if (mFlowRequest != null && mFlowRequest.getFormInfo() != null) {
						mFormId = mFlowRequest.getFormInfo().getId();
					}
					if (!TextUtils.isEmpty(mFormId)) {
						flowManage.getFormInfo(mFormId);
						mFormInfo = flowManage.loadFormInfo(mFormId);
					} else if (mFlowRequest != null && mFlowRequest.getFormData() != null) {
						mFormDataId = mFlowRequest.getFormData();
					}
				}
			}
			setupViews();
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_DETAIL_NAME"))) {
				titleView.setText(getIntent().getStringExtra("EXTRA_DETAIL_NAME"));
			}
			// On recreation, the fragment saved under "mContent" is restored rather than adding a
			// second feedback fragment.
			if (bundle != null) {
				fragment = getSupportFragmentManager().getFragment(bundle, "mContent");
			} else {
				addFeedbackFragment();
			}
		} else {
			// 新建流程
			mWorkflowId = String.valueOf(WorkflowManage.generateID());
			mFlowRequest.setId(mWorkflowId);
			mFlowRequest.setFormInfo(mFormInfo);
			mFlowRequest.setMap(new CustomJSONObject());
			mFlowRequest.setList(new ArrayList<>());
			mFlowRequest.setPermission(31);
			if (!TextUtils.isEmpty(mFormId)) {
				flowManage.getFormInfo(mFormId);
				mFormInfo = flowManage.loadFormInfo(mFormId);
			}
			setMapDefaultValue();
			setupViews();
		}
		bindEvents();
		setOtherinfo();
		initAnimation();
		// The dialog stays up while the electronic signature query and the other async loads run,
		// and the user can cancel it.
		Utility.showProgressDialog(this, "", getString(R.string.form_loading));
		Utility.setCancelable();
		formManage.queryElectronicSignature(formManageCallback.getCallbackId());
		registerInvoiceReceiver();
		// Both checks reply through settingCallBack. Its handlers drop replies whose callback id
		// is not its own.
		mSettingManage.checkUrgeEmail(settingCallBack.getCallbackId());
		mSettingManage.checkUrgeMsg(settingCallBack.getCallbackId());
		if (mRelevantCardView != null && !TextUtils.isEmpty(mWorkflowId)) {
			mRelevantCardView.setObjectId(mWorkflowId);
		}
	}

	/**
	 * Shown only when the user holds more than one current step. Steps that are null or have an
	 * empty title leave a null entry in the choice list.
	 */
	private void showSelectCurrentStepDialog(final FlowRequest flowRequest) {
		try {
			if (flowRequest != null && flowRequest.getExsitMyselfCurSteps() != null && flowRequest.getExsitMyselfCurSteps().size() > 1) {
				String[] currentSteps = new String[flowRequest.getExsitMyselfCurSteps().size()];

				for(int index = 0; index < flowRequest.getExsitMyselfCurSteps().size(); index++){
					FlowStep step = flowRequest.getExsitMyselfCurSteps().get(index);
					if(step != null && !TextUtils.isEmpty(step.getTitle())){
						currentSteps[index] = step.getTitle();
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(NewWorkflowActivity.this);
				builder.setTitle(R.string.workflow_select_flow_step_title);
				builder.setSingleChoiceItems(currentSteps, mSelectedStepIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelectedStepIndex = which;
					}
				});
				builder.setPositiveButton(getResourcesString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bounds are checked again because the step list may have changed
						// since the dialog was built.
						if(mSelectedStepIndex < flowRequest.getExsitMyselfCurSteps().size()){
							FlowStep step = flowRequest.getExsitMyselfCurSteps().get(mSelectedStepIndex);
							if(step != null && !TextUtils.isEmpty(step.getId())){
								mSelectStepId = step.getId();
								isHasShowSelectDialog = true;
								getServerData();
							}
						}
					}
				});
				builder.setNegativeButton(getResourcesString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				// Cancel and OK both end here. Because getFormData holds back the appeal dialog
				// while this one is open, it is shown here when no step was picked.
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isSelectStepDialogShow = false;

						//未选择步骤时如需申诉则显示申诉弹窗
						if (isShowAppealDialog() && TextUtils.isEmpty(mSelectStepId)) {
							showDialog();
						}
					}
				});
				builder.show();
				// show() returns before any dismiss can run, so setting the flag afterwards still
				// leaves it true while the dialog is open.
				isSelectStepDialogShow = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The success flag is reset before the async edit query so a stale result is not read. The
	 * name query needs both a form id and a request id.
	 */
	private void queryWorkflowPermission() {
		if (mFlowRequest.getCurrentStep() != null && !TextUtils.isEmpty(mFlowRequest.getCurrentStep().getId())) {
			isQueryEditWorkflowSuccess = false;
			flowManage.queryIsEditWorkflow(flowManageCallback.getCallbackId(), mWorkflowId, mFlowRequest.getCurrentStep().getId());
		}
		if (!TextUtils.isEmpty(mFlowRequest.getFormId()) && !TextUtils.isEmpty(mFlowRequest.getId())) {
			flowManage.queryIsEditWorkflowName(flowManageCallback.getCallbackId(), mFlowRequest.getFormId(), mFlowRequest.getId());
		}
	}

	private void getFormData(){

		// Skipped while the step dialog is open. Its dismiss listener shows the appeal dialog
		// instead.
		if(isShowAppealDialog() && !isSelectStepDialogShow){
			showDialog();
		}

        if (isCarbonCopy) {
            updateWorkflowListBroadcast();
        }

		if (null != mFlowRequest && mFlowRequest.isShowHistory()) {
			mApplyForLinearlayout.setVisibility(View.VISIBLE);
		} else {
			mApplyForLinearlayout.setVisibility(View.GONE);
		}

		// Only fills mFormId when it is still empty. A form id set earlier is never overwritten
		// here.
		if(TextUtils.isEmpty(mFormId) && mFlowRequest.getFormInfo() != null) {
			mFormId = mFlowRequest.getFormInfo().getId();
			flowManage.getFormInfo(mFlowRequest.getFormInfo().getId());
		}

		if (!isNewTaskMode) {
			if (mFormInfo != null) {

				if (mFlowRequest.isHandle(mContext)){
					flowManage.updateFlowRequestStatusTodo(mWorkflowId);
				} else {
					flowManage.updateFlowRequestStatusDone(mWorkflowId);
				}
			} else {
				/**表单数据id*/
				mFormDataId = mFlowRequest.getFormData();
				/** 如果不包含表单内容，则需要请求 */
				formManage.getFormData(mFormDataId, null, formManageCallback.getCallbackId(), false, mSelectStepId);

                setOtherinfo();
			}
		}
		if (caneidt()) {
			// The menu does not exist until the options menu is created, so each access is
			// guarded. invalidateOptionsMenu below rebuilds it.
			if (mActionbarMenu != null) {
				mActionbarMenu.findItem(R.id.menu_right).setTitle(getString(R.string.flow_submit));
			}
		} else {
			if (mActionbarMenu != null) {
				mActionbarMenu.findItem(R.id.menu_right).setIcon(ThemeUtils.getBackHomeIcon());
			}
		}

		initBottomMenu();
		invalidateOptionsMenu();
		// 初始化共享人与参与人数据
		Utility.queryShareAndPartPeople(employeeManage, mWorkflowId,
				com.zalmevel.teams.model.Module.workflow,
				employeeManageCallback.getCallbackId(), true, mRelateObjectId,
				mRelateObjectModule);
	}

	/**
	 * Assumes commentStreamFragment has been set before the toolbar can be double-clicked.
	 */
	@Override
	protected void onToolbarDoubleClick() {
		commentStreamFragment.smoothScrollToTop();
	}

	/**
	 * Shows the error, moves focus to the field and opens the soft keyboard on it.
	 */
	private void setErrMsg(EditText editText, String msg) {
		editText.setError(msg);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}

	/**
	 * 流程发生更改发送广播通知列表刷新
	 */
	private void updateWorkflowListBroadcast() {
		Intent intent = new Intent();
		// Without an id the broadcast still goes out. Receivers then get the action with no
		// "workflowId" extra.
		if (!TextUtils.isEmpty(mWorkflowId)) {
			intent.putExtra("workflowId", mWorkflowId);
		}
		intent.setAction("refresh_workflow_list");
		sendBroadcast(intent);
	}

	private void registerInvoiceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.INVOICE_LIST_BROADCAST_ACTION);
		registerReceiver(invoiceReceiver, filter);
	}

	/**
	 * The receiver field is never null, so this always unregisters. It must pair with exactly one
	 * registerInvoiceReceiver call, because Android throws on unregistering a receiver that is not
	 * registered.
	 */
	private void unRegisterInvoiceReceiver(){
		if(invoiceReceiver != null) {
			unregisterReceiver(invoiceReceiver);
		}
	}

	private BroadcastReceiver invoiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList invoiceInfoArrayList = (ArrayList) intent.getSerializableExtra(Constants.INVOICE_LIST_STRING);
			// A missing or empty invoice list is ignored, with no query and no progress dialog.
			if(invoiceInfoArrayList != null && invoiceInfoArrayList.size() > 0) {
				QueryInvoiceParam queryInvoiceParam = new QueryInvoiceParam();
				queryInvoiceParam.setInvoiceLists(invoiceInfoArrayList);
				mLoginManage.queryInvoiceInfo(loginCallback.getCallbackId(), queryInvoiceParam);
				Utility.showProgressDialog(mContext,
						getString(R.string.alertTitle),
						getString(R.string.form_einvoice_is_deal_with));
				Utility.setCancelable();
			}
		}
	};

	private Attachment updateAttachment = null;

	private BroadcastReceiver UploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zalmevel.teams.attachmentbroadcast")) {
				// Only uploads whose TARGETID matches this request are handled.
				if (intent.getStringExtra("TARGETID") != null
						&& intent.getStringExtra("TARGETID").equals(mWorkflowId)) {
					updateAttachment = (Attachment) intent
							.getSerializableExtra("ATTACHMENT");
					if (null != updateAttachment) {
						// When the request has no attachment list, the upload is not stored, but
						// the view is still refreshed and success is still reported.
						if (null != mFlowRequest.getAttachments()) {
							mFlowRequest.getAttachments().add(updateAttachment);
						}

						setupAttachmentView(mFlowRequest.getAttachments());

						updateAttachment = null;
						showMessage(getString(R.string.message_file_upload_success));
					}
				}
			}
		}
	};

	private ViewGroup.LayoutParams matchWidthParams;

    private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

	private String mEmailAccount;

    ISettingManageCallback settingCallBack = new BaseSettingManageCallback() {

        @Override
        public void onReturnSettingUrgeEmailState(long callbackId, boolean state, String account) {
            super.onReturnSettingUrgeEmailState(callbackId, state, account);
            if(callbackId != getCallbackId()){
                return;
            }

            // The state is saved under a key prefixed with the login user id, so each account
            // keeps its own setting. The email account is replaced only when the state is enabled.
            SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "WORKFLOW_URGET_SETTING_EMAIL_STATE", state);
            if(state){
                mEmailAccount = account;
            }
        }

        @Override
        public void onReturnSettingUrgeMsgState(long callbackId, boolean state, long msgNumber) {
            super.onReturnSettingUrgeMsgState(callbackId, state, msgNumber);
            if(callbackId != getCallbackId()){
                return;
            }

            // Same per-user key scheme. The message count keeps its previous value when the state
            // is disabled.
            SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "WORKFLOW_URGET_SETTING_MSG_STATE", state);
            if(state){
                mMsgCount = msgNumber;
            }
        }

    };

	/**
	 * Choice 0 opens the drawing screen with request code 28. Choice 1 fills the signature field
	 * from the stored signature image. Any other choice clears the field.
	 */
	DialogInterface.OnClickListener selectSignatureWay = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int position) {
			if (position == 0) {
				isSelectSignature = true;
				Intent intent = new Intent(NewWorkflowActivity.this,
						DoodleActivity.class);
				startActivityForResult(intent, 28);
			} else if (position == 1) {
				if ((mFormSignatureWidgetImageVo == null)
						|| (TextUtils
								.isEmpty(mFormSignatureWidgetImageVo.getFileId()))) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.form_signature_no_signaturevo), Toast.LENGTH_SHORT).show();
				} else {
					FormDataDetail mFormDataDetail = FormDataDetail
							.newInstance();
					FormField formField = FormField.newInstance();
					// The field id comes from mFormSignatureVo, so that must be set whenever a
					// stored signature image exists.
					formField.setId(mFormSignatureVo.getFieldId());

					ArrayList<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
					mFormDataDetail.setField(formField);
					FormDataOption formDataOption = new FormDataOption();
					// The option id is the file id and the content is that id plus ".png". For
					// example, file id "abc" gives "abc.png".
					formDataOption.setOptionId(mFormSignatureWidgetImageVo
							.getFileId());
					formDataOption.setContent(mFormSignatureWidgetImageVo
							.getFileId() + ".png");
					WidgetUtils.dealWithSignatureFormDataOption(
							formDataOption, mContext,
							mFormSignatureWidgetImageVo, mEmployeeInfo);
					formDataOption.setType("imageFile");
					dataOptions.add(formDataOption);
					mFormDataDetail.setDataOptions(dataOptions);
					mFormSignatureNew
							.setEditValues(mFormDataDetail);
				}

			} else {
				if(mFormSignatureNew != null) {
					mFormSignatureNew.setEditValues(null);
				}
			}
		}

	};

	private LinearLayout mApplyForLinearlayout;
	private RelevantCardView mRelevantCardView;
	private boolean isCarbonCopy;
	private HashMap<String, View> requestCodeMap;
	private TextView titleView;
	private FormInfo mFormInfo;
	private boolean isNewTaskMode;

	private FormSignatureVo mFormSignatureVo;
	private SignatureImageVo mFormSignatureWidgetImageVo;
	private boolean isQueryEditWorkflowSuccess;
	private FormSignatureNew mFormSignatureNew;
	private boolean isHasShowSelectDialog;

	private boolean isSelectStepDialogShow;

}
