package com.zalmevel.teams.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RelateFields;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives results from form widgets through IFormViewsDataResultListener and keeps per-field
 * data, relate-field rules and pending uploads for this screen.
 */
public class FormDataTableDetailActivity extends BaseActivity implements IFormViewsDataResultListener {

    private Flowform mFlowform;
    private FormManage formManage;
    private WorkflowManage workflowManage;
    private ArrayList<Relevance> mSelectedRelevanceList;
    private FormCommonRelateVo mTempFormCommonRelateVo;
    private String mTempFormFileFieldId;
    /**
     * Cached form data details, keyed by field id.
     */
    private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
    private ArrayList<Object> objects;
    private LinearLayout filedLayout;
    /**
     * Relate-field rules. Each query sends only the rules whose field id matches the widget being
     * drilled.
     */
    private ArrayList<RelateFields> relateFieldList = new ArrayList<>();
    /**
     * Files picked so far, queued for upload.
     */
    private ArrayList<UploadFile> uploadPath = new ArrayList<>();
    /**
     * Maps each picked local path to the field id it was chosen for.
     */
    private Map<String, String> pathfeildMap = new HashMap<>();
    //已经添加未刷新的列表
    private ArrayList<String>mNotCalculateListId = new ArrayList<>();
    /**
     * 刷新关联字段的选项值
     */
    private void refreshFromAdd() {
        // The selection is copied so a null mSelectedRelevanceList acts as empty. With no
        // selection, the method does nothing.
        ArrayList<Relevance> selectedRelevanceList = new ArrayList<Relevance>();
        if (mSelectedRelevanceList != null) {
            selectedRelevanceList.addAll(mSelectedRelevanceList);
        }

        if (selectedRelevanceList.size() > 0) {
            FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(mTempFormCommonRelateVo.getFieldId());
            FormCommonRelateNew relateTag = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
            boolean isUnique = relateTag.isUnique();
            // A unique relate field that already holds options is cleared first. With exactly one
            // selection, its options are replaced outright. With more than one, control falls
            // through to the merge below.
            if (isUnique && relateTag.getFormDataOptionList() != null && relateTag.getFormDataOptionList().size() > 0) {
                relateTag.setDatadetailValues(null);
                if (selectedRelevanceList.size() == 1) {
                    //给先前的formdetail表压入数据
                    ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
                    FormDataOption option = new FormDataOption();
                    option.setOptionId(selectedRelevanceList.get(0).getTargetId());
                    option.setId(selectedRelevanceList.get(0).getTargetId());
                    option.setContent(selectedRelevanceList.get(0).getTargetName());
                    if (selectedRelevanceList.get(0).getTargetModule() != null) {
                        // For data-source targets, the option type is the source module name;
                        // otherwise it is the module's enum name. A null target module leaves the
                        // type unset.
                        if (selectedRelevanceList.get(0).getTargetModule() == Module.dataSource) {
                            option.setType(selectedRelevanceList.get(0).getSourceModuleName());
                        } else {
                            option.setType(selectedRelevanceList.get(0).getTargetModule().name());
                        }
                    }
                    options.add(option);
                    formDataDetail.setDataOptions(options);
                    saveFormDataDatails(mTempFormCommonRelateVo.getFieldId(), formDataDetail);
                    relateTag.setDatadetailValues(formDataDetail);
                    return;
                }
            }

            // The merge path is used only when the field already has a detail bound to a field
            // definition. Otherwise, a new detail is built from the selection.
            if (formDataDetail != null && formDataDetail.getField() != null) {
                FormCommonRelateNew relate = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo
                        .getFieldId());
                ArrayList<FormDataOption> dataOptions = formDataDetail.getDataOptions();
                if (dataOptions == null) {
                    // A missing option list starts empty, so the else branch below adds every
                    // selected item.
                    dataOptions = new ArrayList<FormDataOption>();
                }
                for (int i = 0; i < selectedRelevanceList.size(); i++) {
                    boolean sameFlag = false;
                    Relevance relevance = selectedRelevanceList.get(i);
                    if (dataOptions != null && dataOptions.size() > 0) {
                        for (int j = 0; j < dataOptions.size(); j++) {
                            // Options already present and options added earlier in this loop are
                            // both checked, so repeated ids in the selection collapse into one.
                            // For example, existing [A, B] and a selection of [B, C, C] give [A,
                            // B, C], in their original order.
                            if (dataOptions.get(j).getOptionId().equals(relevance.getTargetId())) {
                                sameFlag = true;
                            }
                        }
                        if (!sameFlag) {
                            FormDataOption option = new FormDataOption();
                            option.setOptionId(selectedRelevanceList.get(i).getTargetId());
                            option.setId(selectedRelevanceList.get(i).getTargetId());
                            option.setContent(selectedRelevanceList.get(i).getTargetName());
                            if (selectedRelevanceList.get(i).getTargetModule() != null) {
                                if (selectedRelevanceList.get(i).getTargetModule() == Module.dataSource) {
                                    option.setType(selectedRelevanceList.get(i).getSourceModuleName());
                                } else {
                                    option.setType(selectedRelevanceList.get(i).getTargetModule().name());
                                }
                            }
                            dataOptions.add(option);
                        }
                    } else {
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(selectedRelevanceList.get(i).getTargetId());
                        option.setId(selectedRelevanceList.get(i).getTargetId());
                        option.setContent(selectedRelevanceList.get(i).getTargetName());
                        if (selectedRelevanceList.get(i).getTargetModule() != null) {
                            if (selectedRelevanceList.get(i).getTargetModule() == Module.dataSource) {
                                option.setType(selectedRelevanceList.get(i).getSourceModuleName());
                            } else {
                                option.setType(selectedRelevanceList.get(i).getTargetModule().name());
                            }
                        }
                        dataOptions.add(option);
                    }
                }
                formDataDetail.setDataOptions(dataOptions);
                // The view is updated before saving, so it shows the merged options.
                relate.setDatadetailValues(formDataDetail);
                // 保存数据
                saveFormDataDatails(mTempFormCommonRelateVo.getFieldId(), formDataDetail);
            } else {
                FormDataDetail dataDetail = getFormDataDetailFromRelevance(mTempFormCommonRelateVo.getFieldId(),
                        selectedRelevanceList);

                // Entries whose field id matches the new detail are removed before it is appended.
                // When the list is null, the detail is not added to it but is still saved and
                // shown.
                if (mFlowform.getFormDataDetails() != null) {
                    for (int i = 0; i < mFlowform.getFormDataDetails().size(); i++) {
                        FormDataDetail detail = (FormDataDetail) mFlowform.getFormDataDetails().get(i);
                        if (detail.getField() != null && dataDetail.getField() != null
                                && detail.getField().getId().equals(dataDetail.getField().getId())) {
                            mFlowform.getFormDataDetails().remove(detail);
                        }
                    }
                    mFlowform.getFormDataDetails().add(dataDetail);
                }
                saveFormDataDatails(mTempFormCommonRelateVo.getFieldId(), dataDetail);
                FormCommonRelateNew relate = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo
                        .getFieldId());
                relate.setDatadetailValues(dataDetail);
            }
        }
    }

    /**
     * Clears the values of fields that depend on fieldId. An empty id does nothing.
     */
    private void clearDrillingData(String fieldId) {
        if (!TextUtils.isEmpty(fieldId)) {
            QueryRelateResultVo resultVo = new QueryRelateResultVo();
            resultVo.setFieldId(fieldId);
            // An empty detail list makes WidgetUtils return the dependent fields with their values
            // reset. Each one is then saved, written to the form and cached.
            resultVo.setDataDetailList(new ArrayList<>());
            ArrayList<QueryRelateDealWithVo> relateDealWithVos = WidgetUtils.getRelateFieldDataDetail(objects,
                    filedLayout, resultVo);
            if (relateDealWithVos != null && relateDealWithVos.size() > 0) {
                for (int i = 0; i < relateDealWithVos.size(); i++)// 刷新数据
                {
                    saveFormDataDatails(relateDealWithVos.get(i).getFieldId(), relateDealWithVos.get(i)
                            .getFormDataDetail());
                    SaveFormField(relateDealWithVos.get(i).getFormDataDetail());
                    dataDetailMap.put(relateDealWithVos.get(i).getFieldId(), relateDealWithVos.get(i)
                            .getFormDataDetail());
                }
                // Pending ids are dropped only after every returned field is stored, then values
                // are recalculated. If nothing comes back, no recalculation runs.
                mNotCalculateListId.clear();
                refreshOperatorValueNew();
            }
        }
    }

    private void drillingInvoiceWidgetData(FormInvoiceVo vo, String dataId) {
        // Nothing is queried when dataId is empty.
        if (!TextUtils.isEmpty(dataId)) {
            QueryRelateEntityParam entityParam = new QueryRelateEntityParam();
            // With a null vo, a parameter with no type, fields or data id is still sent.
            if (vo != null) {
                if (!TextUtils.isEmpty(vo.getComponentKey())) {
                    // "einvoice" is set only for EinvoiceComponent. Any other key leaves the
                    // entity type unset.
                    if (vo.getComponentKey().equals(ComponentKeyEnum.EinvoiceComponent.name())) {
                        entityParam.setEntityType("einvoice");
                    }
                }
                ArrayList<RelateFields> relateFieldsList = new ArrayList<RelateFields>();
                if (relateFieldList.size() > 0) {
                    for (int i = 0; i < relateFieldList.size(); i++) {
                        RelateFields relateFields = relateFieldList.get(i);
                        // Only relate fields bound to this widget's field id are sent. Entries
                        // with empty ids never match.
                        if (!TextUtils.isEmpty(vo.getFieldId()) && !TextUtils.isEmpty(relateFields.getFieldId())
                                && vo.getFieldId().equals(relateFields.getFieldId())) {
                            relateFieldsList.add(relateFields);
                        }
                    }
                }
                entityParam.setRelateFields(relateFieldsList);
                entityParam.setDataId(dataId);
            }
            // The result arrives through flowManageCallback.
            workflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), entityParam);
        }
    }

    /**
     * 根据不同的组件key，作出不同的处理
     */
    private void drillingCommonRelateWidget(FormCommonRelateVo relate, String dataId) {
        if (!TextUtils.isEmpty(dataId)) {
            QueryRelateEntityParam entityParam = new QueryRelateEntityParam();
            // With a null relate, an empty parameter is still queried.
            if (relate != null) {
                // A component key not listed below leaves the entity type unset, and the query is
                // sent anyway.
                if (!TextUtils.isEmpty(relate.getComponentKey())) {
                    if (relate.getComponentKey().equals(ComponentKeyEnum.Task.name()))// 任务
                    {
                        entityParam.setEntityType("task");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.Mainline.name()))// 里程碑
                    {
                        entityParam.setEntityType("mainline");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.Workflow.name()))// 流程
                    {
                        entityParam.setEntityType("workflow");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.CustomerComponent.name()))// 客户
                    {
                        entityParam.setEntityType("customer");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.Document.name()))// 文档

                    {
                        entityParam.setEntityType("document");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.FormComponent.name()))// 表单
                    {
                        entityParam.setEntityType("form");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.ContactComponent.name()))// 联系人
                    {
                        entityParam.setEntityType("contact");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.ContractComponent.name()))// 合同
                    {
                        entityParam.setEntityType("contract");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.ChanceComponent.name()))// 销售机会
                    {
                        entityParam.setEntityType("saleChance");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.ProductionComponent.name()))// 产品
                    {
                        entityParam.setEntityType("production");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.DataSource.name()))// 关联数据源
                    {
                        entityParam.setEntityType("vacation");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.EinvoiceComponent.name()))// 电子发票
                    {
                        entityParam.setEntityType("invoice");
                    } else if (relate.getComponentKey().equals(ComponentKeyEnum.OrderComponent.name()))// 订单
                    {
                        entityParam.setEntityType("orderform");
                    }
                }
                ArrayList<RelateFields> relateFieldsList = new ArrayList<>();
                if (relateFieldList.size() > 0) {
                    for (int i = 0; i < relateFieldList.size(); i++) {
                        RelateFields relateFields = relateFieldList.get(i);
                        if (!TextUtils.isEmpty(relate.getFieldId()) && !TextUtils.isEmpty(relateFields.getFieldId())
                                && relate.getFieldId().equals(relateFields.getFieldId())) {
                            relateFieldsList.add(relateFields);
                        }
                    }
                }
                entityParam.setRelateFields(relateFieldsList);
                entityParam.setDataId(dataId);
            }
            // The result arrives through flowManageCallback.
            workflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), entityParam);
        }
    }

    private void drillingEmployeeWigetData(String dataId, FormEmployeeSelectNew formEmployeeSelect) {
        // Unlike the other drilling methods, this one does not check dataId for emptiness.
        // formEmployeeSelect must not be null.
        QueryRelateEntityParam entityParam = new QueryRelateEntityParam();
        entityParam.setEntityType("employee");
        ArrayList<RelateFields> relateFieldsList = new ArrayList<>();
        if (relateFieldList.size() > 0) {
            for (int i = 0; i < relateFieldList.size(); i++) {
                RelateFields relateFields = relateFieldList.get(i);
                if (!TextUtils.isEmpty(formEmployeeSelect.getFieldId()) && !TextUtils.isEmpty(relateFields.getFieldId())
                        && formEmployeeSelect.getFieldId().equals(relateFields.getFieldId())) {
                    relateFieldsList.add(relateFields);
                }
            }
        }
        entityParam.setRelateFields(relateFieldsList);
        entityParam.setDataId(dataId);
        workflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), entityParam);
    }

    /**
     * 选择图片或附件后
     */
    private void selectFileResult(Intent data) {
        if (data != null) {
            ArrayList<UploadFile> uploadFiles = new ArrayList<UploadFile>();
            // Paths come from EXTRA_SELECTED_PATH, falling back to EXTRA_IAMGE_URIS. A missing
            // field id falls back to mTempFormFileFieldId.
            ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_SELECTED_PATH");
            String fieldId = data.getStringExtra("EXTRA_FORMFIELDID");
            if (paths == null) {
                paths = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
            }
            if (TextUtils.isEmpty(fieldId)) {
                fieldId = mTempFormFileFieldId;
            }
            if (paths != null && paths.size() > 0) {
                FormfileNewView view = (FormfileNewView) filedLayout.findViewWithTag(fieldId);
                ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
                for (String path : paths) {
                    // Each path is mapped to its field before the single-file check, so entries
                    // stay even when the selection is rejected.
                    pathfeildMap.put(path, fieldId);
                    FormDataOption option = new FormDataOption();
                    File file = new File(path);
                    String filename = file.getName();
                    // The extension check ignores case, so "IMG.JPG" becomes "image" while
                    // "scan.gif" or "doc.pdf" becomes "file".
                    if (filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(".png")
                            || filename.toLowerCase().endsWith(".jpeg")) {
                        option.setType("image");
                    } else {
                        option.setType("file");
                    }
                    // The option and its UploadFile share one generated id, which links the shown
                    // item to the local file being uploaded.
                    option.setId(String.valueOf(FormManage.generateID()));
                    option.setContent(file.getName());

                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setName(file.getName());
                    uploadFile.setId(option.getId());
                    uploadFile.setPath(path);
                    options.add(option);
                    uploadFiles.add(uploadFile);
                }

                // If no view carries this field tag, nothing is shown, but the upload below still
                // runs.
                if (view != null) {
                    if (!view.isSingle()) {
                        view.addFileItems(options);
                    } else {
                        // A single-file view rejects a multi-file selection as a whole. Nothing is
                        // shown or uploaded, and uploadPath is left unchanged.
                        if (options.size() > 1) {
                            Toast.makeText(FormDataTableDetailActivity.this,
                                    getString(R.string.work_flow_single_file_remind), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            view.addFileItems(options);
                        }
                    }
                }

                if (paths != null && paths.size() > 0) {
                    // Every selected file is queued in uploadPath, but only the first path and its
                    // id are passed to uploadFormFile here.
                    uploadPath.addAll(uploadFiles);
                    Formservice formservice = new Formservice();
                    formservice.setLocaPath(paths.get(0));
                    formservice.setFieldId(fieldId);
                    formservice.setLocaId(uploadFiles.get(0).getId());
                    // Upload progress and results arrive through formManageCallback.
                    formManage.uploadFormFile(formservice, formManageCallback.getCallbackId());
                }
            }

        }
    }

}
