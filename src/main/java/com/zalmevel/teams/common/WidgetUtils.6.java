package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;

/**
 * Static helpers for form widgets: finishing signature uploads, turning invoices into form data,
 * opening the common select screen for relations, previewing workflow images, and mapping a relate
 * query result onto form fields. The one instance member is the pop-window callback.
 */
public class WidgetUtils {

    /**
     * Sets the option content to the signature file name. The name is built only when the employee
     * has a username. Otherwise the content is left as it was. The context parameter is not read.
     */
    public static void dealWithSignatureFormDataOption(FormDataOption formDataOption, Context context,
            SignatureImageVo signatureImageVo, EmployeeInfo employeeInfo) {
        // signatureImageVo is dereferenced only inside this branch, so it must be non-null
        // whenever a username is present.
        if (employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getUsername())) {
            formDataOption.setContent(Utility.getSignatureDateDisplay(System
                    .currentTimeMillis())
                    + "_"
                    + employeeInfo.getUsername()
                    + "*"
                    + signatureImageVo.getFileId()
                    + ".png");
        }
    }

    /**
     * Called after a signature image upload succeeds. The dialog is dismissed and the toast shown
     * before any null check, so the user gets feedback even when nothing is written. When both
     * mFormSignature and formSignatureVo are non-null, formService must be non-null too.
     */
    public static void dealWithFormSignatureUploadSuccess(Context context,
            FormSignatureNew mFormSignature, FormSignatureVo formSignatureVo, Formservice formService) {
        Utility.dismissDialog();
        Toast.makeText(context,
                context.getResources().getString(R.string.electronic_signature_manage_upload_success),
                Toast.LENGTH_SHORT).show();
        if (mFormSignature != null && formSignatureVo != null) {

            FormDataDetail formDataDetail = new FormDataDetail();
            FormField formField = new FormField();
            formField.setId(formSignatureVo.getFieldId());
            formDataDetail.setField(formField);
            ArrayList<FormDataOption> formDataOptionList = new ArrayList<FormDataOption>();
            FormDataOption formDataOption = new FormDataOption();
            // Fallback content used when there is no logged-in user id, the user cannot be loaded,
            // or the user has no username. For example, target id "abc" gives "abc.png".
            formDataOption.setContent(formService.getTragetId() + ".png");
            String loginUid = SharedPreferencesUtil.getLoginUserId(context);
            if (!TextUtils.isEmpty(loginUid)) {
                EmployeeInfo employeeInfo = EmployeeManage.getInstance(context).loadUser(loginUid);
                if (employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getUsername())) {
                    // Same layout as dealWithSignatureFormDataOption: signature date display, "_",
                    // username, "*", target id, ".png". For example, username "li" and target id
                    // "abc" give "<date>_li*abc.png".
                    formDataOption.setContent(Utility.getSignatureDateDisplay(System
                            .currentTimeMillis())
                            + "_"
                            + employeeInfo.getUsername()
                            + "*"
                            + formService.getTragetId()
                            + ".png");
                }
            }
            // The target id is used both as the option id and inside the content name. The local
            // id goes into the option's own id.
            formDataOption.setOptionId(formService.getTragetId());
            formDataOption.setId(formService.getLocaId());
            formDataOption.setType("imageFile");
            formDataOptionList.add(formDataOption);
            formDataDetail.setDataOptions(formDataOptionList);
            // The detail is handed over only once its single option is complete, replacing the
            // widget's edit values.
            mFormSignature.setEditValues(formDataDetail);
        }
    }

    /**
     * Upload failure: the dialog is dismissed and a toast is shown. No form value is touched.
     */
    public static void dealWithFormSignatureUploadFaile(Context context) {
        Utility.dismissDialog();
        Toast.makeText(
                context,
                context.getResources()
                        .getString(R.string.form_signature_upload_faile), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Wraps invoices as "einvoice" options on a field with id TagId. A null or empty list still
     * returns a detail, with an empty (not null) option list. Null entries are skipped, and the
     * remaining invoices keep their order.
     */
    public static FormDataDetail getFormDetailByInvoiceList(String TagId, ArrayList<InvoiceVo> list) {
        FormDataDetail reFormDataDetail = new FormDataDetail();
        FormField formInvoiceField = new FormField();
        formInvoiceField.setId(TagId);
        reFormDataDetail.setField(formInvoiceField);

        ArrayList<FormDataOption> dataOpts = new ArrayList<FormDataOption>();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                InvoiceVo invoiceVo = list.get(i);
                if (null != invoiceVo) {
                    FormDataOption opt = new FormDataOption();
                    opt.setOptionId(invoiceVo.getId());
                    opt.setContent(invoiceVo.getPayee());
                    opt.setType("einvoice");
                    // The whole InvoiceVo travels with the option. The payee is only the display
                    // content.
                    opt.setOptionObj(invoiceVo);
                    dataOpts.add(opt);
                }
            }
        }
        reFormDataDetail.setDataOptions(dataOpts);
        return reFormDataDetail;
    }

    public interface PopWindowCallBackImp {
        void onConfirm(String content);
    }

    private PopWindowCallBackImp mPopWindowCallBackImp;

    /**
     * Replaces any earlier callback. This is an instance member, so it only applies to a
     * WidgetUtils object, not to the static helpers.
     */
    public void setPopWindowCallBackImp(PopWindowCallBackImp popWindowCallBackImp) {
        this.mPopWindowCallBackImp = popWindowCallBackImp;
    }

    /**
     * 跳转到关联界面
     */
    public static void gotoAddRelate(Activity context, FormCommonRelateVo fcr,
            boolean hasPermession, int REQUEST_CODE_COMMON_RELATE, ArrayList<String> successIds) {
        // Delegates to the six-argument overload. successIds moves ahead of the permission flag,
        // and the last argument is null.
        gotoAddRelate(context, fcr, successIds, hasPermession, REQUEST_CODE_COMMON_RELATE, null);
    }

    /**
     * 跳转到关联界面
     * 
     * @param isHasPermession 是否有权限
     * @param sInitsModule 当前选择的是哪个模块
     * @param selectedIds 已经选择的Id列表
     * @param sourceModule 当前selectedIds中的数据来自哪个模块
     */
    private static void gotoAddRelevanceActivity(Activity activity, boolean isHasPermession,
            int COMMON_SELECT_REQUEST, Module sInitsModule, ArrayList<String> selectedIds,
            FormCommonRelateVo vo, String sourceModule) {
        // Without a module no screen is opened. Past this check, vo must be non-null, because its
        // filter params are read for every module.
        if (sInitsModule == null) {// 参数非法
            return;
        }
        // Every launch is marked as coming from a common relate and carries the whole vo. The
        // module-specific extras below are added on top.
        Intent intent = new Intent(activity, CommonSelectActivity.class);
        intent.putExtra("from_common_relate", true);
        intent.putExtra("EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO", vo);
        // The permission flag is sent only for the form module. The other modules never receive
        // it.
        if (sInitsModule == Module.form) {// form
            if (!TextUtils.isEmpty(vo.getSformId())) {
                intent.putExtra("relate_form_id", vo.getSformId());
            }
            intent.putExtra("isHasPermission", isHasPermession);
        } else if (sInitsModule == Module.contact) {// 联系人
            // Contacts get the customer id whenever one is present. Contracts below get it only
            // when vo.isLinkCustomer() is true.
            if (!TextUtils.isEmpty(vo.getCustomerId()))
                intent.putExtra("linkCustomerId", vo.getCustomerId());
        } else if (sInitsModule == Module.contract) {// 合同
            if (vo.isLinkCustomer() && !TextUtils.isEmpty(vo.getCustomerId())) {
                intent.putExtra("linkCustomerId", vo.getCustomerId());
            }
        } else if (sInitsModule == Module.workflow) {// workflow
            // Workflow selection takes a list of form ids, so the single form id is wrapped in a
            // one-element list.
            if (!TextUtils.isEmpty(vo.getSformId())) {
                ArrayList<String> formIds = new ArrayList<String>();
                formIds.add(vo.getSformId());
                intent.putExtra("formIds", formIds);
            }
        }
        // The filter params are passed on only when non-empty. SINGLE_CHOICE and
        // EXTRA_IS_ADD_FOR_RELATION are always sent.
        if (!TextUtils.isEmpty(vo.getFilterParams())) {
            intent.putExtra("filt_param", vo.getFilterParams());
        }
        // 是否唯一选择
        intent.putExtra("SINGLE_CHOICE", vo.isUnique());

        // 是否是关联添加按钮调用
        intent.putExtra("EXTRA_IS_ADD_FOR_RELATION", vo.isAddForRelation());

        // sourceModule names the module the selected ids came from. It is sent only when
        // non-empty.
        if (!TextUtils.isEmpty(sourceModule)) {
            intent.putExtra("sourceModule", sourceModule);

        }
        // SELECTED_IDS is left out when the list is null or empty. The receiver then sees the key
        // as absent, not as an empty list.
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODULE", sInitsModule);
        if (selectedIds != null && selectedIds.size() > 0) {
            bundle.putSerializable("SELECTED_IDS", selectedIds);
        }
        intent.putExtras(bundle);
        // The request code lets the caller match the result in its onActivityResult.
        activity.startActivityForResult(intent, COMMON_SELECT_REQUEST);
        // overridePendingTransition applies to the transition just started, so it must come right
        // after startActivityForResult.
        activity.overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
    }

    /**
     * Any exception while building or showing the preview is printed and swallowed, and then no
     * preview appears.
     */
    public static void previewWorkflowImage(Activity context, View v,
            View contentView, View mMenuFrame, int pos, ArrayList<Attachment> attchments) {
        try {
            PhotoviewPopupWindow photoviewPopupWindow = new PhotoviewPopupWindow(context);
            // The workflow flag is set before zoomImageFromThumb so it is already in place when
            // the image is shown.
            photoviewPopupWindow.setShowWorkflowImage(true);
            photoviewPopupWindow.zoomImageFromThumb(v, contentView, mMenuFrame, pos, attchments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds form values from a relate query result. The result is never null: null or empty
     * inputs give an empty list. If an exception is thrown part way through, it is printed and the
     * details collected so far are still returned.
     */
    public static ArrayList<FormDataDetail> getFormDataDetailByRelateResult(
            ArrayList<Object> formFieldList, QueryRelateResultVo queryRelateResultVo) {
        ArrayList<FormDataDetail> detailList = new ArrayList<FormDataDetail>();
        try {
            if (queryRelateResultVo != null && formFieldList != null && formFieldList.size() > 0) {
                for (int i = 0; i < formFieldList.size(); i++) {
                    // Reset on every pass so a detail built for an earlier field is never added
                    // again for a later one. Types not listed below leave it null and are skipped.
                    FormDataDetail formDataDetail = null;
                    // The first matching instanceof branch wins, so branch order matters if any of
                    // these types extend one another. Every filled branch uses the same rule: the
                    // field needs a relate field with a non-empty key, the result needs a
                    // non-empty field id, and the relate field's field id must equal the result's.
                    // A null relate field id throws inside the try and ends the loop.
                    if (formFieldList.get(i) instanceof FormText) {
                        FormText temp = (FormText)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormIdCard) {
                        FormIdCard temp = (FormIdCard)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormProgressBar) {
                        FormProgressBar temp = (FormProgressBar)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormMapVo) {
                        FormMapVo temp = (FormMapVo)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormMutilSelectVo) {
                        // multi-select fields are not filled from relate results
                    } else if (formFieldList.get(i) instanceof FormCommonRelateVo) {
                        FormCommonRelateVo temp = (FormCommonRelateVo)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormSingleImageVo) {
                        FormSingleImageVo temp = (FormSingleImageVo)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormMultiImageVo) {
                        FormMultiImageVo temp = (FormMultiImageVo)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof RatingBarVo) {
                        RatingBarVo temp = (RatingBarVo)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormOperatorVo) {
                        FormOperatorVo temp = (FormOperatorVo)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormRadio) {
                        FormRadio temp = (FormRadio)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof Form_select) {
                        Form_select temp = (Form_select)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormCash) {
                        FormCash temp = (FormCash)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof DateInterval) {
                        // date intervals are not filled from relate results
                    } else if (formFieldList.get(i) instanceof DateComponent) {
                        DateComponent temp = (DateComponent)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormDepartment) {
                        FormDepartment temp = (FormDepartment)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormEmployee) {
                        FormEmployee temp = (FormEmployee)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormNumber) {
                        FormNumber temp = (FormNumber)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormEmail) {
                        FormEmail temp = (FormEmail)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormMobile) {
                        FormMobile temp = (FormMobile)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormTelphone) {
                        FormTelphone temp = (FormTelphone)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormFileComponent) {
                        FormFileComponent temp = (FormFileComponent)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    } else if (formFieldList.get(i) instanceof FormImageComponent) {
                        FormImageComponent temp = (FormImageComponent)formFieldList.get(i);
                        if (temp.getRelateField() != null
                                && !TextUtils.isEmpty(temp.getRelateField().getKey())
                                && !TextUtils.isEmpty(queryRelateResultVo.getFieldId())
                                && temp.getRelateField() != null
                                && temp.getRelateField().getFieldId()
                                        .equals(queryRelateResultVo.getFieldId()))
                            formDataDetail = getFormDataDetailVarRelate(temp, queryRelateResultVo,
                                    temp.getFieldId());
                    }
                    // Only details with non-empty content or at least one data option are
                    // returned. Fields whose relate value came back blank are left out rather than
                    // cleared.
                    if (formDataDetail != null
                            && (!TextUtils.isEmpty(formDataDetail.getContent()) || (formDataDetail
                                    .getDataOptions() != null && formDataDetail.getDataOptions()
                                    .size() > 0)))
                        detailList.add(formDataDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailList;
    }
}
