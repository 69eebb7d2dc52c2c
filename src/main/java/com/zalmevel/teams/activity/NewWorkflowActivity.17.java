package com.zalmevel.teams.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.WorkflowApplyforParam;
import com.zalmevel.teams.model.WorkflowOperateAccessVo;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

	private FlowRequest mFlowRequest;
	private FormInfo mFormInfo;
	private Flowform mFlowform;
	private TextView titleView;
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
	private EmployeeManage employeeManage;
	private FormManage formManage;

	private boolean isNewTaskMode;
	private boolean isEditWorkflow;
	private boolean isQueryEditWorkflowSuccess;
    private String mFormDataId;
    private String mWorkflowId;
    private FlowSequence mFlowSequence;
    private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();

    private Map<String,Boolean> mNotUniqueMap=new HashMap<String, Boolean>();
    private boolean isRequestingUnique =false;
    private boolean isNeedCheck = false;

    private CommonFieldView attachmentFieldView,myTagFieldView,publicTagFieldView,sharedFieldView;

    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
    HashMap<Integer, FlowStep> mPathsMap = new HashMap<Integer, FlowStep>();
    private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

    /**
     * Scans the whole list, so if two fields share an id the last one wins. Returns null when no
     * field matches.
     */
    private FieldInfo getFiledById(String fieldId) {
        FieldInfo filedInfo = null;
        for (FieldInfo filed : this.mFormInfo.getFieldInfos()) {
            if (filed.getId().equals(fieldId)) {
                filedInfo = filed;
            }
        }
        return filedInfo;
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()){
			case R.id.fv_attachment:
				// A read-only field with no attachments has nothing to show, so the attachment
				// screen is not opened.
				if (!attachmentFieldView.isCanEdit() && (mFlowRequest.getAttachments() == null ||
						mFlowRequest.getAttachments().size() < 1))
					return;
				Intent attachmentintent = new Intent(mContext,
						AttachmentActivity.class);
				attachmentintent.putExtra("EXTRA_TASK_ID", mFlowRequest.getId());
				attachmentintent.putExtra("EXTRA_TASK_ATTACHMENT", mFlowRequest.getAttachments());
				attachmentintent.putExtra("EXTRA_TASK_CAN_EDIT", attachmentFieldView.isCanEdit());
				attachmentintent.putExtra("MODULE", Module.workflow);
				startActivityForResult(attachmentintent, 22);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.fv_my_tag:
				// Private tags (isPrivacy) go to request code 14 and public tags to 26. Each
				// picker gets only its own kind.
				ArrayList<String> mTagIds = new ArrayList<>();
				if(mFlowRequest.getTags()!=null){
					for(Tag tag:mFlowRequest.getTags()){
						if(tag.isPrivacy())
							mTagIds.add(tag.getId());
					}
				}
				// Same rule as attachments: a read-only tag field with no tags of this kind opens
				// nothing.
				if (!myTagFieldView.isCanEdit() && mTagIds.size() < 1)
					return;
				OpenIntentUtilty.openSelectTags(NewWorkflowActivity.this, 14, mTagIds,true,myTagFieldView.isCanEdit());
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.fv_publictag:
				ArrayList<String> mTagIds2 = new ArrayList<>();
				if(mFlowRequest.getTags()!=null){
					for(Tag tag:mFlowRequest.getTags()){
						if(!tag.isPrivacy())
							mTagIds2.add(tag.getId());
					}
				}
				if (!publicTagFieldView.isCanEdit() && mTagIds2.size() < 1)
					return;
				OpenIntentUtilty.openSelectTags(NewWorkflowActivity.this, 26, mTagIds2,false,publicTagFieldView.isCanEdit());
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.fv_shared:
				// A read-only share field with no sharers opens nothing.
				if (!sharedFieldView.isCanEdit() && (mFlowRequest.getShareUserIDs() == null ||
						mFlowRequest.getShareUserIDs().size() < 1))
					return;
				OpenIntentUtilty.openSelectSharer(NewWorkflowActivity.this, 16,
						mFlowRequest.getShareEntrys(),
						getString(R.string.title_activity_select_user_share),
						mFlowRequest.getSharerPermissionMode());
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.fv_target:
				Intent targetIntent = new Intent(this,
						CommonRelateProjectActivity.class);
				targetIntent.putExtra("EXTRA_TARGET_ID", mFlowRequest.getId());
				targetIntent.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW",
						mFlowRequest.getMainlines());
				targetIntent.putExtra("EXTRA_CAN_EDIT",
						mFlowRequest.canEditBaseInfo());
				targetIntent.putExtra("EXTRA_MODULE", Module.workflow);
				startActivityForResult(targetIntent, 15);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case R.id.ll_show_hide_other_info:
				toggleOtherInfoViewVisible();
				break;
			case R.id.tv_title:
				// The title is editable only at the start step and only when caneidt() allows it.
				if (mFlowRequest != null && mFlowRequest.getCurrentStep()!=null && mFlowRequest.getCurrentStep().getType()!=null
						&& caneidt()
						&& mFlowRequest.getCurrentStep().getType() == FlowStatus.start) {
					OpenIntentUtilty.openEditActivity(NewWorkflowActivity.this,
							21, titleView.getText().toString(),
							getString(R.string.title), -1);
				}
				break;
			case R.id.workflow_apply_for_relativelayout: {
				Intent intent = new Intent();
				intent.setClass(this, WorkflowApplyForRecordActivity.class);
				WorkflowApplyforParam param = new WorkflowApplyforParam();
				if (mFlowform != null && mFlowform.getFrom() != null && !TextUtils.isEmpty(mFlowform.getFrom().getId())) {
					param.setFormId(mFlowform.getFrom().getId());
				}
				param.setEmployeeId(SharedPreferencesUtil.getLoginUserId(mContext));
				if (mFlowRequest != null ) {
					param.setId(mFlowRequest.getId());
					if (mFlowRequest.getCreator() != null && !TextUtils.isEmpty(mFlowRequest.getCreator().getId())) {
						param.setUserId(mFlowRequest.getCreator().getId());
					}
				}
				intent.putExtra("Applyfor_Param", param);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
				break;
			default:
				break;
        }
	}

	/**
	 * The mode is also the request code for the result. 13 is a submit from an unsaved flow. 19
	 * and 401 pass the current steps, and 19 also asks for a message. 401 is a resubmit and adds
	 * the request id. Any other mode, such as 12, sends no extras.
	 */
	public void selectPath(int mode) {
		Intent intent = new Intent();
		intent.setClass(mContext, FlowPathsActivity.class);
		if (mode == 13){
			intent.putExtra("EXTRA_FLOW_IS_UNSAVE", true);
			if(mFlowform.getFrom()!=null)
			intent.putExtra("EXTRA_FORM_ID", mFlowform.getFrom().getId());
			if (mFlowRequest.getCreator() != null)
				intent.putExtra("EXTRA_FLOW_SUBMITOR_ID",
						mFlowRequest.getCreator().getId());
		} else if (mode == 401
				|| mode == 19) {
			if (mode == 19){
				intent.putExtra("EXTRA_SHOW_MESSAGE", true);
			}
			intent.putExtra("TITLE", getString(R.string.workflow)
					+ getString(R.string.flow_add_prople));
			if (mFlowform.getFrom() != null && !TextUtils.isEmpty(mFlowform.getFrom().getId())) {
				intent.putExtra("EXTRA_FORM_ID", mFlowform.getFrom().getId());
			}
			if (mFlowRequest.getFlowSteps() != null) {
				intent.putExtra("EXTRA_FLOW_STEPS",
						mFlowRequest.getFlowSteps());
			}
			if (mFlowRequest.getCurrentStep() != null)
				intent.putExtra("EXTRA_FLOW_CURRENT_STEP_ID",
						mFlowRequest.getCurrentStep().getId());
			if (mFlowRequest.getCreator() != null)
				intent.putExtra("EXTRA_FLOW_SUBMITOR_ID",
						mFlowRequest.getCreator().getId());

			if (mode == 401){
				intent.putExtra(
						"EXTRA_FLOW_RESUBMIT", true);
				intent.putExtra("EXTRA_FLOW_REQUEST_ID", mFlowRequest.getId());
			}
		}
		startActivityForResult(intent, mode);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	// Whether the current user may edit the workflow form
	private boolean caneidt() {
		// Checks run in order. A queried edit right overrides everything. A finished flow
		// (finishTime not 0) is never editable. The creator may edit at the start step. Otherwise
		// the current step decides. With no step and no last path, the form is editable.
		if (isQueryEditWorkflowSuccess)
			return isEditWorkflow;
		else if (mFlowRequest != null) {
			if (mFlowRequest.getFinishTime() != 0)
				return false;
			else {
				if (mFlowRequest.getCreator() != null) {

					String loginUserId = SharedPreferencesUtil
							.getLoginUserId(mContext);
					if (!TextUtils.isEmpty(mFlowRequest.getCreator().getId())
							&& mFlowRequest.getCreator().getId()
							.equals(loginUserId)
							&& mFlowRequest.getCurrentStep() != null
							&& mFlowRequest.getCurrentStep().getType() == FlowStatus.start) {
						return true;
					}
				}
				if (mFlowRequest.getCurrentStep() != null)
					return mFlowRequest.getCurrentStep().isFormWritable();
				else if (mFlowRequest.getLastPath() == null)
					return true;
			}
		}
		return false;
	}

	Menu mActionbarMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		mActionbarMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Writes to mActionbarMenu rather than the menu argument, so onCreateOptionsMenu must have
		// run first.
		if(isNewTaskMode){
			mActionbarMenu.findItem(R.id.menu_commit).setVisible(false);
			mActionbarMenu.findItem(R.id.menu_right).setVisible(true);
		}else{
			if(mFlowRequest!=null){
				WorkflowOperateAccessVo flowOperateAccess=mFlowRequest.getFlowOperateAccess();
				// When no operate access is known, the items keep their current visibility.
				if(flowOperateAccess!=null){
					if(flowOperateAccess.isSubmit()||flowOperateAccess.isReSubmit())
						mActionbarMenu.findItem(R.id.menu_commit).setVisible(true);
					else
						mActionbarMenu.findItem(R.id.menu_commit).setVisible(false);
					mActionbarMenu.findItem(R.id.menu_right).setVisible(false);
				}
			}else{
				mActionbarMenu.findItem(R.id.menu_commit).setVisible(false);
				mActionbarMenu.findItem(R.id.menu_right).setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Checks the values that must be unique.
	 *
	 * @return false if a value is flagged as not unique
	 */
    private boolean checkNotUnique() {
        return WidgetUtils.checkNotUnique(mNotUniqueMap, mContext);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
				onBackPressed();
			break;
		case R.id.menu_commit:
			// Committing is blocked while a uniqueness check is still pending, so a value that
			// later proves duplicate cannot be submitted.
			if (isNeedCheck && isRequestingUnique) {
				WidgetUtils.showCommonDialog(getString(R.string.alertTitle),
						getString(R.string.check_unique), this);
				return super.onOptionsItemSelected(item);
			}
			if (!checkNotUnique()){
				return super.onOptionsItemSelected(item);
			}
			if (isNewTaskMode) {
				if(checkmandatory())
					selectPath(12);
			} else {
				if(checkmandatory()) {
                    // Direct submit uses flag 3 for submit and 2 for resubmit. It returns early so
                    // the path picker is not opened.
                    if (mFlowSequence != null && mFlowSequence.isSubAndCon()) {
                        if (mFlowSequence.isDirectlySubmit()) {
                            Utility.showProgressDialog(mContext,
                                    getString(R.string.alertTitle),
                                    getString(R.string.submit_workflow_directly_ing));
                            if (mFlowRequest.getFlowOperateAccess() != null) {
                                if (mFlowRequest.getFlowOperateAccess()
                                        .isSubmit()) {
                                    submitDirectly(3);
                                } else if (mFlowRequest.getFlowOperateAccess()
                                        .isReSubmit()) {
                                    submitDirectly(2);
                                }
                            }
                            return super.onOptionsItemSelected(item);
                        } else {
							// Direct submit is not allowed here: the user is told, and the code
							// falls through to normal path selection.
							Toast.makeText(NewWorkflowActivity.this,getResources().getString(R.string.workflow_setting_submit_directly_remind_text),Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (mFlowRequest != null
                            && mFlowRequest.getFlowOperateAccess() != null) {
                        if (mFlowRequest.getFlowOperateAccess().isSubmit()) {
                            selectPath(13);
                        } else if (mFlowRequest.getFlowOperateAccess()
                                .isReSubmit()) {
                            selectPath(401);
                        }
                    }
                }
            }
			break;
		case R.id.menu_right:
			// Saves the form data without submitting it.
			if(checkmandatory()) {
                FormData data = FormData.newInstance();
                data.setId(mFlowform.getFormdataId());
                data.setForm(mFlowform.getFrom());
                FormLayout formLayout = FormLayout.newInstance();
                formLayout.setId(mFlowform.getFormlayoutId());
                data.setFormLayout(formLayout);
                data.setDataDetails(formDataDetails);
                saveServerFormData(data);
            }
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void submitDirectly(int mFlag){
		ArrayList<FlowStep> mPassPaths = new ArrayList<FlowStep>();
		if (mPathsMap != null && mPathsMap.size() > 0) {
			// Keys are sorted so steps go out in ascending key order. For example, keys {2, 0, 1}
			// give steps 0, 1, 2. Null steps are skipped.
			Object[] keys = mPathsMap.keySet().toArray();
			Arrays.sort(keys);
			for (Object key : keys) {
				FlowStep step = mPathsMap.get(key);
				if (step != null) {
					mPassPaths.add(step);
				}
			}
		}
		JSONArray temp = getStepsJsonArray(mPassPaths);

		FormData data = FormData.newInstance();
		data.setId(mFlowform.getFormdataId());
		data.setForm(mFlowform.getFrom());
		FormLayout formLayout = FormLayout.newInstance();
		formLayout.setId(mFlowform.getFormlayoutId());
		data.setFormLayout(formLayout);
		data.setDataDetails(formDataDetails);
		// These fields are set before saveServerFormData is called, so they are already in place
		// while the save runs.
		this.mFlag = mFlag;
		mTempJsonArray = temp;
		mTempMessage = getResources().getString(R.string.flow_resubmit_text);
		saveServerFormData(data);
	}

	private JSONArray mTempJsonArray;
	private int mFlag = -1;
	String mTempMessage = "";

    private String mLoginUserId;
    /**
     * True if the flow is editable or this is a new task. Also true if the login user is named in
     * any share entry whose type is not sharer. mLoginUserId must be set first, or equals throws.
     */
    private boolean canEditOtherInfo() {
    	boolean isSharerShared = false;
    	if(mFlowRequest.getShareEntrys() != null){
    		for (ShareEntry entry : mFlowRequest.getShareEntrys()) {
    			if (entry.getShareType() != ShareEntry.ShareType.sharer) {
    				if (mLoginUserId.equals(entry.getSid())) {
    					isSharerShared = true;
    				}
    			}
    		}
    	}

        return !(!mFlowRequest.canEdit(mContext) && !isNewTaskMode) || isSharerShared;
    }

	@Override
	public void onNoReadPermission() {
		employeeManage.shareApply(mWorkflowId, Module.workflow);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

    @Override
	public void onFormTextResultData(String value, FormDataDetail formDataDetail) {
		saveFormDataDatails(value, formDataDetail);
		SaveFormField(formDataDetail);
        // Here the map key is the value argument, not a field id.
        dataDetailMap.put(value, formDataDetail);
	}

	@Override
	public void onFormCheckUniqueTextResultData(View parentView,String value, FormDataDetail formDataDetail) {
		// The value is flagged as not unique until the check reports back, so checkNotUnique
		// blocks commit in the meantime.
		if (!TextUtils.isEmpty(value)) {
			mNotUniqueMap.put(value, true);
		}
		// Empty content needs no server check: it is stored directly and the check view is hidden.
		if (formDataDetail == null || TextUtils.isEmpty(formDataDetail.getContent())) {
			saveFormDataDatails(value, formDataDetail);
			SaveFormField(formDataDetail);
			dataDetailMap.put(value, formDataDetail);
			parentView.setVisibility(View.GONE);
		} else {
			// The existing form data id is passed when there is one. A new form has none.
			if (!TextUtils.isEmpty(mFormDataId)) {
				formManage.checkUnique(formManageCallback.getCallbackId(),parentView,value, mFormDataId,
						formDataDetail, formDataDetail.getContent(),
						Module.workflow);
			} else {
				formManage.checkUnique(formManageCallback.getCallbackId(),parentView,value,
						formDataDetail, formDataDetail.getContent(),
						Module.workflow);
			}

		}
	}

	@Override
	public void onFormRadioResultData(String fieldId, FormDataDetail formDataDetail) {
		if (formDataDetail != null) {
			saveFormDataDatails(fieldId, formDataDetail);
			SaveFormField(formDataDetail);
			dataDetailMap.put(fieldId, formDataDetail);
			controlShowOrHide();
		} else {
			try {
				if (!TextUtils.isEmpty(fieldId)) {
					removeFormDataDatails(fieldId);
					controlShowOrHide();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Recalculation runs whenever there is a field id, whether the value was set or cleared.
		if (!TextUtils.isEmpty(fieldId)) {
			refreshOperatorValueNew(true, fieldId);
		}

	}

	@Override
	public void onFormRadioResultData(ArrayList<FormDataDetail> formDataDetails) {
		try {
			// Visibility is evaluated before the new details are stored below.
			controlShowOrHide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < formDataDetails.size(); i++) {
			FormDataDetail formDataDetail = formDataDetails.get(i);
			// Entries with no detail, no field or an empty field id are skipped.
			if(formDataDetail!=null){
				if(formDataDetail.getField()!=null){
					if(!TextUtils.isEmpty(formDataDetail.getField().getId())){
						saveFormDataDatails(formDataDetail.getField().getId(), formDataDetail);
						SaveFormField(formDataDetail);
						dataDetailMap.put(formDataDetail.getField().getId(), formDataDetail);
					}
				}
			}
		}
	}

    @Override
    public void onFormSelectResultData(String fieldId, FormDataDetail formDataDetail) {
		saveFormDataDatails(fieldId, formDataDetail);
		SaveFormField(formDataDetail);
        dataDetailMap.put(fieldId, formDataDetail);
    }

    @Override
    public void onFormCashResultData(String fieldId, FormDataDetail formDataDetail) { 
		saveFormDataDatails(fieldId, formDataDetail);
		SaveFormField(formDataDetail);
		dataDetailMap.put(fieldId, formDataDetail);
        refreshOperatorValueNew(true, fieldId);
    }

    @Override
    public void onDateComponentResultData(String fieldId, FormDataDetail formDataDetail) {
		saveFormDataDatails(fieldId, formDataDetail);
		SaveFormField(formDataDetail);
		dataDetailMap.put(fieldId, formDataDetail);
		// Old ids are dropped so that all dependent fields are recalculated after a date change.
		mNotCalculateListId.clear();
		refreshOperatorValueNew(false, fieldId);
    }

    @Override
    public void onFormNumberResultData(String fieldId, FormDataDetail formDataDetail) { 
		saveFormDataDatails(fieldId, formDataDetail);
		SaveFormField(formDataDetail);
		dataDetailMap.put(fieldId, formDataDetail);
        refreshOperatorValueNew(true, fieldId);
    }

    private String mNotCalculateFieldId;
    @Override
    public void onFormOperateResultData(String fieldId, FormDataDetail formDataDetail) {
     	// Holds the field that triggered this recalculation only while refreshOperatorValueNew
     	// runs. It is reset to an empty string afterwards.
     	mNotCalculateFieldId =fieldId;
		saveFormDataDatails(fieldId, formDataDetail);
		SaveFormField(formDataDetail);
		dataDetailMap.put(fieldId, formDataDetail);
		refreshOperatorValueNew(false, fieldId);
		mNotCalculateFieldId="";
    }

    @Override
    public void onRatingBarViewResultData(String fieldId, FormDataDetail formDataDetail) {
		saveFormDataDatails(fieldId, formDataDetail);
		SaveFormField(formDataDetail);
		dataDetailMap.put(fieldId, formDataDetail);
    }

}
