package com.zalmevel.teams.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowApealVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.RelateDetailVo;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.WorkflowAppealParam;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWorkflowActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener, View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {
    private String mWorkflowId;
    private String mFormId;

    private CommentFragment commentStreamFragment;
    private LinearLayout filedLayout;

    private WorkflowManage flowManage;
    private boolean isEditWorkflow;
    private boolean isNewTaskMode;

    private FlowRequest mFlowRequest;
    private FormInfo mFormInfo;

    private TextView titleView;
    private FlowSequence mFlowSequence;
    private boolean isQueryEditWorkflowSuccess;
    private ArrayList<Object> mObjects = new ArrayList<Object>();
    private ArrayList<Object> mDataTableObjects = new ArrayList<Object>();
    private boolean hasClickDataTableAddInvoice;
    private FormDataTable mClickFormDataTable;
    private boolean hasClickDataTableScan;
    /**
     * Data index for the next scanned row: one past the highest dataIndex already in
     * formDataDetails, computed in onReturnScanDetail.
     */
    private int mScanDataIndex = 0;
    private FormDataTable mClickScanFormDataTable;
    /**
     * When true, a scan result rebuilds the detail table before the scanned values are pushed into
     * it.
     */
    private boolean isNeedRefreshFormDataTable = true;

    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
    private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
    private Map<String, Object> mObjectMap = new HashMap<String, Object>();
    private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<FormDataTable>();
    /**
     * Compared with the submit label when an approve succeeds, to choose between the request and
     * the approve success message.
     */
    private String mAgreeString = "";

    /**
     * Flow steps keyed by their 1-based position in the last flow sequence received.
     */
    HashMap<Integer, FlowStep> mPathsMap = new HashMap<Integer, FlowStep>();

    private boolean isHasShowSelectDialog;

    /**
     * When this is set, the field it names is skipped during the scan pass so the field that
     * started the lookup keeps its own value.
     */
    private FormCommonRelateVo mDataTableFormCommonRelateVo;

    private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

    private LinearLayout mApplyForLinearlayout;


    // Handles the results of the workflow requests made through flowManage.
    IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {

        @Override
        public void onQueryWorkflowNameEditAble(long callbackId, boolean result) {
            super.onQueryWorkflowNameEditAble(callbackId, result);

            // Results carrying another callback id belong to a different request and are ignored;
            // the same guard appears in most handlers below.
            if (callbackId != getCallbackId()) {
                return;
            }
            // The title can be edited only when the server answers true.
            if (result) {
                titleView.setEnabled(true);
            } else {
                titleView.setEnabled(false);
            }
        }

        @Override
        public void onQueryWorkflowEditAble(long callbackId, boolean editable) {
            super.onQueryWorkflowEditAble(callbackId, editable);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The edit flag is stored before getFormData runs, so the form is built in the right
            // mode.
            isQueryEditWorkflowSuccess = true;
            isEditWorkflow = editable;
            getFormData();
        }

        @Override
        public void onReturnScanNone(long callbackId) {
            super.onReturnScanNone(callbackId);

            if (callbackId != getCallbackId()) {
                return;
            }
            Toast.makeText(mContext, getResources().getString(R.string.scan_detail_none), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReturnScanDetail(long callbackId, FormDataDetail formDataDetail, String tt, FormCommonRelateVo formCommonRelateVo) {
            super.onReturnScanDetail(callbackId, formDataDetail, tt, formCommonRelateVo);

            if (callbackId != getCallbackId()) {
                return;
            }

            // A scan result is used only when the text, the detail and the relate info are all
            // present; otherwise nothing changes.
            if (!TextUtils.isEmpty(tt) && formDataDetail != null && formCommonRelateVo != null) {
                if (hasClickDataTableScan) {
                    // Next row index is the highest existing dataIndex plus one. For example,
                    // indexes 1, 3 and 2 give 4, and an empty list gives 1.
                    mScanDataIndex = 0;
                    if (formDataDetails != null && formDataDetails.size() > 0) {
                        for (int i = 0; i < formDataDetails.size(); i++) {
                            if (formDataDetails.get(i).getDataIndex() > mScanDataIndex) {
                                mScanDataIndex = formDataDetails.get(i).getDataIndex();
                            }
                        }
                    } else {
                        mScanDataIndex = 0;
                    }
                    mScanDataIndex += 1;
                }

                drillingCommonRelateWidget(formCommonRelateVo, tt);
                saveFormDataDatails(formDataDetail.getField().getId(), formDataDetail);
                // Outside a detail-table scan, the value goes straight into the matching relate
                // widget, found by its field id tag.
                if (!hasClickDataTableScan) {
                    View view = filedLayout.findViewWithTag(formDataDetail.getField().getId());
                    if (view != null && view instanceof FormCommonRelateNew) {
                        ((FormCommonRelateNew) view).setDatadetailValues(formDataDetail);
                    }
                }
            }
        }

        @Override
        public void onAcceptAppeal(long callbackId, boolean result) {
            super.onAcceptAppeal(callbackId, result);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (result) {
                if (commentStreamFragment != null) {
                    commentStreamFragment.update();
                }
                // The appeal id is read before the appeal is cleared below, because the state
                // update needs it.
                if (mFlowRequest.getFlowAppeal() != null) {
                    FlowApealVo flowAppeal = new FlowApealVo();
                    flowAppeal.setId(mFlowRequest.getFlowAppeal().getId());
                    flowAppeal.setEdit(true);
                    flowAppeal.setFinishTime(Utility.getDateTimeForAppeal(System.currentTimeMillis()));
                    WorkflowAppealParam param = new WorkflowAppealParam();
                    param.setFlowAppeal(flowAppeal);
                    // The activity closes only after this update succeeds, in
                    // onUpdateAppealStateSuccess.
                    flowManage.updateAppealState(flowManageCallback.getCallbackId(), param);
                }
                mFlowRequest.setFlowAppeal(null);
                Toast.makeText(mContext, getResources().getString(R.string.new_workflow_appeal_accept_success_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUpdateAppealStateSuccess(long callbackId) {
            // This handler has no callback id check and closes the activity for any caller.
            super.onUpdateAppealStateSuccess(callbackId);
            updateWorkflowListBroadcast();
            finish();
        }

        @Override
        public void onRefuseAppeal(long callbackId, boolean result) {
            super.onRefuseAppeal(callbackId, result);
            // Unlike accepting, refusing runs for any callback id and does not close the activity.
            if (result) {
                mFlowRequest.setFlowAppeal(null);
                if (commentStreamFragment != null) {
                    commentStreamFragment.update();
                }
                Toast.makeText(mContext, getResources().getString(R.string.new_workflow_appeal_refuse_success_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAppealStatus(long callbackId, boolean status) {
            super.onAppealStatus(callbackId, status);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (status) {
                if (commentStreamFragment != null) {
                    commentStreamFragment.update();
                }
                Toast.makeText(mContext, getResources().getString(R.string.new_workflow_appeal_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWorkflowInstructionFaile(long callbackId, String errorMsg, int flag) {
            if (callbackId != getCallbackId()) {
                return;
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWorkflowInstructionSuccess(long callbackId) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.workflow_instructions_success), Toast.LENGTH_SHORT).show();
            // The instruction flag is cleared before the menu is rebuilt, so the new menu reflects
            // it.
            if (mFlowRequest != null && mFlowRequest.getFlowOperateAccess() != null) {
                mFlowRequest.getFlowOperateAccess().setInstruction(false);
                initBottomMenu();
                updateWorkflowListBroadcast();
            }

            if (commentStreamFragment != null) {
                commentStreamFragment.update();
            }
        }

        @Override
        public void onWorkflowCCFaile(long callbackId, String errorMsg, int flag) {
            super.onWorkflowCCFaile(callbackId, errorMsg, flag);
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWorkflowCCSuccess(long callbackId) {
            super.onWorkflowCCSuccess(callbackId);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.workflow_cc_success), Toast.LENGTH_SHORT).show();

            if (commentStreamFragment != null) {
                commentStreamFragment.update();
            }
        }

        @Override
        public void onReturnQueryRelateFieldResult(long callbackId, QueryRelateResultVo queryRelateResultVo) {
            super.onReturnQueryRelateFieldResult(callbackId, queryRelateResultVo);
            if (callbackId != getCallbackId()) {
                return;
            }
            boolean flag = false;
            // Relate values for the main form are gathered first; they are saved last, after the
            // detail tables have claimed their fields.
            ArrayList relateDetail = WidgetUtils.getRelateFieldDataDetail(mObjects, filedLayout, queryRelateResultVo);

            // Add-invoice pass: fills every table field with a component key from the relate
            // result, except the e-invoice field itself.
            if (hasClickDataTableAddInvoice && mDataTableObjects.size() > 0) {
                for (int i = 0; i < mDataTableObjects.size(); i++) {
                    Object object = mDataTableObjects.get(i);
                    if (object instanceof FormBaseEntity) {
                        FormBaseEntity formBaseEntity = (FormBaseEntity) object;
                        if (TextUtils.isEmpty(formBaseEntity.getComponentKey())) {
                            continue;
                        }
                        if (formBaseEntity.getComponentKey().equals(ComponentKeyEnum.EinvoiceComponent.name())) {
                            continue;
                        }
                        FormDataDetail saveFormDataDetail = WidgetUtils.getFormDataDetailVarRelate(
                                formBaseEntity,
                                queryRelateResultVo,
                                formBaseEntity.getFieldId(),
                                mContext);
                        if (saveFormDataDetail != null) {
                            saveFormDataDatails(formBaseEntity.getFieldId(), saveFormDataDetail);
                        }
                    }
                }
            }

            // Scan pass: fills table fields from the relate result, except the field that started
            // the lookup.
            if (hasClickDataTableScan && mDataTableObjects.size() > 0) {
                for (int i = 0; i < mDataTableObjects.size(); i++) {
                    Object object = mDataTableObjects.get(i);
                    if (object instanceof FormBaseEntity) {
                        FormBaseEntity formBaseEntity = (FormBaseEntity) object;
                        if (TextUtils.isEmpty(formBaseEntity.getComponentKey())) {
                            continue;
                        }
                        if (mDataTableFormCommonRelateVo != null
                                && !TextUtils.isEmpty(formBaseEntity.getFieldId())
                                && !TextUtils.isEmpty(mDataTableFormCommonRelateVo.getFieldId())
                                && mDataTableFormCommonRelateVo.getFieldId().equals(formBaseEntity.getFieldId())) {
                            continue;
                        }
                        FormDataDetail saveFormDataDetail = WidgetUtils.getFormDataDetailVarRelate(
                                formBaseEntity,
                                queryRelateResultVo,
                                formBaseEntity.getFieldId(),
                                mContext);
                        if (saveFormDataDetail != null) {
                            // A detail without a field or options gets a field carrying only the
                            // id and an empty options list, so the saved entry always has both.
                            if (saveFormDataDetail.getField() == null) {
                                FormField field = new FormField();
                                field.setId(formBaseEntity.getFieldId());
                                saveFormDataDetail.setField(field);
                            }
                            if (saveFormDataDetail.getDataOptions() == null) {
                                saveFormDataDetail.setDataOptions(new ArrayList<>());
                            }
                            saveFormDataDatails(formBaseEntity.getFieldId(), saveFormDataDetail);
                        }
                    }
                }
            }

            // The click flags are reset after one use, so a later relate result does not write
            // into this table again.
            if (hasClickDataTableAddInvoice) {
                if (mClickFormDataTable != null) {
                    mClickFormDataTable.setFormViewsData(formDataDetails);
                }
                hasClickDataTableAddInvoice = false;
            }

            if (hasClickDataTableScan) {
                if (isNeedRefreshFormDataTable) {
                    refreshFormDataTable(true);
                }
                if (mClickScanFormDataTable != null) {
                    mClickScanFormDataTable.setFormViewsData(formDataDetails);
                }
                hasClickDataTableScan = false;
            }

            // Both temporary lists must be non-empty; each mapped detail is saved by field id in
            // formDataDetails, the field store and dataDetailMap.
            if (Constants.mTempRelateFields != null && Constants.mTempRelateFields.size() > 0 &&
                    Constants.mTempWorkflowObjects != null && Constants.mTempWorkflowObjects.size() > 0) {
                ArrayList<FormDataDetail> newFormDataDetails = WidgetUtils.getFormDataDetailByRelateResult(Constants.mTempWorkflowObjects, queryRelateResultVo);
                if (newFormDataDetails != null && newFormDataDetails.size() > 0) {
                    for (int i = 0; i < newFormDataDetails.size(); i++) {
                        if (newFormDataDetails.get(i) != null) {
                            if (newFormDataDetails.get(i) != null && newFormDataDetails.get(i).getField() != null && !TextUtils.isEmpty(newFormDataDetails.get(i).getField().getId())) {
                                saveFormDataDatails(newFormDataDetails.get(i).getField().getId(), newFormDataDetails.get(i));
                                SaveFormField(newFormDataDetails.get(i));

                                dataDetailMap.put(newFormDataDetails.get(i).getField().getId(), newFormDataDetails.get(i));
                                flag = true;
                            }
                        }
                    }
                }
            }


            // Field ids already filled through the detail tables; they are skipped below.
            List<String> fieldList = new ArrayList<String>();
            if (mRelateTableViews != null && mRelateTableViews.size() > 0) {
                for (int i = 0; i < mRelateTableViews.size(); i++) {
                    FormDataTable dataTable = mRelateTableViews.get(i);
                    if (dataTable == null) {
                        continue;
                    }
                    DataTable table = dataTable.getDataTable();
                    // A table is assumed non-null here; only tables with a relate definition add
                    // their source ids to fieldList.
                    if (table.getRelateDataTable() != null && table.getRelateDataTable().getRelateDetails() != null) {
                        RelateDataTableVo relateDataTableVoCurrent = table.getRelateDataTable();
                        if (queryRelateResultVo.getRelateDataTables() != null && queryRelateResultVo.getRelateDataTables().size() > 0) {
                            // Only the first relate table in the result is compared. A table is
                            // skipped when both relate ids are present and differ; a missing id on
                            // either side lets it through.
                            RelateDataTableVo relateDataTableVoNow = queryRelateResultVo.getRelateDataTables().get(0);
                            if (relateDataTableVoNow != null &&
                                    !TextUtils.isEmpty(relateDataTableVoNow.getRelateId()) &&
                                    !TextUtils.isEmpty(relateDataTableVoCurrent.getRelateId()) &&
                                    !relateDataTableVoCurrent.getRelateId().equals(relateDataTableVoNow.getRelateId())) {
                                continue;
                            }
                        }

                        for (int m = 0; m < table.getRelateDataTable().getRelateDetails().size(); m++) {
                            RelateDetailVo relateDetailVo = table.getRelateDataTable().getRelateDetails().get(m);
                            if (relateDetailVo != null && !TextUtils.isEmpty(relateDetailVo.getSourceId())) {
                                fieldList.add(relateDetailVo.getSourceId());
                            }
                        }
                    }


                    // Rows drilled from the relate result are saved per field and their ids added
                    // to fieldList, so the main form pass below does not overwrite them.
                    ArrayList<FormDataDetail> listFormDataDetails = Utility.getDetailListByDrilling(dataTable, table, queryRelateResultVo, mObjectMap);
                    if (listFormDataDetails != null && listFormDataDetails.size() > 0) {
                        for (int m = 0; m < listFormDataDetails.size(); m++) {
                            if (listFormDataDetails.get(m) == null || listFormDataDetails.get(m).getField() == null || TextUtils.isEmpty(listFormDataDetails.get(m).getField().getId())) {
                                continue;
                            }
                            saveFormDataDatails(listFormDataDetails.get(m).getField().getId(), listFormDataDetails.get(m));
                            fieldList.add(listFormDataDetails.get(m).getField().getId());
                        }
                        dataTable.setFormViewsData(listFormDataDetails);
                    }
                    dataTable.setFormViewsData(listFormDataDetails);
                }
            }


            // This pass must come after the table loop, since it depends on the ids gathered in
            // fieldList.
            if (relateDetail != null && relateDetail.size() > 0) {
                for (int i = 0; i < relateDetail.size(); i++) {
                    if (relateDetail.get(i) == null || ((QueryRelateDealWithVo) relateDetail.get(i)).getFormDataDetail() == null) {
                        continue;
                    }
                    FormField formField = ((QueryRelateDealWithVo) relateDetail.get(i)).getFormDataDetail().getField();
                    if (formField == null || TextUtils.isEmpty(formField.getId())) {
                        continue;
                    }
                    if (fieldList.contains(formField.getId())) {
                        continue;
                    }
                    saveFormDataDatails(((QueryRelateDealWithVo) relateDetail.get(i)).getFieldId(), ((QueryRelateDealWithVo) relateDetail.get(i)).getFormDataDetail());
                    SaveFormField(((QueryRelateDealWithVo) relateDetail.get(i)).getFormDataDetail());
                    dataDetailMap.put(((QueryRelateDealWithVo) relateDetail.get(i)).getFieldId(), ((QueryRelateDealWithVo) relateDetail.get(i)).getFormDataDetail());
                }
                // The flag is set whenever relateDetail is non-empty, even if every entry was
                // skipped.
                flag = true;
            }

            // Operator values are refreshed only once, after all passes have saved their details.
            if (flag) {
                refreshOperatorValueNew(true);
            }

        }


        @Override
        public void onReturnQueryFlowSequence(long callbackId, FlowSequence result, String flowId) {
            super.onReturnQueryFlowSequence(callbackId, result, flowId);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The sequence is stored even when it is null; the step map is filled only for a
            // non-null result.
            mFlowSequence = result;

            if (result != null) {
                int mNum = 0;
                List<FlowStep> mFlowSteps = result.getFlowSteps();
                // Positions start at 1 in step order. For example, three steps give keys 1, 2 and
                // 3. The map is not cleared first, so each result overwrites keys by position.
                for (FlowStep flowStep : mFlowSteps) {
                    mNum++;
                    mPathsMap.put(mNum, flowStep);
                }
            }
        }

        @Override
        public void onGetWorkflowSuccess(String workflowId, FlowRequest flowRequest, long callbackId) {
            super.onGetWorkflowSuccess(workflowId, flowRequest, callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Needs a non-null mWorkflowId; a response for another workflow is ignored.
            if (!mWorkflowId.equals(workflowId)) {
                return;
            }
            if (flowRequest != null) {
                mFlowRequest = flowRequest;
                // The current-step dialog is shown only while isHasShowSelectDialog is false;
                // permissions are queried on every response.
                if (!isHasShowSelectDialog) {
                    showSelectCurrentStepDialog(flowRequest);
                }
                queryWorkflowPermission();
            }
        }

        @Override
        public void onWorkflowApproveSuccess(long callbackId) {
            super.onWorkflowApproveSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The submit label picks the request message; any other action gets the approve
            // message.
            if (!TextUtils.isEmpty(mAgreeString) && mAgreeString.equals(getString(R.string.flow_submit))) {
                showMessage(getString(R.string.message_flow_request_ok));
            } else {
                showMessage(getString(R.string.message_flow_approve_ok));
            }
            updateWorkflowListBroadcast();
            finish();
        }

        @Override
        public void onWorkflowReturnedSuccess(String id,
                                              FlowRequest flowRequest) {
            super.onWorkflowReturnedSuccess(id, flowRequest);
            // Return, save and submit results have no callback id and are matched by workflow id
            // only.
            if (!mWorkflowId.equals(id)) {
                return;
            }
            if (flowRequest != null) {
                mFlowRequest = flowRequest;
            }

            showMessage(getString(R.string.message_flow_reject_ok));
            initBottomMenu();

            finish();
        }

        @Override
        public void onDeleteWorkflowSuccess(String workflowId) {
            super.onDeleteWorkflowSuccess(workflowId);
            Toast.makeText(mContext, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            updateWorkflowListBroadcast();
            finish();
        }

        @Override
        public void onWorkflowSaveSuccess(String id, FlowRequest flowRequest) {
            super.onWorkflowSaveSuccess(id, flowRequest);
            if (!mWorkflowId.equals(id)) {
                return;
            }
            if (flowRequest != null) {
                mFlowRequest = flowRequest;
            }

            showMessage(getString(R.string.message_flow_request_ok));
            // After a save the screen switches to detail mode. It closes only when the saved
            // request has no form or its form id is empty.
            changeToDetailMode();

            if (mFlowRequest.getFormInfo() == null || TextUtils.isEmpty(mFlowRequest.getFormInfo().getId())) {
                finish();
            }
        }

        @Override
        public void onWorkflowSubmitSuccess(String id, FlowRequest flowRequest) {
            super.onWorkflowSubmitSuccess(id, flowRequest);
            if (!mWorkflowId.equals(id)) {
                return;
            }
            if (flowRequest != null) {
                mFlowRequest = flowRequest;
            }

            showMessage(getString(R.string.message_flow_request_ok));
            updateWorkflowList();

            initBottomMenu();
            finish();
        }

        @Override
        public void onGetFormInfoSuccess(String id, FormInfo formInfo, ArrayList<FieldInfo> fieldInfos) {
            super.onGetFormInfoSuccess(id, formInfo, fieldInfos);
            // Matched by form id; needs a non-null mFormId.
            if (!mFormId.equals(id)) {
                return;
            }
            mFormInfo = formInfo;
            // In new-task mode mFlowRequest must already exist; the request takes its name from
            // the form description, then default values are filled in.
            if (isNewTaskMode) {
                mFlowRequest.setFormInfo(formInfo);
                mFlowRequest.setName(formInfo.getDescription());
                setMapDefaultValue();

            } else if (mFlowRequest != null) {
                initBottomMenu();
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Runs after each request ends, whatever the outcome, so the progress dialog and
            // pull-to-refresh indicator always stop.
            showProgressDialog(false);

            if (commentStreamFragment != null) {
                commentStreamFragment.setPullRefreshLayoutRefreshing(false);
            }
        }

        @Override
        public void onWorkflowAddStepSuccess(long callbackId) {
            super.onWorkflowAddStepSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            showMessage(getString(R.string.message_flow_addstep));
            updateWorkflowListBroadcast();

            finish();
        }

        @Override
        public void onApiPermissionError(String id, ActionMessage actionMessage) {
            super.onApiPermissionError(id, actionMessage);
            if (mWorkflowId.equals(id)) {
                // Only codes 102 and 900 show the message and hide the comment stream; other codes
                // are ignored here.
                if (actionMessage.getCode() == 102 || actionMessage.getCode() == 900) {
                    showActionMessage(actionMessage);
                    commentStreamFragment.hideView();
                }
            }
        }

        @Override
        public void onCanReturnBackWorkFlow(boolean canReturnBack) {
            super.onCanReturnBackWorkFlow(canReturnBack);
        }

        @Override
        public void onReturnBackWorkFlowSuccess() {
            super.onReturnBackWorkFlowSuccess();
            Toast.makeText(NewWorkflowActivity.this, getString(R.string.work_flow_return_back_success), Toast.LENGTH_SHORT).show();
            updateWorkflowListBroadcast();
            NewWorkflowActivity.this.finish();
        }

        @Override
        public void onReturnBackWorkFlowFaile() {
            super.onReturnBackWorkFlowFaile();
            Toast.makeText(NewWorkflowActivity.this, getString(R.string.work_flow_return_back_faile), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReSubmitWorkflowFaile(long callbackId) {
            super.onReSubmitWorkflowFaile(callbackId);
            if (callbackId != flowManageCallback.getCallbackId()) {
                return;
            }
        }

        @Override
        public void onReSubmitWorkflowSuccess(long callbackId) {
            super.onReSubmitWorkflowSuccess(callbackId);
            if (callbackId != flowManageCallback.getCallbackId()) {
                return;
            }
            Toast.makeText(NewWorkflowActivity.this, getString(R.string.message_flow_request_ok), Toast.LENGTH_SHORT).show();
            // The workflow is reloaded only when an id is known; the comment stream and list are
            // updated either way.
            if (!TextUtils.isEmpty(mWorkflowId)) {
                getServerData();
            }
            if (commentStreamFragment != null) {
                commentStreamFragment.update();
            }
            updateWorkflowListBroadcast();
        }

        @Override
        public void onQueryShowWorkflowRecord(long callbackId, boolean show) {
            super.onQueryShowWorkflowRecord(callbackId, show);
            if (callbackId != flowManageCallback.getCallbackId()) {
                return;
            }
            // The apply-for section is shown or hidden to match the server answer.
            if (show) {
                mApplyForLinearlayout.setVisibility(View.VISIBLE);
            } else {
                mApplyForLinearlayout.setVisibility(View.GONE);
            }
        }
    };


}
