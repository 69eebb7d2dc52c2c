package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.NewFlowRequest;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
        View.OnClickListener,
        IAPiPermissionListener,
        IFormViewsDataResultListener {
    private static final String TAG = SwipeBaseActivity.class.getSimpleName();

    private String mWorkflowId;
    private Form mForm;

    private FormManage mFormManage;

    private FlowSequence mFlowSequence;
    Menu mActionbarMenu;

    private LinearLayout filedLayout;

    private TextView titleView;

    private EmployeeManage employeeManage;

    private FlowRequest mFlowRequest;

    private ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();

    private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
    private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<FormDataDetail>();
    private String mLoginUserId;
    private boolean isDirectSubmit;

    private ArrayList<Object> objects = new ArrayList<Object>();

    private Map<String, Boolean> mNotUniqueMap = new HashMap<String, Boolean>();

    private boolean isRequestingUnique = false;

    private boolean isNeedCheck = false;

    private Map<String, Object> mObjectMap = new HashMap<String, Object>();

    private String mNotCalculateFieldId;

    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

    private ArrayList<String> mTempFieldIds = new ArrayList<String>();

    private FormData mFormData;

    private void sendFlowUpdateBroadcast(String action) {
        LogUtil.i(TAG, "sendFlowUpdateBroadcast");
        Intent intent = new Intent(action);
        intent.putExtra("WORKFLOW_ID", mWorkflowId);
        mContext.sendBroadcast(intent);
    }

    private void updateSubFormList(String subId,
            HashMap<String, String> values, boolean isRemove) {
        for (int i = 0; i < mFlowRequest.getList().size(); i++) {
            String id = mFlowRequest.getList().get(i).get("ID");
            if (id.equals(subId)) {
                if (!isRemove) {
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        mFlowRequest.getList().get(i)
                                .put(entry.getKey(), entry.getValue());
                    }
                } else {
                    mFlowRequest.getList().remove(i);
                }
                break;
            }
        }
    }

    private void clearLayoutFocus() {
        if (this.filedLayout != null) {
            filedLayout.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flowcharts:
                Intent intent = new Intent();
                intent.setClass(mContext, FlowChartActivity.class);
                intent.putExtra("WORKFLOW_ID", mWorkflowId);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_attachment:
                Intent i = new Intent(mContext, AttachmentActivity.class);

                i.putExtra("EXTRA_TASK_ID", mFlowRequest.getId());
                i.putExtra("EXTRA_TASK_ATTACHMENT",
                        mFlowRequest.getAttachments());
                i.putExtra("EXTRA_TASK_CAN_EDIT",
                        mFlowRequest.canEditBaseInfo());

                i.putExtra("MODULE", com.zalmevel.teams.model.Module.workflow);

                startActivity(i);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_my_tag:
                if (canEditOtherInfo()) {
                    ArrayList<String> selects = new ArrayList<String>();
                    if (mFlowRequest.getTags() != null) {
                        for (Tag tag : mFlowRequest.getTags()) {
                            if (tag.isPrivacy()) {
                                selects.add(tag.getId());
                            }
                        }
                    }

                    OpenIntentUtilty.openSelectTags(this,
                            14, selects, true);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.fv_publictag:
                if (canEditOtherInfo()) {
                    ArrayList<String> selects = new ArrayList<String>();
                    if (mFlowRequest.getTags() != null) {
                        for (Tag tag : mFlowRequest.getTags()) {
                            if (!tag.isPrivacy()) {
                                selects.add(tag.getId());
                            }
                        }
                    }

                    OpenIntentUtilty.openSelectTags(this,
                            27, selects, false);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.fv_shared:
                if (mFlowRequest.canRead()) {
                    int permission = mFlowRequest.getPermission();

                    if (permission > 1) {
                        permission = 3;
                    } else {
                        permission = 2;
                    }

                    OpenIntentUtilty.openSelectSharer(this,
                            16,
                            mFlowRequest.getShareEntrys(),
                            getResources().getString(
                                    R.string.title_activity_select_user_share),
                            permission);
                }
                break;
            case R.id.ll_show_hide_other_info:
                toggleOtherInfoViewVisible();
                break;

            case R.id.tv_title:
                OpenIntentUtilty.openEditActivity(this,
                        21, titleView.getText()
                                .toString(), getString(R.string.title), -1);
                break;

            case R.id.workflow_commit:
                clearLayoutFocus();
                if (isNeedCheck && isRequestingUnique) {
                    WidgetUtils.showCommonDialog(getString(R.string.alertTitle),
                            getString(R.string.check_unique), this);
                    return;
                }

                if (!WidgetUtils.checkNotUnique(mNotUniqueMap, mContext)) {
                    return;
                }

                commitButton();
                break;

            case R.id.workflow_save_to_draft:
                clearLayoutFocus();

                if (isNeedCheck && isRequestingUnique) {
                    WidgetUtils.showCommonDialog(getString(R.string.alertTitle),
                            getString(R.string.check_unique), this);
                    return;
                }

                if (!WidgetUtils.checkNotUnique(mNotUniqueMap, mContext)) {
                    return;
                }

                mFormData.setDataDetails(mFormDataDetails);

                if (!Utility.isNetworkConnected(mContext)) {
                    if ((mFormData.getForm() != null)
                            && !TextUtils.isEmpty(titleView.getText().toString())) {
                        mFormData.getForm().setName(
                                titleView.getText().toString());
                    }
                }
                mFormManage.FormDataCreate(mBaseFormManageCallback.getCallbackId(),
                        mFormData);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        mActionbarMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_commit).setVisible(false);
        menu.findItem(R.id.menu_right).setVisible(true).setIcon(
                ThemeUtils.getBackHomeIcon());

        return super.onPrepareOptionsMenu(menu);
    }

    private boolean hasbackgroud() {
        if (formfileuploadPath != null && formfileuploadPath.size() > 0) {
            return true;
        } else if (formImageuploadlist != null && formImageuploadlist.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                if (hasbackgroud()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setTitle(R.string.alertTitle)
                            .setMessage(
                                    R.string.confirm_to_give_up_the_operate_of_work_flow)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            finish();
                                            overridePendingTransition(
                                                    R.anim.animation_left_in,
                                                    R.anim.animation_right_out);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    });

                    builder.show();

                } else {
                    onBackPressed();
                }
                break;
            case R.id.menu_commit:
                commitButton();
                break;
            case R.id.menu_right:
                finish();
                goHomeActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void commitButton() {

        if (hasbackgroud()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.alertTitle)
                    .setMessage(
                            getResourcesString(R.string.confirm_to_commit_work_flow))
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (!checkmandatory()) {
                                        return;
                                    }
                                    mFormData.setDataDetails(mFormDataDetails);

                                    final Intent intent = new Intent();

                                    intent.setClass(mContext,
                                            FlowPathsActivity.class);
                                    if (mForm != null) {
                                        if (!TextUtils.isEmpty(mForm.getId())) {
                                            intent.putExtra(
                                                    "EXTRA_FORM_ID",
                                                    mForm.getId());
                                        }
                                        if (!TextUtils.isEmpty(mForm
                                                .getSourceId())) {
                                            intent.putExtra(
                                                    "EXTRA_SOURCE_ID",
                                                    mForm.getSourceId());
                                        }
                                    }
                                    intent.putExtra("EXTRA_FORM_DATA",
                                            mFormData);
                                    intent.putExtra(
                                            "EXTRA_FLOW_REQUEST",
                                            changeFlowRequestToNew(mFlowRequest));
                                    startActivityForResult(intent, 25);
                                    overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });
            builder.show();
        } else {
            if (!checkmandatory()) {
                return;
            }

            FlowSequence mFlowSequence = this.mFlowSequence;
            if ((mFlowSequence != null) && mFlowSequence.isSubAndCon()) {
                if (mFlowSequence.isDirectlySubmit()) {
                    Utility.showProgressDialog(mContext,
                            getString(R.string.alertTitle),
                            getString(R.string.submit_workflow_directly_ing));
                    Utility.setCancelable();
                    isDirectSubmit = true;
                    mFormData.setDataDetails(mFormDataDetails);
                    mFormManage.FormDataCreate(
                            mBaseFormManageCallback.getCallbackId(), mFormData);
                    return;
                } else {
                    String text = getResources()
                            .getString(
                                    R.string.workflow_setting_submit_directly_remind_text);
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }

            }

            mFormData.setDataDetails(mFormDataDetails);

            final Intent intent = new Intent();

            intent.setClass(mContext, FlowPathsActivity.class);
            if (mForm != null && !TextUtils.isEmpty(mForm.getId())) {
                intent.putExtra("EXTRA_FORM_ID", mForm.getId());
            }
            intent.putExtra("EXTRA_FORM_DATA", mFormData);
            intent.putExtra("EXTRA_FLOW_REQUEST",
                    changeFlowRequestToNew(mFlowRequest));
            startActivityForResult(intent, 25);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);

        }
    }

    private boolean checkmandatory() {

        if (TextUtils.isEmpty(titleView.getText().toString())) {
            showEmptyMessage(getString(R.string.work_flow_judge_title_is_null));
            return false;
        }

        return WidgetUtils.isNotNull(objects, filedLayout, mContext,
                true,
                true,
                Constants.mControlViewMap, mFormDataDetails).isNotEmpty();
    }

    private void showEmptyMessage(String text) {

        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    private NewFlowRequest changeFlowRequestToNew(FlowRequest flowRequest) {
        NewFlowRequest newFlowRequest = new NewFlowRequest();
        if (flowRequest == null) {
            return null;
        } else {
            newFlowRequest.setId(flowRequest.getId());
            newFlowRequest.setAttachments(flowRequest.getAttachments());
            newFlowRequest.setComment(flowRequest.getComment());
            newFlowRequest.setCreateTime(flowRequest.getCreateTime());
            newFlowRequest.setCreator(flowRequest.getCreator());
            newFlowRequest.setCurrentStep(flowRequest.getCurrentStep());
            newFlowRequest.setDepartment(flowRequest.getDepartment());
            newFlowRequest.setDraft(flowRequest.isDraft());
            newFlowRequest.setEId(flowRequest.getEId());
            newFlowRequest.setFinished(flowRequest.isFinished());
            newFlowRequest.setFlowSteps(flowRequest.getFlowSteps());

            newFlowRequest.setFormData(flowRequest.getFormData());
            newFlowRequest.setFormDataObj(flowRequest.getFormDataObj());
            newFlowRequest.setFormInfo(flowRequest.getFormInfo());

            newFlowRequest.setLastCommentTime(flowRequest.getLastCommentTime());
            newFlowRequest.setLastPath(flowRequest.getLastPath());
            newFlowRequest.setLastUpdateTime(flowRequest.getLastUpdateTime());
            newFlowRequest.setList(flowRequest.getList());
            newFlowRequest.setMainlines(flowRequest.getMainlines());
            newFlowRequest.setModule(flowRequest.getModule());
            newFlowRequest.setName(flowRequest.getName());
            newFlowRequest.setNewConment(flowRequest.isNewConment());
            newFlowRequest.setOrderTime(flowRequest.getOrderTime());
            newFlowRequest.setPermission(flowRequest.getPermission());
            newFlowRequest.setRelevances(flowRequest.getRelevances());
            newFlowRequest.setShareEntrys(flowRequest.getShareEntrys());
            newFlowRequest.setSteps(flowRequest.getSteps());
            newFlowRequest.setTags(flowRequest.getTags());
            newFlowRequest.setTenantKey(flowRequest.getTenantKey());
            newFlowRequest.setUnread(flowRequest.isUnread());
            newFlowRequest.setWatched(flowRequest.isWatched());
            return newFlowRequest;
        }
    }

    // The share entries are walked, but editing is always allowed.
    private boolean canEditOtherInfo() {
        boolean result = true;

        if (mFlowRequest.getShareEntrys() != null) {
            for (ShareEntry entry : mFlowRequest.getShareEntrys()) {
                if (entry.getShareType() != ShareEntry.ShareType.sharer) {
                    mLoginUserId.equals(entry.getSid());
                }
            }
        }
        return result;
    }

    @Override
    public void onNoReadPermission() {
        employeeManage.shareApply(mWorkflowId, com.zalmevel.teams.model.Module.workflow);
        finish();
        overridePendingTransition(R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    @Override
    public void onFormTextResultData(String fiedId, FormDataDetail detail) {
        CalculateResultData(fiedId, detail);

        LogUtil.i("onLoadFinished", "---formDataDetail-----onFormTextResultData----");

    }

    @Override
    public void onFormCheckUniqueTextResultData(View itemContainer, String id,
            FormDataDetail detail) {
        if (!TextUtils.isEmpty(id)) {
            mNotUniqueMap.put(id, true);
        }
        if (detail == null || TextUtils.isEmpty(detail.getContent())) {
            CalculateResultData(id, detail);
            itemContainer.setVisibility(View.GONE);
        } else {
            isNeedCheck = true;
            isRequestingUnique = true;
            mFormManage.checkUnique(mBaseFormManageCallback.getCallbackId(),
                    itemContainer, id, detail, detail.getContent(),
                    com.zalmevel.teams.model.Module.workflow);
        }
    }

    @Override
    public void onFormRadioResultData(String fieldId, FormDataDetail detail) {
        if (detail != null) {
            CalculateResultData(fieldId, detail);
            controlShowOrHide();
        } else {
            try {
                if (fieldId != null && fieldId.length() > 0) {
                    removeFormDataDetail(fieldId);
                    controlShowOrHide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fieldId != null && fieldId.length() > 0) {
            refreshOperatorValueNew(true, fieldId);
        }
    }

    @Override
    public void onFormRadioResultData(ArrayList<FormDataDetail> list) {
        try {
            controlShowOrHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            FormDataDetail detail = list.get(i);
            if (detail != null && detail.getField() != null
                    && detail.getField().getId() != null
                    && detail.getField().getId().length() > 0) {
                CalculateResultData(detail.getField().getId(), detail);
            }
        }

    }

    @Override
    public void onFormSelectResultData(String fieldId, FormDataDetail detail) {
        CalculateResultData(fieldId, detail);
    }

    @Override
    public void onFormCashResultData(String fieldId, FormDataDetail detail) {
        CalculateResultData(fieldId, detail);

        refreshOperatorValueNew(true, fieldId);
    }

    @Override
    public void onDateComponentResultData(String fiedId, FormDataDetail detail) {
        CalculateResultData(fiedId, detail);
        mNotCalculateListId.clear();
        refreshOperatorValueNew(false, fiedId);
    }

    @Override
    public void onFormNumberResultData(String fieldId, FormDataDetail detail) {
        CalculateResultData(fieldId, detail);

        refreshOperatorValueNew(true, fieldId);
    }

    @Override
    public void onFormOperateResultData(String fieldId, FormDataDetail detail) {
        mNotCalculateFieldId = fieldId;
        CalculateResultData(fieldId, detail);

        refreshOperatorValueNew(false, fieldId);
        mNotCalculateFieldId = "";
    }

    @Override
    public void onRatingBarViewResultData(String fiedId, FormDataDetail detail) {
        CalculateResultData(fiedId, detail);
    }

    // Gathers into mTempFieldIds the ids of all fields the given operator depends on,
    // following nested number operators recursively.
    private void collectNeedCalculateIds(FormOperatorVo operatorVo,
            String srcFieldId) {
        if (TextUtils.isEmpty(srcFieldId)) {
            return;
        }
        if (operatorVo != null && operatorVo.getMonitorFieldsVoList() != null
                && operatorVo.getMonitorFieldsVoList().size() > 0) {
            for (int i = 0; i < operatorVo.getMonitorFieldsVoList().size(); i++) {
                FormOperatorMonitorFieldsVo monitorFieldsVo = (FormOperatorMonitorFieldsVo) operatorVo
                        .getMonitorFieldsVoList().get(i);
                if (!TextUtils.isEmpty(monitorFieldsVo.getType())) {
                    if (monitorFieldsVo.getType().equals("field")) {
                        if (!TextUtils.isEmpty(operatorVo.getMonitorType())) {
                            if (operatorVo.getMonitorType().equals("number")) {
                                if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
                                    Object object = mObjectMap
                                            .get(monitorFieldsVo.getValue());
                                    if (object != null) {
                                        if (object instanceof FormOperatorVo) {
                                            FormOperatorVo vo = (FormOperatorVo) object;
                                            if (!mTempFieldIds
                                                    .contains(monitorFieldsVo
                                                            .getValue())) {
                                                mTempFieldIds
                                                        .add(monitorFieldsVo
                                                                .getValue());
                                            }
                                            collectNeedCalculateIds(vo,
                                                    srcFieldId);
                                        } else {
                                            if (!mTempFieldIds
                                                    .contains(monitorFieldsVo
                                                            .getValue())) {
                                                mTempFieldIds
                                                        .add(monitorFieldsVo
                                                                .getValue());
                                            }
                                        }
                                    }
                                }
                            } else if (operatorVo.getMonitorType().equals(
                                    "date")) {
                                if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
                                    Object object = mObjectMap
                                            .get(monitorFieldsVo.getValue());
                                    if (object instanceof DateInterval) {
                                        DateInterval dateInterval = (DateInterval) object;
                                        if (dateInterval != null
                                                && !TextUtils.isEmpty(dateInterval
                                                        .getFieldId())
                                                && dateInterval.getStart() != null
                                                && dateInterval.getEnd() != null) {
                                            if (!mTempFieldIds
                                                    .contains(dateInterval.getStart()
                                                            .getFieldId())) {
                                                mTempFieldIds.add(dateInterval
                                                        .getStart().getFieldId());
                                            }
                                            if (!mTempFieldIds
                                                    .contains(dateInterval.getEnd()
                                                            .getFieldId())) {
                                                mTempFieldIds.add(dateInterval
                                                        .getEnd().getFieldId());
                                            }
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(monitorFieldsVo.getStart())) {
                                    if (!mTempFieldIds.contains(monitorFieldsVo
                                            .getStart())) {
                                        mTempFieldIds.add(monitorFieldsVo
                                                .getStart());
                                    }
                                }
                                if (!TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
                                    if (!mTempFieldIds.contains(monitorFieldsVo
                                            .getEnd())) {
                                        mTempFieldIds.add(monitorFieldsVo.getEnd());
                                    }
                                }
                            }
                        }
                    } else if (monitorFieldsVo.getType().equals("function")) {
                        if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
                            if (monitorFieldsVo.getValue().contains(",")) {
                                String[] ids = monitorFieldsVo.getValue().split(
                                        ",");
                                if (ids != null && ids.length > 0) {
                                    for (int j = 0; j < ids.length; j++) {
                                        String fieldId = ids[j];
                                        if (!TextUtils.isEmpty(fieldId)) {
                                            if (!mTempFieldIds.contains(fieldId)) {
                                                mTempFieldIds.add(fieldId);
                                            }
                                        }
                                    }
                                }
                            } else {
                                String fieldId = monitorFieldsVo.getValue();
                                if (!TextUtils.isEmpty(fieldId)) {
                                    if (!mTempFieldIds.contains(fieldId)) {
                                        mTempFieldIds.add(fieldId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
