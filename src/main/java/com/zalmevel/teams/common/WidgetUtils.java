package com.zalmevel.teams.common;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.custom.date.dialog.wheelview.WheelMain;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormIdCardTextNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormProgressBarView;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.form.DataTable;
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
import com.zalmevel.teams.model.form.FormSingleImageOptionVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.model.form.RelateFields;
import java.util.ArrayList;
import android.content.Context;
import android.view.ViewGroup;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.FormSetConditionFieldVo;
import com.zalmevel.teams.model.FormSetConditionValueVo;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.TaskTypeVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.Map;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.SerialNumberView;
import com.zalmevel.teams.model.FormSetCondition;
import java.util.HashMap;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormSignatureVo;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.custom.date.dialog.wheelview.DashedLineView;
import com.custom.date.dialog.wheelview.JudgeDate;
import com.custom.date.dialog.wheelview.ScreenInfo;
import com.custom.date.dialog.wheelview.WheelView;
import com.zalmevel.teams.activity.CommonRelateSelectActivity;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.activity.TargetCardActivity;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.model.Relevance;
import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import android.os.Bundle;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.custom.form.FormSliderCompontNew;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.form.FormSerialNumberVo;
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.FormTextConditionFieldsVo;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.form.FormTabNew;
import com.zalmevel.teams.model.FormTextConditionVo;
import java.util.Iterator;
import android.graphics.Color;
import android.widget.RelativeLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.GetFormLayout;
import org.json.JSONObject;

/**
 * 
 * 工作流widget相关的util
 *
 *
 * Static helpers for form widgets. The shown method validates the values entered in a rendered
 * form.
 *
 * Static helpers for form widgets: finishing signature uploads, turning invoices into form data,
 * opening the common select screen for relations, previewing workflow images, and mapping a relate
 * query result onto form fields. The one instance member is the pop-window callback.
 *
 * Static helper that applies per-field view and edit permissions to form widgets that have already
 * been built. It only ever hides or locks widgets, never shows or unlocks them.
 */
public class WidgetUtils {

    public interface PopWindowCallBackImp {
        public void onConfirm(String date);
    }
    private PopWindowCallBackImp mPopWindowCallBackImp;
    private WheelMain wheelMainDate;
    /**
     * Shared, static buffer that getAllOptions only ever appends to. Callers must clear it before
     * each flattening, and the list handed out is this same object, so the next flattening changes
     * it.
     */
    private static ArrayList<Form_Option> mTempOptions = new ArrayList<>();

    public static final int TYPE_YYYYMM = 0;
    public static final int TYPE_YYYYMMDD = 1;
    public static final int TYPE_YYYYMMDD_HHMM = 2;
    public static final int TYPE_YYYYMMDD_HHMMSS = 3;
    public static final int TYPE_HHMMSS = 4;

	
	private static final String EXTENSION_PDF = ".pdf";

	
	private static final String VAR_SELECT_IN = "in";

	private static final String VAR_SELECT_NOTIN = "notin";

	//其他条件
	private static final String VAR_FIELDID_SYSTEM = "system_variables";// 其他条件控制依据为系统变量 fieldId



    /**
     * 获取关联之后需要处理的组件
     * @param widgets  表单所有组件
     * @param linearLayout 表单的布局
     * @param vo 关联回来的数据
     * @return 需要更新的字段数据
     */
    public static ArrayList<QueryRelateDealWithVo> getRelateFieldDataDetail(ArrayList<Object> widgets, LinearLayout linearLayout, QueryRelateResultVo vo){
        ArrayList<QueryRelateDealWithVo> result = new ArrayList<QueryRelateDealWithVo>();
        // Returns an empty list, never null, when vo or widgets is null or when no widget matches.
        if(vo!=null && widgets!=null){
            try {
                if(widgets.size()>0){
                    // Each widget is handled by at most one branch: the first matching type in
                    // this else-if chain. Result entries follow the widget order.
                    for (int j = 0; j < widgets.size(); j++) {
                        Object item = widgets.get(j);
                        if(item instanceof FormText){
                            FormText text = (FormText) item;
                            // A widget takes part only when its relate key is non-empty and its
                            // relate field id equals the field id the related data came back for.
                            // The same rule repeats in every branch below.
                            if (text.getRelateField()!=null && !TextUtils.isEmpty(text.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && text.getRelateField() != null && text.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(text, vo, text.getFieldId());
                                    // The view is found by a tag equal to the widget's field id,
                                    // anywhere under the layout. A missing view, or one of another
                                    // class, means no update and no entry.
                                    View child = linearLayout.findViewWithTag(text.getFieldId());
                                    if (child != null && child instanceof FormEditTextNew && item1 != null) {
                                        FormEditTextNew formTextView = (FormEditTextNew) child;
                                        if(!TextUtils.isEmpty(item1.getContent())){
                                            formTextView.setEditValues(item1,true);
                                        }else{
                                            // When the related detail has no direct content, the
                                            // text is built by joining the non-empty contents of
                                            // its options with no separator. For example, options
                                            // "A", "" and "B" give "AB". With no options, the
                                            // detail is passed to the view unchanged.
                                            if(item1.getDataOptions()!=null && item1.getDataOptions().size()>0){
                                                String content = "";
                                                for (int i = 0; i < item1.getDataOptions().size(); i++) {
                                                    FormDataOption formDataOption = item1.getDataOptions().get(i);
                                                    if(formDataOption!=null && !TextUtils.isEmpty(formDataOption.getContent())){
                                                        content+=formDataOption.getContent();
                                                    }
                                                }
                                                item1.setContent(content);
                                            }
                                            formTextView.setEditValues(item1,true);
                                        }

                                        // The field id is set on the detail after the view has
                                        // been filled, so the detail carries this widget's id.
                                        FormField field = new FormField();
                                        field.setId(text.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(text.getFieldId());
                                        // The recorded detail is read back from the view after it
                                        // was filled, not taken from item1 directly.
                                        vo1.setFormDataDetail(formTextView.getFormDataDetailValues());
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormIdCard){
                            FormIdCard text = (FormIdCard) item;
                            if (text.getRelateField()!=null && !TextUtils.isEmpty(text.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && text.getRelateField() != null && text.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(text, vo, text.getFieldId());
                                    View child = linearLayout.findViewWithTag(text.getFieldId());
                                    if (child != null && child instanceof FormIdCardTextNew && item1 != null) {
                                        FormIdCardTextNew formTextView = (FormIdCardTextNew) child;
                                        formTextView.setEditValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(text.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(text.getFieldId());
                                        // As in the text branch, the recorded detail is read back
                                        // from the view after filling.
                                        vo1.setFormDataDetail(formTextView.getFormDataDetailValues());
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormProgressBar){
                            FormProgressBar formProgressBar = (FormProgressBar) item;
                            if (formProgressBar.getRelateField()!=null && !TextUtils.isEmpty(formProgressBar.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formProgressBar.getRelateField() != null && formProgressBar.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formProgressBar, vo, formProgressBar.getFieldId());
                                    View child = linearLayout.findViewWithTag(formProgressBar.getFieldId());
                                    if (child != null && child instanceof FormProgressBarView && item1 != null) {
                                        FormProgressBarView formProgressBarView = (FormProgressBarView) child;
                                        formProgressBarView.setSelectValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formProgressBar.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formProgressBar.getFieldId());
                                        // The detail recorded here is item1 with its field id set,
                                        // not a read-back from the view.
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormMapVo){
                            FormMapVo formMapVo = (FormMapVo) item;
                            if (formMapVo.getRelateField()!=null && !TextUtils.isEmpty(formMapVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formMapVo.getRelateField() != null && formMapVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formMapVo, vo, formMapVo.getFieldId());
                                    View child = linearLayout.findViewWithTag(formMapVo.getFieldId());
                                    if (child != null && child instanceof FormMapView && item1 != null) {
                                        FormMapView formProgressBarView = (FormMapView) child;
                                        formProgressBarView.setDatadetailValues(item1,true);

                                        FormField field = new FormField();
                                        field.setId(formMapVo.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formMapVo.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormMutilSelectVo){
                            FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) item;
                            if (formMutilSelectVo.getRelateField()!=null && !TextUtils.isEmpty(formMutilSelectVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formMutilSelectVo.getRelateField() != null && formMutilSelectVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    ArrayList<FormDataDetail> datas = getFormDataDetailVarRelateForMultiSpinner(formMutilSelectVo,vo);
                                    View child = linearLayout.findViewWithTag(formMutilSelectVo.getFieldId());
                                    if (child != null && child instanceof FormMultiSpinnerViewNew) {
                                        FormMultiSpinnerViewNew formMultiSpinnerViewNew = (FormMultiSpinnerViewNew) child;
                                        // When no related list comes back, the view is left as it
                                        // is and nothing is recorded.
                                        if(datas!=null){
                                            formMultiSpinnerViewNew.setDatadetailValuesForDrilling(datas);

                                            // Drilling can fill several fields. Every drilled
                                            // detail that has a field id becomes its own result
                                            // entry under that id, not under this widget's id.
                                            // Details without a field id are skipped.
                                            if(formMultiSpinnerViewNew.getDrillFormDataDetail()!=null && formMultiSpinnerViewNew.getDrillFormDataDetail().size()>0){
                                                for (int i = 0; i < formMultiSpinnerViewNew.getDrillFormDataDetail().size(); i++) {
                                                    FormDataDetail formDataDetail = formMultiSpinnerViewNew.getDrillFormDataDetail().get(i);
                                                    if(formDataDetail!=null && formDataDetail.getField()!=null && !TextUtils.isEmpty(formDataDetail.getField().getId())){
                                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                                        vo1.setFieldId(formDataDetail.getField().getId());
                                                        vo1.setFormDataDetail(formDataDetail);
                                                        result.add(vo1);
                                                    }
                                                }
                                            }
                                        }


                                    }
                                }
                            }
                        }else if(item instanceof FormCommonRelateVo){
                            FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) item;
                            if (formCommonRelateVo.getRelateField()!=null && !TextUtils.isEmpty(formCommonRelateVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formCommonRelateVo.getRelateField() != null && formCommonRelateVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formCommonRelateVo, vo, formCommonRelateVo.getFieldId());
                                    View child = linearLayout.findViewWithTag(formCommonRelateVo.getFieldId());
                                    if (child != null && child instanceof FormCommonRelateNew && item1 != null) {
                                        FormCommonRelateNew formCommonRelateNew = (FormCommonRelateNew) child;
                                        formCommonRelateNew.setDatadetailValues(item1);
                                        FormField field = new FormField();
                                        field.setId(formCommonRelateVo.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formCommonRelateVo.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormSingleImageVo){
                            FormSingleImageVo formSingleImageVo = (FormSingleImageVo) item;
                            if (formSingleImageVo.getRelateField()!=null && !TextUtils.isEmpty(formSingleImageVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formSingleImageVo.getRelateField() != null && formSingleImageVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formSingleImageVo, vo, formSingleImageVo.getFieldId());
                                    View child = linearLayout.findViewWithTag(formSingleImageVo.getFieldId());
                                    if (child!=null && child instanceof FormSingleImage && item1 != null) {
                                        FormSingleImage formSingleImage = (FormSingleImage) child;
                                        formSingleImage.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formSingleImageVo.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formSingleImageVo.getFieldId());
                                        // The related value is matched by comparing option names
                                        // with the content of the first data option only, and the
                                        // first matching option wins. Later data options play no
                                        // part in the match.
                                        if(formSingleImageVo.getOptions()!=null && formSingleImageVo.getOptions().size()>0){
                                            for (int i = 0; i < formSingleImageVo.getOptions().size(); i++) {
                                                FormSingleImageOptionVo option = formSingleImageVo.getOptions().get(i);
                                                if(option!=null && !TextUtils.isEmpty(option.getName())
                                                        && item1!=null && item1.getDataOptions()!=null && item1.getDataOptions().size()>0
                                                        && !TextUtils.isEmpty(item1.getDataOptions().get(0).getContent())
                                                        && option.getName().equals(item1.getDataOptions().get(0).getContent())){
                                                    vo1.setFormDataDetail(formSingleImage.getFormDataDetailValues(option));
                                                    break;
                                                }
                                            }
                                        }
                                        // The entry is added even when no option name matched; in
                                        // that case no detail has been set on it.
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormMultiImageVo){
                            FormMultiImageVo formMultiImageVo = (FormMultiImageVo) item;
                            if (formMultiImageVo.getRelateField()!=null && !TextUtils.isEmpty(formMultiImageVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formMultiImageVo.getRelateField() != null && formMultiImageVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formMultiImageVo, vo, formMultiImageVo.getFieldId());
                                    View child = linearLayout.findViewWithTag(formMultiImageVo.getFieldId());
                                    if (child!=null && child instanceof FormMultiImage && item1 != null) {
                                        FormMultiImage formMultiImage = (FormMultiImage) child;
                                        formMultiImage.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formMultiImageVo.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formMultiImageVo.getFieldId());
                                        // All non-empty contents of the related options are
                                        // collected first. Then the widget's own options whose
                                        // names appear among them are kept.
                                        ArrayList<String> value = new ArrayList<>();
                                        ArrayList<FormSingleImageOptionVo> options = new ArrayList<>();
                                        if(item1!=null && item1.getDataOptions() !=null && item1.getDataOptions().size()>0){
                                            for (int i = 0; i < item1.getDataOptions().size(); i++) {

                                                if(!TextUtils.isEmpty(item1.getDataOptions().get(i).getContent())){
                                                    value.add(item1.getDataOptions().get(i).getContent());
                                                }
                                            }
                                        }

                                        // Kept options follow the widget's option order, not the
                                        // order of the related data, and a repeated name still
                                        // selects its option once. For example, contents
                                        // "B","A","B" against options A, B, C keep A then B.
                                        for (int i = 0; i <formMultiImageVo.getOptions().size() ; i++) {
                                            FormSingleImageOptionVo option = formMultiImageVo.getOptions().get(i);
                                            if(option!=null && !TextUtils.isEmpty(option.getName()) ){
                                                if(value.contains(option.getName())){
                                                    options.add(option);
                                                }
                                            }
                                        }
                                        vo1.setFormDataDetail(formMultiImage.getFormDataDetailValues(options));
                                        result.add(vo1);

                                    }
                                }
                            }
                        }else if(item instanceof RatingBarVo){
                            RatingBarVo ratingBarVo = (RatingBarVo) item;
                            if (ratingBarVo.getRelateField()!=null && !TextUtils.isEmpty(ratingBarVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && ratingBarVo.getRelateField() != null && ratingBarVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(ratingBarVo, vo, ratingBarVo.getFieldId());
                                    View child = linearLayout.findViewWithTag(ratingBarVo.getFieldId());
                                    if (child!=null && child instanceof FormRatingBarViewNew && item1 != null) {
                                        FormRatingBarViewNew formRatingBarViewNew = (FormRatingBarViewNew) child;
                                        formRatingBarViewNew.setSelectValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(ratingBarVo.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(ratingBarVo.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormOperatorVo){
                            FormOperatorVo formOperatorVo = (FormOperatorVo) item;
                            if (formOperatorVo.getRelateField()!=null && !TextUtils.isEmpty(formOperatorVo.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formOperatorVo.getRelateField() != null && formOperatorVo.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formOperatorVo, vo, formOperatorVo.getFieldId());
                                    View child = linearLayout.findViewWithTag(formOperatorVo.getFieldId());
                                    if (child!=null && child instanceof FormOperationEditTextNew && item1 != null) {
                                        FormOperationEditTextNew formOperationEditTextNew = (FormOperationEditTextNew) child;
                                        // Only the content string reaches the operation view,
                                        // while the whole item1 is recorded.
                                        formOperationEditTextNew.setvalue(item1.getContent(),true);
                                        FormField field = new FormField();
                                        field.setId(formOperatorVo.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formOperatorVo.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormRadio){
                            FormRadio formRadio = (FormRadio) item;
                            if (formRadio.getRelateField()!=null && !TextUtils.isEmpty(formRadio.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formRadio.getRelateField() != null && formRadio.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formRadio, vo, formRadio.getFieldId());
                                    View child = linearLayout.findViewWithTag(formRadio.getFieldId());
                                    if (child!=null && child instanceof FormRadioNew && item1 != null) {
                                        FormRadioNew spinerView = (FormRadioNew) child;
                                        spinerView.setSelectValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formRadio.getFieldId());
                                        item1.setField(field);

                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formRadio.getFieldId());
                                        // The recorded detail is what the radio view reports after
                                        // selection, not item1.
                                        vo1.setFormDataDetail(spinerView.getDataDetailValues());
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if (item instanceof Form_select) {
                            Form_select fs = (Form_select) item;
                            if (fs.getRelateField()!=null && !TextUtils.isEmpty(fs.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && fs.getRelateField() != null && fs.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(fs, vo, fs.getFieldId());
                                    View child = linearLayout.findViewWithTag(fs.getFieldId());
                                    if (child != null && child instanceof FormSpinnerViewNew && item1 != null) {
                                        FormSpinnerViewNew spinerView = (FormSpinnerViewNew) child;
                                        spinerView.setDtadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(fs.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(fs.getFieldId());
                                        // If the spinner reports no value after being filled, a
                                        // placeholder with this field id and an empty option list
                                        // is recorded. The field then still appears in the result
                                        // as empty instead of being left out.
                                        if(spinerView.getDataDetailValues()==null){
                                            FormDataDetail item2 = new FormDataDetail();
                                            FormField field1 = new FormField();
                                            field1.setId(fs.getFieldId());
                                            item2.setField(field1);
                                            item2.setDataOptions(new ArrayList<FormDataOption>());
                                            vo1.setFormDataDetail(item2);
                                        }else{
                                            vo1.setFormDataDetail(spinerView.getDataDetailValues());
                                        }
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormCash){
                            FormCash formCash = (FormCash) item;
                            if (formCash.getRelateField()!=null && !TextUtils.isEmpty(formCash.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formCash.getRelateField() != null && formCash.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formCash, vo, formCash.getFieldId());
                                    View child = linearLayout.findViewWithTag(formCash.getFieldId());
                                    if (child != null && child instanceof FormCashEditTextNew && item1 != null) {
                                        FormCashEditTextNew spinerView = (FormCashEditTextNew) child;
                                        spinerView.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formCash.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formCash.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }
                        else if(item instanceof DateInterval){
                            DateInterval dateInterval = (DateInterval) item;
                            if (dateInterval.getRelateField()!=null && !TextUtils.isEmpty(dateInterval.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && dateInterval.getRelateField() != null && dateInterval.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    // An interval is filled from a list of details that are picked
                                    // by field id against the sub-ids below, not from one detail
                                    // for this widget.
                                    ArrayList<FormDataDetail> item1 = getFormDataDetailVarRelateForMultiSpinner(dateInterval, vo);
                                    View child = linearLayout.findViewWithTag(dateInterval.getFieldId());
                                    if (child != null && child instanceof DateIntervalViewNew && item1 != null) {
                                        DateIntervalViewNew dateIntervalView = (DateIntervalViewNew) child;
                                        ArrayList<String> subIds = null;
                                        // The loop has no break, so if several relate fields share
                                        // the interval's key, the sub-ids of the last one win.
                                        if(vo.getRelateFields()!=null && vo.getRelateFields().size()>0){
                                            for (int i = 0; i < vo.getRelateFields().size(); i++) {
                                                RelateFields relateFields = vo.getRelateFields().get(i);
                                                if(relateFields!=null && !TextUtils.isEmpty(relateFields.getKey())
                                                        && !TextUtils.isEmpty(dateInterval.getRelateField().getKey())
                                                        && relateFields.getKey().equals(dateInterval.getRelateField().getKey())){
                                                    subIds = relateFields.getSubIds();
                                                }
                                            }
                                        }
                                        // Both ends of the interval are first reset to 0 and
                                        // recorded as cleared, so an interval whose sub-ids find
                                        // no related value ends up empty. The end entry gets
                                        // content "" and the start entry is left with no content
                                        // at all.
                                        dateIntervalView.setStartTime(0);
                                        dateIntervalView.setEndTime(0);
                                        FormDataDetail formDataDetail = new FormDataDetail();
                                        FormField field = new FormField();
                                        field.setId(dateInterval.getEnd().getFieldId());
                                        formDataDetail.setField(field);
                                        formDataDetail.setContent("");
                                        QueryRelateDealWithVo end = new QueryRelateDealWithVo();
                                        end.setFieldId(dateInterval.getEnd().getFieldId());
                                        end.setFormDataDetail(formDataDetail);
                                        result.add(end);

                                        FormField field1 = new FormField();
                                        field1.setId(dateInterval.getStart().getFieldId());
                                        FormDataDetail formDataDetail1 = new FormDataDetail();
                                        formDataDetail1.setField(field1);
                                        QueryRelateDealWithVo start = new QueryRelateDealWithVo();
                                        start.setFieldId(dateInterval.getStart().getFieldId());
                                        start.setFormDataDetail(formDataDetail1);
                                        result.add(start);

                                        // Only the first two sub-ids are used: index 0 feeds the
                                        // start and index 1 the end, and any further sub-ids are
                                        // ignored. A matched value is added after the cleared
                                        // entry for the same field id, so the result then holds
                                        // two entries for that id, and the later one carries the
                                        // related content.
                                        if(item1.size()>0 && subIds!=null && subIds.size()>0){
                                            for (int i = 0; i < subIds.size(); i++) {
                                                String subId =subIds.get(i);
                                                if(item1!=null && item1.size()>0){
                                                    for (int k = 0; k < item1.size(); k++) {
                                                        FormDataDetail formDataDetail2 = item1.get(k);
                                                        if (formDataDetail2!=null && formDataDetail2.getField()!=null && !TextUtils.isEmpty(formDataDetail2.getField().getId())
                                                                && !TextUtils.isEmpty(subId) && subId.equals(formDataDetail2.getField().getId())) {
                                                            // The start is parsed with the start component's own
                                                            // format, and the end with the end component's
                                                            // format. The two formats need not be equal.
                                                            if(i==0){
                                                                dateIntervalView.setStartTime(Utility.strToDate(item1.get(k).getContent(),dateInterval.getStart().getFormat()));//设置开始时间
                                                                FormDataDetail formDataDetail3 = new FormDataDetail();
                                                                FormField field2 = new FormField();
                                                                field2.setId(dateInterval.getStart().getFieldId());
                                                                formDataDetail3.setField(field2);
                                                                formDataDetail3.setContent(item1.get(k).getContent());
                                                                QueryRelateDealWithVo start1 = new QueryRelateDealWithVo();
                                                                start1.setFieldId(dateInterval.getStart().getFieldId());
                                                                start1.setFormDataDetail(formDataDetail3);
                                                                result.add(start1);
                                                            }else if(i==1){
                                                                dateIntervalView.setEndTime(Utility.strToDate(item1.get(k).getContent(),dateInterval.getEnd().getFormat()));//设置结束时间
                                                                FormDataDetail formDataDetail3 = new FormDataDetail();
                                                                FormField field2 = new FormField();
                                                                field2.setId(dateInterval.getEnd().getFieldId());
                                                                formDataDetail3.setField(field2);
                                                                formDataDetail3.setContent(item1.get(k).getContent());
                                                                QueryRelateDealWithVo end1 = new QueryRelateDealWithVo();
                                                                end1.setFieldId(dateInterval.getEnd().getFieldId());
                                                                end1.setFormDataDetail(formDataDetail3);
                                                                result.add(end1);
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
                        else if(item instanceof DateComponent){
                            DateComponent dateComponent = (DateComponent) item;
                            if (dateComponent.getRelateField()!=null && !TextUtils.isEmpty(dateComponent.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && dateComponent.getRelateField() != null && dateComponent.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(dateComponent, vo, dateComponent.getFieldId());
                                    if(item1!=null) {
                                        long date = 0;
                                        //如果是数字,取出来要转为date
                                        if(Utility.isOnlyNumber(item1.getContent())){
                                            // A timestamp longer than a long can hold makes
                                            // parseLong throw. The catch at the end then stops the
                                            // scan for every later widget.
                                            date = Long.parseLong(item1.getContent());

                                        }else{// 需要根据日期框的格式类型获取date
                                            // Otherwise the text is reshaped to the date box's
                                            // format before parsing. Only the three formats below
                                            // are handled. Any other format, for example one with
                                            // seconds or time only, leaves date at 0, and the
                                            // field is then cleared.
                                            if(!TextUtils.isEmpty(dateComponent.getFormat()) && !TextUtils.isEmpty(item1.getContent())){
                                                // Parts are counted on '-' and on ' '. For example
                                                // "YYYY-MM" gives 2 dash parts, "YYYY-MM-DD" gives
                                                // 3, and "YYYY-MM-DD hh:mm" gives 3 dash parts and 2
                                                // space parts.
                                                String[] dateFormatArray = item1.getContent().split("-");
                                                String[] dateFormatArrayTime = item1.getContent().split(" ");
                                                String strDateFormat=dateComponent.getFormat();
                                                // A full date is cut back to year and month. For any
                                                // other part count, date stays 0.
                                                if(strDateFormat.equals("yyyy-MM")){
                                                    if(dateFormatArray.length==2){
                                                        date = Utility.strToDate(item1.getContent(), dateComponent.getFormat());
                                                    }else if(dateFormatArray.length==3){
                                                        date = Utility.strToDate(dateFormatArray[0]+"-"+dateFormatArray[1],dateComponent.getFormat());
                                                    }
                                                }else if(strDateFormat.equals("yyyy-MM-dd")){
                                                    // A year-month value gets day 01 appended. Three
                                                    // parts are joined back exactly as they came, so any
                                                    // time text after the day stays attached to the
                                                    // third part.
                                                    if(dateFormatArray.length==2){
                                                        date = Utility.strToDate(dateFormatArray[0]+"-"+dateFormatArray[1]+"-01", dateComponent.getFormat());
                                                    }else if(dateFormatArray.length==3){
                                                        date = Utility.strToDate(dateFormatArray[0]+"-"+dateFormatArray[1]+"-"+dateFormatArray[2], dateComponent.getFormat());
                                                    }
                                                }else if(strDateFormat.equals("yyyy-MM-dd HH:mm")){
                                                    // Missing parts are filled with day 01 and time
                                                    // 00:00. A three-part value with exactly one space
                                                    // is parsed as given, and one with more spaces is
                                                    // treated like a bare date.
                                                    if(dateFormatArray.length==2){
                                                        date = Utility.strToDate(dateFormatArray[0]+"-"+dateFormatArray[1]+"-01 00:00", dateComponent.getFormat());
                                                    }else if(dateFormatArray.length==3 && dateFormatArrayTime.length!=2 ){
                                                        date = Utility.strToDate(dateFormatArray[0]+"-"+dateFormatArray[1]+"-"+dateFormatArray[2]+" 00:00", dateComponent.getFormat());
                                                    }else if(dateFormatArray.length==3 && dateFormatArrayTime.length==2){
                                                        date = Utility.strToDate(item1.getContent(), dateComponent.getFormat());
                                                    }
                                                }

                                            }
                                        }

                                        // Parsing happens before the view lookup. When no date
                                        // view carries this tag, nothing is recorded for the
                                        // field.
                                        View child = linearLayout.findViewWithTag(dateComponent.getFieldId());
                                        if (child != null && child instanceof DateSelectViewNew) {
                                            DateSelectViewNew dateSelectView = (DateSelectViewNew) child;
                                            FormField field = new FormField();
                                            field.setId(dateComponent.getFieldId());
                                            item1.setField(field);
                                            QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                            vo1.setFieldId(dateComponent.getFieldId());
                                            // A date of 0 means no usable date. This includes a
                                            // literal "0" and any content shape not handled above.
                                            // The field is then cleared both in the view and in
                                            // the recorded detail.
                                            if(date==0){
                                                item1.setContent("");
                                                dateSelectView.setValue("");
                                                vo1.setFormDataDetail(item1);
                                                result.add(vo1);
                                            }else{
                                                // For a real date, the recorded detail is read back
                                                // from the view after setTime. It therefore holds
                                                // the view's own form of the value rather than the
                                                // raw related text.
                                                dateSelectView.setTime(date);
                                                vo1.setFormDataDetail(dateSelectView.getFormDataDetail());
                                                result.add(vo1);
                                            }

                                        }
                                    }
                                }
                            }
                        }else if(item instanceof FormDepartment){
                            FormDepartment formDepartment = (FormDepartment) item;
                            if (formDepartment.getRelateField()!=null && !TextUtils.isEmpty(formDepartment.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formDepartment.getRelateField() != null && formDepartment.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formDepartment, vo, formDepartment.getFieldId());
                                    // Each related option becomes a department, with the option id
                                    // as id and the option content as name. The list is empty when
                                    // the detail has no options. The recorded detail is item1
                                    // itself, not read back from the view.
                                    ArrayList<Department> list = new ArrayList<>();
                                    if(item1!=null && item1.getDataOptions() !=null){
                                        for (FormDataOption formDataOption:item1.getDataOptions()){
                                            Department department = new Department();
                                            department.setId(formDataOption.getOptionId());
                                            department.setName(formDataOption.getContent());
                                            list.add(department);
                                        }

                                    }
                                    View child = linearLayout.findViewWithTag(formDepartment.getFieldId());
                                    if (child != null && child instanceof FormDeparmentSelectNew && item1 != null) {
                                        FormDeparmentSelectNew formTextView = (FormDeparmentSelectNew) child;
                                        formTextView.setValues(list);

                                        FormField field = new FormField();
                                        field.setId(formDepartment.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formDepartment.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormEmployee){
                            FormEmployee formEmployee = (FormEmployee) item;
                            if (formEmployee.getRelateField()!=null && !TextUtils.isEmpty(formEmployee.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formEmployee.getRelateField() != null && formEmployee.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formEmployee, vo, formEmployee.getFieldId());
                                    // Each related option becomes an employee, with the option id
                                    // as id and the option content as name. The list is empty when
                                    // the detail has no options, and item1 itself is what gets
                                    // recorded.
                                    ArrayList<EmployeeInfo> list = new ArrayList<>();
                                    if(item1!=null && item1.getDataOptions() !=null){
                                        for (FormDataOption formDataOption:item1.getDataOptions()){
                                            EmployeeInfo em = new EmployeeInfo();
                                            em.setId(formDataOption.getOptionId());
                                            em.setName(formDataOption.getContent());
                                            list.add(em);
                                        }

                                    }
                                    View child = linearLayout.findViewWithTag(formEmployee.getFieldId());
                                    if (child != null && child instanceof FormEmployeeSelectNew && item1 != null) {
                                        FormEmployeeSelectNew formEmployeeViewNew = (FormEmployeeSelectNew) child;
                                        formEmployeeViewNew.setValues(list);

                                        FormField field = new FormField();
                                        field.setId(formEmployee.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formEmployee.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }
                        else if(item instanceof FormNumber){
                            FormNumber formNumber = (FormNumber) item;
                            if (formNumber.getRelateField()!=null && !TextUtils.isEmpty(formNumber.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formNumber.getRelateField() != null && formNumber.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formNumber, vo, formNumber.getFieldId());
                                    View child = linearLayout.findViewWithTag(formNumber.getFieldId());
                                    if (child!=null && child instanceof FormNumberEditTextNew && item1 != null) {
                                        FormNumberEditTextNew formNumberEditTextNew = (FormNumberEditTextNew) child;
                                        formNumberEditTextNew.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formNumber.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formNumber.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormEmail){
                            FormEmail formEmail = (FormEmail) item;
                            if (formEmail.getRelateField()!=null && !TextUtils.isEmpty(formEmail.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formEmail.getRelateField() != null && formEmail.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formEmail, vo, formEmail.getFieldId());
                                    View child = linearLayout.findViewWithTag(formEmail.getFieldId());
                                    if (child!=null && child instanceof FormEmailEditTextNew && item1 != null) {
                                        FormEmailEditTextNew formEmailEditTextNew = (FormEmailEditTextNew) child;
                                        formEmailEditTextNew.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formEmail.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formEmail.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormMobile){
                            FormMobile formMobile = (FormMobile) item;
                            if (formMobile.getRelateField()!=null && !TextUtils.isEmpty(formMobile.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formMobile.getRelateField() != null && formMobile.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formMobile, vo, formMobile.getFieldId());
                                    View child = linearLayout.findViewWithTag(formMobile.getFieldId());
                                    if (child!=null && child instanceof FormMobileEditTextNew && item1 != null) {
                                        FormMobileEditTextNew formMobileEditTextNew = (FormMobileEditTextNew) child;
                                        formMobileEditTextNew.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formMobile.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formMobile.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormTelphone){
                            FormTelphone formTelphone = (FormTelphone) item;
                            if (formTelphone.getRelateField()!=null && !TextUtils.isEmpty(formTelphone.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formTelphone.getRelateField() != null && formTelphone.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formTelphone, vo, formTelphone.getFieldId());
                                    View child = linearLayout.findViewWithTag(formTelphone.getFieldId());
                                    if (child!=null && child instanceof FormTelephoneEditTextNew && item1 != null) {
                                        FormTelephoneEditTextNew formTelephoneEditTextNew = (FormTelephoneEditTextNew) child;
                                        formTelephoneEditTextNew.setDatadetailValues(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formTelphone.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formTelphone.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }
                        else if(item instanceof FormFileComponent){
                            FormFileComponent formFileComponent = (FormFileComponent) item;
                            if (formFileComponent.getRelateField()!=null && !TextUtils.isEmpty(formFileComponent.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formFileComponent.getRelateField() != null && formFileComponent.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    // The file detail is built with the overload that also takes
                                    // the layout's context.
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formFileComponent, vo, formFileComponent.getFieldId(),linearLayout.getContext());
                                    View child = linearLayout.findViewWithTag(formFileComponent.getFieldId());
                                    if (child!=null && child instanceof FormfileNewView && item1 != null) {
                                        FormfileNewView formfileNewView = (FormfileNewView) child;
                                        formfileNewView.setVaules(item1,true);
                                        FormField field = new FormField();
                                        field.setId(formFileComponent.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formFileComponent.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }else if(item instanceof FormImageComponent){
                            FormImageComponent formImageComponent = (FormImageComponent) item;
                            if (formImageComponent.getRelateField()!=null && !TextUtils.isEmpty(formImageComponent.getRelateField().getKey())) {//如果是关联字段
                                if (!TextUtils.isEmpty(vo.getFieldId()) && formImageComponent.getRelateField() != null && formImageComponent.getRelateField().getFieldId().equals(vo.getFieldId())) {
                                    FormDataDetail item1 = getFormDataDetailVarRelate(formImageComponent, vo, formImageComponent.getFieldId());
                                    View child = linearLayout.findViewWithTag(formImageComponent.getFieldId());
                                    if (child!=null && child instanceof FormImageNewView && item1 != null) {
                                        FormImageNewView formImageNewView = (FormImageNewView) child;
                                        // Only the option list of the related detail reaches the
                                        // image view.
                                        formImageNewView.setformImageVauls(item1.getDataOptions());
                                        FormField field = new FormField();
                                        field.setId(formImageComponent.getFieldId());
                                        item1.setField(field);
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formImageComponent.getFieldId());
                                        vo1.setFormDataDetail(item1);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }
                        else if (item instanceof DataTable) {//如果是明细表的
                            // Every detail in the related list that has a field id is passed
                            // through unchanged, whatever this table's relate setting is. Each
                            // DataTable widget in the list adds the whole set again, so two tables
                            // give duplicate entries.
                            if(vo!=null && vo.getDataDetailList()!=null && vo.getDataDetailList().size()>0){
                                for (int i = 0; i < vo.getDataDetailList().size(); i++) {
                                    FormDataDetail formDataDetail = vo.getDataDetailList().get(i);
                                    if(formDataDetail!=null && formDataDetail.getField()!=null && !TextUtils.isEmpty(formDataDetail.getField().getId()) ){
                                        QueryRelateDealWithVo vo1 = new QueryRelateDealWithVo();
                                        vo1.setFieldId(formDataDetail.getField().getId());
                                        vo1.setFormDataDetail(formDataDetail);
                                        result.add(vo1);
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Any exception thrown while scanning ends the scan without being rethrown.
                // Entries gathered before it are still returned, and widgets after it are not
                // processed.
                e.printStackTrace();
            }

        }
        return result;
    }

	
	/**
	 * With no Context, a file component's preview name is always its id plus ".pdf".
	 */
	public static FormDataDetail getFormDataDetailVarRelate(FormBaseEntity component,
			QueryRelateResultVo queryRelateResultVo,String fieldId) {
		return getFormDataDetailVarRelate(component, queryRelateResultVo, fieldId, null);
	}

	
	/**
	 * Returns matching details in subIds order, taking the first detail per sub id, so a repeated
	 * sub id adds the same detail again. Returns an empty list, never null, when nothing matches.
	 */
	public static ArrayList<FormDataDetail> getFormDataDetailVarRelateForMultiSpinner(
			FormBaseEntity component,
			QueryRelateResultVo queryRelateResultVo) {
		ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
		try {
			if (component.getRelateField() == null
					|| TextUtils.isEmpty(component.getRelateField().getKey())) {
				return formDataDetails;
			}
			if (TextUtils.isEmpty(queryRelateResultVo.getFieldId())
					|| null == component.getRelateField()
					|| !component.getRelateField().getFieldId()
							.equals(queryRelateResultVo.getFieldId())) {
				return formDataDetails;
			}
			ArrayList<String> subIds = null;
			if (queryRelateResultVo.getRelateFields() != null
					&& queryRelateResultVo.getRelateFields().size() > 0) {
				// There is no break here, so if several relate fields share the key, the last
				// one's subIds are used.
				for (int i = 0; i < queryRelateResultVo.getRelateFields().size(); i++) {
					RelateFields relateFields = queryRelateResultVo
							.getRelateFields().get(i);
					if (relateFields != null
							&& !TextUtils.isEmpty(relateFields.getKey())
							&& !TextUtils.isEmpty(component.getRelateField().getKey())
							&& relateFields.getKey().equals(component.getRelateField().getKey())) {
						subIds = relateFields.getSubIds();
					}
				}
			}
			if (subIds == null || subIds.size() <= 0
					|| queryRelateResultVo.getDataDetailList() == null
					|| queryRelateResultVo.getDataDetailList().size() <= 0) {
				return formDataDetails;
			}
			for (int i = 0; i < subIds.size(); i++) {
				String value = subIds.get(i);//sublable list 中的子字段id
				for (int j = 0; j < queryRelateResultVo.getDataDetailList().size(); j++) {
					if (!TextUtils.isEmpty(value)
							&& queryRelateResultVo.getDataDetailList().get(j)
									.getField() != null
							&& !TextUtils.isEmpty(queryRelateResultVo
									.getDataDetailList().get(j).getField().getId())
							&& value.equals(queryRelateResultVo.getDataDetailList().get(j).getField().getId())) {
						formDataDetails.add(queryRelateResultVo
								.getDataDetailList().get(j));
						break;
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed, and the caller gets whatever was collected before the
			// failure.
			e.printStackTrace();
		}
				
		return formDataDetails;
	}

	
	/**
	 * Always returns a non-null detail whose field id is fieldId; when nothing matches, the detail
	 * is otherwise empty.
	 */
	public static FormDataDetail getFormDataDetailVarRelate(FormBaseEntity component,
			QueryRelateResultVo queryRelateResultVo,String fieldId,Context context) {

		FormDataDetail formDataDetail = new FormDataDetail();
		if (component.getRelateField() == null
				|| TextUtils.isEmpty(component.getRelateField().getKey())) {
			return formDataDetail;
		}
		if (TextUtils.isEmpty(queryRelateResultVo.getFieldId())
				|| null == component.getRelateField()
				|| !component.getRelateField().getFieldId()
						.equals(queryRelateResultVo.getFieldId())) {
			return formDataDetail;
		}

		RelateFields relateFields = component.getRelateField();// 获取关联字段信息，变量名变量ID 
		// A key made only of digits is taken as a task field id and matched directly against the
		// field ids in the detail list.
		boolean isTaskInfo = Utility.isOnlyNumber(relateFields.getKey());//是否是任务关联
		if (isTaskInfo && queryRelateResultVo.getDataDetailList() != null
				&& queryRelateResultVo.getDataDetailList().size() > 0) {// 如果是任务信息可以使用任务id去匹配
			for (int i = 0; i < queryRelateResultVo.getDataDetailList()
					.size(); i++) {
				if (queryRelateResultVo.getDataDetailList().get(i)
						.getField() != null
						&& !TextUtils.isEmpty(queryRelateResultVo
								.getDataDetailList().get(i).getField().getId())
						&& relateFields.getKey()
								.equals(queryRelateResultVo
										.getDataDetailList().get(i).getField()
										.getId())) {
					formDataDetail = queryRelateResultVo
							.getDataDetailList().get(i);
					break;
				}
			}
		} else {
			if (relateFields.getKey().equals("tasktype")) {
				//  处理各个工作类型的情况 
				if (relateFields.getTaskTypes() != null 
						&& relateFields.getTaskTypes().size() > 0) {
					// The inner break only leaves the detail loop, so when several task types
					// match, the last one wins.
					for (int i = 0; i < relateFields.getTaskTypes().size(); i++) {
						TaskTypeVo taskTypeVo = relateFields.getTaskTypes().get(i);
						if (taskTypeVo != null && !TextUtils.isEmpty(taskTypeVo.getId())
								&& queryRelateResultVo.getDataDetailList() != null 
								&& queryRelateResultVo.getDataDetailList().size() > 0) {
							for (int j = 0; j < queryRelateResultVo.getDataDetailList().size(); j++) {
								if (taskTypeVo.getId().equals(queryRelateResultVo.getDataDetailList().get(j).getField().getId())) {
									formDataDetail = queryRelateResultVo.getDataDetailList().get(j);
									break;
								}
							}
						}
					}
				}
			}else{
				if (queryRelateResultVo.getMap() != null) {
					Object object = queryRelateResultVo.getMap().get(relateFields.getKey());
					if (object instanceof FormDataDetail) {
						// The object stored in the map is returned itself, and its field is
						// replaced, so the map's entry is changed as well.
						formDataDetail = (FormDataDetail) queryRelateResultVo.getMap()
								.get(relateFields.getKey());
						FormField  formField = new FormField();
						formField.setId(fieldId);
						formDataDetail.setField(formField);
					}else if(object instanceof String){
						object = queryRelateResultVo.getMap().get(relateFields.getKey());
						if(!TextUtils.isEmpty((String)object)) {
							formDataDetail=newFormDataDetail(fieldId, (String)object);
							if(component instanceof DateComponent ){
								if (!TextUtils.isEmpty((String)object)) {
									DateComponent dateComponent=(DateComponent) component;
									// A digits-only string is parsed as a long time value and
									// formatted with the component's format; any other string
									// stays as raw content.
									if(Utility.isOnlyNumber((String)object)){
										long dateTime=Long.parseLong((String)object);
										formDataDetail.setContent(Utility.getDateStringByFormate(dateComponent.getFormat(), dateTime));
									}
								}
							}
							//附件预览  将ID转换为pdf预览
							if(component instanceof FormFileComponent ){
								if (!TextUtils.isEmpty(formDataDetail.getContent())) {
									ArrayList<FormDataOption> optionList = new ArrayList<FormDataOption>();
									FormDataOption  formDataOption = new FormDataOption();
									formDataOption.setOptionId(formDataDetail.getContent());
									if (context != null) {
										// The stored name is keyed by login user id followed by
										// attachment id, so user "u1" and id "42" read key "u142".
										// ".pdf" is appended either way.
										String attStr = SharedPreferencesUtil.getString(context, SharedPreferencesUtil.getLoginUserId(context)+formDataDetail.getContent());
										if (!TextUtils.isEmpty(attStr)) {
											formDataOption.setContent(attStr+EXTENSION_PDF);
										}else{
											formDataOption.setContent(formDataDetail.getContent()+EXTENSION_PDF);
										}
									}else{
										formDataOption.setContent(formDataDetail.getContent()+EXTENSION_PDF);
									}
									optionList.add(formDataOption);
									formDataDetail.setDataOptions(optionList);
								}
							}
						}
					}
				}
			}
		}
		
		// This runs on every path and replaces any field set above with a fresh one that holds
		// only fieldId.
		FormField formField = new FormField();
		formField.setId(fieldId);
		formDataDetail.setField(formField);
		return formDataDetail;
	}

	
	private static FormDataDetail newFormDataDetail(String fieldId,String content){
		FormDataDetail fdetail = FormDataDetail.newInstance();
		FormField field2=FormField.newInstance();
		field2.setId(fieldId);
		fdetail.setContent(content);
		fdetail.setField(field2);
		return fdetail;
	}

	
	/** Result of the Toast form of isNotNull: whether every required field is filled. */
	private boolean mNotEmpty = true;

	public boolean isNotEmpty() {
		return mNotEmpty;
	}

	/**
	 * The required-field check of the simple edit screens: like the other forms, and on failure
	 * its message is shown as a toast (in toast when given, else a new one).
	 */
	public static WidgetUtils isNotNull(ArrayList<Object> objects, ViewGroup viewGroup, Context context,
			boolean isRequired, boolean isReadOnly, Toast toast) {
		WidgetReturnValue value = isNotNull(objects, viewGroup, context, isRequired, isReadOnly,
				new HashMap<String, Boolean>());
		WidgetUtils result = new WidgetUtils();
		result.mNotEmpty = value == null || value.isNotEmpty();
		if (!result.mNotEmpty && value != null && !TextUtils.isEmpty(value.getMessage()) && context != null) {
			if (toast != null) {
				toast.setText(value.getMessage());
				toast.show();
			} else {
				Toast.makeText(context, value.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}

	public static WidgetReturnValue isNotNull(ArrayList<Object> objects,ViewGroup viewGroup ,
			Context context,boolean isRequired,boolean isReadOnly,Map<String, Boolean> fileMap){
		return isNotNull(objects, viewGroup, context, isRequired, isReadOnly, fileMap, new ArrayList<FormDataDetail>());
	}

	/**
	 * 判断 id 是否满足条件的选择方式 (in / notin)
	 * @return boolean 是否在预处理的集合内
	 * */
	private static boolean isFitCondition(String id,FormSetConditionFieldVo fieldVo){
		// With an empty id no values are collected, so "notin" gives true and "in" gives false;
		// any other select gives false.
		ArrayList<String> valueIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(id)) {
			if (fieldVo.getValues() != null && fieldVo.getValues().size() > 0) {
				for (int k = 0; k < fieldVo.getValues().size(); k++) {
					FormSetConditionValueVo valueVo = fieldVo.getValues().get(k);
					if (valueVo != null && !TextUtils.isEmpty(valueVo.getId())) {
						valueIds.add(valueVo.getId());
					}
				}
			}
		}
		if (!TextUtils.isEmpty(fieldVo.getSelect())) {
			if (fieldVo.getSelect().equals(VAR_SELECT_NOTIN)) {
				boolean contains = valueIds.contains(id);
				if (!contains) {
					return true;
				}
			}
			if (fieldVo.getSelect().equals(VAR_SELECT_IN)) {
				boolean contains = valueIds.contains(id);
				if (contains) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 通过id获取formDataDetail
	 */
	private static FormDataDetail getFormDataDetailById(String conditionFieldId,
			ArrayList<FormDataDetail> allFieldsValues) {
		// Returns the first detail whose field id equals conditionFieldId, or null if there is
		// none.
		if (allFieldsValues != null  && allFieldsValues.size() > 0
				&& !TextUtils.isEmpty(conditionFieldId)) {
			for (int i = 0; i < allFieldsValues.size(); i++) {
				FormDataDetail valueDetail = allFieldsValues.get(i);
				if (valueDetail != null
						&& valueDetail.getField() != null
						&& !TextUtils.isEmpty(valueDetail.getField().getId())
						&& conditionFieldId.equals(valueDetail.getField()
								.getId())) {
					return valueDetail;
				}
			}
		}
		return null;
	}

	/**
	 * 通过数据实际值的id获取选项uid 比较得到@param list集合与@param valueDetails中对应了selectionID相同的数据
	 */
	private static ArrayList<String> getOptionUidsBySeletionIds(
			ArrayList<Form_Option> list, ArrayList<FormDataOption> valueDetails) {
		// One uid is added per matching pair, so an option matched by several entries adds its uid
		// more than once.
		ArrayList<String> uids = new ArrayList<String>();
		if (valueDetails != null && valueDetails.size() > 0) {
			if (list != null && list.size() > 0) {
				for (int j = 0; j < valueDetails.size(); j++) {
					FormDataOption optionTemp = valueDetails.get(j);
					for (int k = 0; k < list.size(); k++) {
						Form_Option optionTemp2 = list.get(k);
						if (optionTemp != null
								&& optionTemp2 != null
								&& !TextUtils.isEmpty(optionTemp.getOptionId())
								&& !TextUtils.isEmpty(optionTemp2
										.getSelectionId())
								&& optionTemp.getOptionId().equals(
										optionTemp2.getSelectionId())) {
							uids.add(optionTemp2.getUid());
						}
					}
				}
			}
		}
		return uids;

	}

	/**
	 * True when at least one element of list2 passes the test: for "in" it must be in list1, for
	 * "notin" it must not. Null or empty lists, or any other select, give false. Example: list1
	 * [a,b] and list2 [b,c] give true for "in" (b) and true for "notin" (c).
	 */
	private static boolean isContainListCheck(ArrayList<String> list1,
			ArrayList<String> list2, String select) {
		ArrayList<Boolean> temps = new ArrayList<Boolean>();
		Boolean temp = true;
		if (list1 != null && list1.size() > 0) {
			if (list2 != null && list2.size() > 0) {
				for (int i = 0; i < list2.size(); i++) {
					if (!TextUtils.isEmpty(select)) {
						if (select.equals(VAR_SELECT_IN)) {
							if (list1.contains(list2.get(i))) {
								temps.add(temp);
							}
						} else if (select.equals(VAR_SELECT_NOTIN)) {
							if (!list1.contains(list2.get(i))) {
								temps.add(temp);
							}
						}
					}
				}
			}
		}
		return temps.contains(temp) ? true : false;
	}

	
	/**
	 * These constant names are matched against getOperate() strings, so renaming one changes which
	 * conditions match.
	 *
	 * Names used as the operate strings of "system_variables" conditions.
	 *
	 * The constant names are the exact operate strings compared for "system_variables" conditions.
	 * Renaming a constant changes which conditions match.
	 */
	public enum Operate {
		dept, rank, position, employee
		
		;

		/**
		 * Returns the same value as name().
		 */
		public String getName() {
			return name();
		}
	}

	/**
	 * 系统变量获取
	 * @param context
	 * @param fieldVos
	 */
	private static ArrayList<Boolean> getBoolearListFromControlSystem(final Context context,ArrayList<FormSetConditionFieldVo> fieldVos) {
		ArrayList<Boolean> booleans = new ArrayList<Boolean>();
		if (fieldVos != null && fieldVos.size() > 0) {
			for (int i = 0; i < fieldVos.size(); i++) {
				FormSetConditionFieldVo fieldVo = fieldVos.get(i);
				if (fieldVo != null && !TextUtils.isEmpty(fieldVo.getFieldId()) 
						&&  fieldVo.getFieldId().equals(VAR_FIELDID_SYSTEM)) {
					String my = SharedPreferencesUtil.getLoginUserId(context);
					if (!TextUtils.isEmpty(my)) {
						EmployeeInfo myInfo = EmployeeManage.getInstance(context).loadUser(my);
						if (myInfo != null && !TextUtils.isEmpty(myInfo.getId())) {
							if (fieldVo.getOperate().equals(Operate.dept.name())) {
								// With no department the id stays "", so an "in" condition fails
								// and a "notin" condition passes.
								String datas = "";
								if (myInfo.getDepartment() != null) {
									datas = myInfo.getDepartment().getId();
								}
								boolean flag = isFitCondition(datas, fieldVo);
								booleans.add(flag);
							} else if (fieldVo.getOperate().equals(
									Operate.rank.name())) {
								String datas = "";
								if (myInfo.getGrade() != null) {
									datas = myInfo.getGrade().getId();
								}
								boolean flag = isFitCondition(datas, fieldVo);
								booleans.add(flag);
							} else if (fieldVo.getOperate().equals(
									Operate.position.name())) {
								String datas = "";
								if (myInfo.getPosition() != null) {
									datas = myInfo.getPosition().getId();
								}
								boolean flag = isFitCondition(datas, fieldVo);
								booleans.add(flag);
							} else if (fieldVo.getOperate().equals(
									Operate.employee.name())) {
								// Employee conditions compare the login user id itself.
								boolean flag = isFitCondition(my, fieldVo);
								booleans.add(flag);
							}
						}else{
							booleans.add(false);
						}
					}
				}
			}
		}
		return booleans;

	}

	/**
	 * 
	 * @param fields
	 *            控件详情数组
	 * @param formUids
	 *            控件id到控件的映射
	 * @param rootLayout
	 *            view跟布局
	 * @return 是否符合过滤规则 List中每个对象代表每个子规则是否匹配
	 */
	private static ArrayList<Boolean> getBooleanListFromReadOnlyOrRequire(
			Context context, FormSetCondition formSetCondition,
			ArrayList<FormDataDetail> fields, Map<String, Object> formUids,
			ViewGroup rootLayout) {
		// One entry per sub-rule that produced a result. Sub-rules that are skipped add nothing,
		// so this list can be shorter than the condition's field list. That changes how the
		// caller's "or" and "and" tests turn out.
		ArrayList<Boolean> ret = new ArrayList<Boolean>();
		for (int i = 0; i < formSetCondition.getFields().size(); i++) {

			FormSetConditionFieldVo formSetConditionFieldVo = formSetCondition
					.getFields().get(i);

			if (formSetConditionFieldVo != null
					&& !TextUtils.isEmpty(formSetConditionFieldVo.getFieldId())) {
				// "system_variables" compares against the logged-in user rather than a form field.
				// The operate value picks department, rank (grade), position or the user id
				// itself.
				if (formSetConditionFieldVo.getFieldId().equals(
						"system_variables")) {

					String userId = SharedPreferencesUtil
							.getLoginUserId(context);
					// With no logged-in user id, this sub-rule adds no entry at all.
					if (!TextUtils.isEmpty(userId)) {

						EmployeeInfo employeeInfo = EmployeeManage.getInstance(
								context).loadUser(userId);

						if (employeeInfo != null
								&& !TextUtils.isEmpty(employeeInfo.getId())) {
							// These comparisons match the Operate enum names, so renaming an enum
							// constant changes which condition strings are recognised.
							if (formSetConditionFieldVo.getOperate().equals(
									Operate.dept.name())) {
								// A missing department is compared as an empty id rather than
								// skipped. Rank and position below do the same.
								String depId = "";
								if (employeeInfo.getDepartment() != null) {
									depId = employeeInfo.getDepartment().getId();
								}
								ret.add(isFitCondition(depId,
										formSetConditionFieldVo));

							} else {
								if (formSetConditionFieldVo.getOperate()
										.equals(Operate.rank.name())) {
									String depId = "";

									if (employeeInfo.getGrade() != null) {
										depId = employeeInfo.getGrade().getId();
									}
									ret.add(isFitCondition(depId,
											formSetConditionFieldVo));
								} else if (formSetConditionFieldVo.getOperate()
										.equals(Operate.position.name())) {
									String depId = "";

									if (employeeInfo.getPosition() != null) {
										depId = employeeInfo.getPosition()
												.getId();
									}
									ret.add(isFitCondition(depId,
											formSetConditionFieldVo));
								} else if (formSetConditionFieldVo.getOperate()
										.equals(Operate.employee.name())) {
									ret.add(isFitCondition(userId,
											formSetConditionFieldVo));
								}
							}
						} else {
							// A user id that loads no employee, or one with an empty id, counts as
							// not met.
							ret.add(false);
						}

					}
				} else {
					String tagId = formSetConditionFieldVo.getFieldId();
					if (!TextUtils.isEmpty(tagId)
							&& !TextUtils.isEmpty(formSetConditionFieldVo
									.getOperate())) {
						// 获取设置的值uid
						ArrayList<String> values = new ArrayList<String>();

						// Values with a null entry or an empty id are dropped. Only the ids are
						// compared.
						if (formSetConditionFieldVo.getValues() != null
								&& formSetConditionFieldVo.getValues().size() > 0) {
							for (int m = 0; m < formSetConditionFieldVo
									.getValues().size(); m++) {
								FormSetConditionValueVo valueVo = formSetConditionFieldVo
										.getValues().get(m);
								if (valueVo != null
										&& !TextUtils.isEmpty(valueVo.getId())) {
									values.add(valueVo.getId());
								}
							}
						}

						// 获取本地值
						FormDataDetail dataDetail = getFormDataDetailById(
								tagId, fields);
						// formUids is keyed by fieldId, the same key that is used as the view tag.
						Object widget = formUids.get(tagId);

						// Multi-select values are read from the live view found by the field's
						// tag, not from saved data. If no matching view is found, this sub-rule
						// adds no entry.
						if (widget != null && widget instanceof FormMutilSelectVo) {
							// 当前为动态多选
							View view = rootLayout.findViewWithTag(((FormMutilSelectVo) widget)
											.getFieldId());
							if(view != null && view instanceof FormMultiSpinnerViewNew){
								FormMultiSpinnerViewNew multiSpinnerViewNew = (FormMultiSpinnerViewNew) view;
								if (multiSpinnerViewNew != null) {
									ArrayList<Form_Option> selOption = multiSpinnerViewNew
											.getForm_Options();
									ArrayList<String> localSelIds = new ArrayList<String>();
	
									ArrayList<String> fieldSelIds = new ArrayList<String>();
	
									// fieldSelIds gathers non-empty option ids from every entry in
									// fields.
									if (fields != null && fields.size() > 0) {
	
										for (int p = 0; p < fields.size(); p++) {
											FormDataDetail dateDetail = fields
													.get(p);
											if (dateDetail != null
													&& dateDetail.getDataOptions() != null
													&& dateDetail
															.getDataOptions().size() > 0) {
												for (int j = 0; j < dateDetail
														.getDataOptions().size(); j++) {
													FormDataOption dataOption = dateDetail
															.getDataOptions().get(j);
	
													if (dataOption != null
															&& !TextUtils
																	.isEmpty(dataOption
																			.getOptionId())) {
														fieldSelIds.add(dataOption
																.getOptionId());
													}
												}
	
											}
										}
	
									}
	
									// The configured values hold option uids. Each view option
									// whose uid is configured contributes its selection id, so
									// both lists hold selection ids.
									if (selOption != null && selOption.size() > 0) {
										for (int n = 0; n < selOption.size(); n++) {
											Form_Option form_Option = selOption.get(n);
											if (form_Option != null
													&& !TextUtils.isEmpty(form_Option
															.getUid())
													&& values.contains(form_Option
															.getUid())) {
												localSelIds.add(form_Option
														.getSelectionId());
											}
										}
									}
	
									ret.add(isContainListCheck(fieldSelIds,
											localSelIds,
											formSetConditionFieldVo.getOperate()));
	
								}
							}
						} else {
							// For the remaining widget types, the saved field data is what gets
							// compared.
							if (dataDetail != null) {
								Object obj = formUids.get(tagId);
								if (obj != null) {
									if (obj instanceof FormRadio) {
										// 单选
										FormRadio formRadio = (FormRadio) obj;
										if (formRadio != null) {
											// For a radio field, the stored selection ids are
											// turned into option uids using the radio's own
											// options. That way they line up with the configured
											// uids in values.
											ArrayList<String> fieldSelIds = getOptionUidsBySeletionIds(
													formRadio.getOptions(),
													dataDetail.getDataOptions());

											ret.add(isContainListCheck(
													fieldSelIds,
													values,
													formSetConditionFieldVo
															.getOperate()));

										}

									} else if (obj instanceof Form_select) {
										// 下拉框
										View view = rootLayout.findViewWithTag(tagId);
										if(view != null && view instanceof FormSpinnerViewNew){
											FormSpinnerViewNew spinnerViewNew = (FormSpinnerViewNew) view;
											if (spinnerViewNew != null) {
												ArrayList<String> fieldSelIds = getOptionUidsBySeletionIds(
														spinnerViewNew.getForm_Options(),
														dataDetail.getDataOptions());
												ret.add(isContainListCheck(
														fieldSelIds,
														values,
														formSetConditionFieldVo
																.getOperate()));
											}
										}
									} else if (obj instanceof FormCommonRelateVo) {
										// 相关建模
										ArrayList<String> fieldSelIds = new ArrayList<String>();

										// For a related record field, the stored option ids are
										// compared directly with the configured ids.
										if (dataDetail.getDataOptions() != null) {
											for (int k = 0; k < dataDetail
													.getDataOptions().size(); k++) {
												FormDataOption formDataOption = dataDetail
														.getDataOptions().get(k);
												if (formDataOption != null
														&& !TextUtils
																.isEmpty(formDataOption
																		.getOptionId())) {
													fieldSelIds
															.add(formDataOption
																	.getOptionId());
												}
											}
										}

										ret.add(isContainListCheck(fieldSelIds,
												values,
												formSetConditionFieldVo
														.getOperate()));

									} else if (obj instanceof FormCash
											|| obj instanceof FormNumber
											|| obj instanceof FormOperatorVo
											|| obj instanceof RatingBarVo) {
										// 为数字类型组件
										if (values.size() > 0) {
											// Only the first configured value is compared. Empty
											// content, an unparsable number or an unknown operator
											// adds no entry instead of false. For example, content
											// "12.5", value "10" and operator ">" give true.
											if (!TextUtils.isEmpty(dataDetail
													.getContent())) {
												try {
													double value = Double
															.parseDouble(values.get(0));
													double fieldValue = Double
															.parseDouble(dataDetail
																	.getContent());
													if (!TextUtils
															.isEmpty(formSetConditionFieldVo
																	.getOperate())) {
														if (formSetConditionFieldVo
																.getOperate()
																.equals("==")) {
															if (fieldValue == value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals("!=")) {
															if (fieldValue != value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals(">")) {
															if (fieldValue > value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals(">=")) {
															if (fieldValue >= value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals("<")) {
															if (fieldValue < value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals("<=")) {
															if (fieldValue <= value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														}
													}
												} catch (Exception e) {

													e.printStackTrace();

												}

											}
										}
									}
								}
							} else {
								// The field has no saved data. "notin" and "!=" count as met
								// because there is nothing to match. Every other operator counts
								// as not met. An empty operator adds no entry.
								if (!TextUtils.isEmpty(formSetConditionFieldVo
										.getOperate())) {
									if (formSetConditionFieldVo.getOperate()
											.equals("notin")
											|| formSetConditionFieldVo
													.getOperate().equals("!=")) {
										ret.add(true);
									} else {
										ret.add(false);
									}
								}
							}
						}
					}

				}
			}

		}
		return ret;
	}

	private static boolean isReadOnlyOrRequireCheck(Object obj,
			ViewGroup rootLayout, Context context,
			ArrayList<FormDataDetail> fields, Map<String, Object> formUids) {
		// Objects that are not FormBaseEntity are treated as passing.
		if (obj instanceof FormBaseEntity) {
			FormBaseEntity baseEntity = (FormBaseEntity) obj;
			if (baseEntity != null) {

				if (baseEntity != null
						&& baseEntity.getReadonlyCondition() != null) {
					FormSetCondition formSetCondition = baseEntity
							.getReadonlyCondition();
					if (formSetCondition.getFields() != null
							&& formSetCondition.getFields().size() > 0) {
						// The combinator string "or" sets isAnd. Under "or", one true sub-result
						// is enough. Any other value needs every recorded sub-result to be true.
						// So with an empty result list, "or" gives false and anything else gives
						// true.
						boolean isAnd = formSetCondition.getOperate().equals(
								"or");

						ArrayList<Boolean> boolLists = getBooleanListFromReadOnlyOrRequire(
								context, formSetCondition, fields, formUids,
								rootLayout);

						boolean readOnlyMeet = false;

						if ((isAnd && boolLists.contains(true))
								|| (!isAnd && !boolLists.contains(false))) {
							readOnlyMeet = true;
						}
						// The view is found by a tag equal to the fieldId. View types not listed
						// here are left unchanged.
						View view = rootLayout
								.findViewWithTag(baseEntity.getFieldId());
						if (view != null) {
							if (view instanceof FormEditTextNew) {
								FormEditTextNew editTextNew = (FormEditTextNew) view;
								if (editTextNew != null) {
									editTextNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormRadioNew) {
								FormRadioNew formRadioNew = (FormRadioNew) view;
								if (formRadioNew != null) {
									formRadioNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormSpinnerViewNew) {
								FormSpinnerViewNew spinnerViewNew = (FormSpinnerViewNew) view;
								if (spinnerViewNew != null) {
									spinnerViewNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMultiSpinnerViewNew) {
								FormMultiSpinnerViewNew multiSpinnerViewNew = (FormMultiSpinnerViewNew) view;
								if (multiSpinnerViewNew != null) {
									multiSpinnerViewNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof DateSelectViewNew) {
								DateSelectViewNew dateSelectViewNew = (DateSelectViewNew) view;
								if (dateSelectViewNew != null) {
									dateSelectViewNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof DateIntervalViewNew) {
								DateIntervalViewNew dateIntervalViewNew = (DateIntervalViewNew) view;
								if (dateIntervalViewNew != null) {
									dateIntervalViewNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormNumberEditTextNew) {
								FormNumberEditTextNew formNumberEditTextNew = (FormNumberEditTextNew) view;
								if (formNumberEditTextNew != null) {
									formNumberEditTextNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormCashEditTextNew) {
								FormCashEditTextNew formCashEditTextNew = (FormCashEditTextNew) view;
								if (formCashEditTextNew != null) {
									formCashEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormEmployeeSelectNew) {
								FormEmployeeSelectNew formEmployeeSelectNew = (FormEmployeeSelectNew) view;
								if (formEmployeeSelectNew != null) {
									formEmployeeSelectNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormDeparmentSelectNew) {
								FormDeparmentSelectNew deparmentSelectNew = (FormDeparmentSelectNew) view;
								if (deparmentSelectNew != null) {
									deparmentSelectNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormEmailEditTextNew) {
								FormEmailEditTextNew formEmailEditTextNew = (FormEmailEditTextNew) view;
								if (formEmailEditTextNew != null) {
									formEmailEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormTelephoneEditTextNew) {
								FormTelephoneEditTextNew formTelephoneEditTextNew = (FormTelephoneEditTextNew) view;
								if (formTelephoneEditTextNew != null) {
									formTelephoneEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMobileEditTextNew) {
								FormMobileEditTextNew mobileEditTextNew = (FormMobileEditTextNew) view;
								if (mobileEditTextNew != null) {
									mobileEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormfileNewView) {
								FormfileNewView fileNewView = (FormfileNewView) view;
								if (fileNewView != null) {
									fileNewView.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormImageNewView) {
								FormImageNewView imageNewView = (FormImageNewView) view;
								if (imageNewView != null) {
									imageNewView.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormOperationEditTextNew) {
								FormOperationEditTextNew totalNumber = (FormOperationEditTextNew) view;
								if (totalNumber != null) {
									totalNumber.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormRatingBarViewNew) {
								FormRatingBarViewNew ratingBarViewNew = (FormRatingBarViewNew) view;
								if (ratingBarViewNew != null) {
									ratingBarViewNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof SerialNumberView) {
								SerialNumberView serialNumberView = (SerialNumberView) view;
								if (serialNumberView != null) {
									serialNumberView
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormCommonRelateNew) {
								FormCommonRelateNew commonRelateNew = (FormCommonRelateNew) view;
								if (commonRelateNew != null) {
									commonRelateNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormSingleImage) {
								FormSingleImage singleImage = (FormSingleImage) view;
								if (singleImage != null) {
									singleImage.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMultiImage) {
								FormMultiImage multiImage = (FormMultiImage) view;
								if (multiImage != null) {
									multiImage.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMapView) {
								FormMapView mapView = (FormMapView) view;
								if (mapView != null) {
									mapView.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormIdCardTextNew) {
								FormIdCardTextNew idCardTextNew = (FormIdCardTextNew) view;
								if (idCardTextNew != null) {
									idCardTextNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormProgressBarView) {
								FormProgressBarView fpbv = (FormProgressBarView) view;
								if (fpbv != null) {
									fpbv.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormSignatureNew) {
								FormSignatureNew fsn = (FormSignatureNew) view;
								if (fsn != null) {
									fsn.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormInvoiceView) {
								FormInvoiceView fsn = (FormInvoiceView) view;
								if (fsn != null) {
									fsn.setReadOnlyMeet(readOnlyMeet);
								}
							}
						}

					}
				}

				if (baseEntity != null
						&& baseEntity.getRequiredCondition() != null) {
					FormSetCondition formSetCondition = baseEntity
							.getRequiredCondition();
					if (formSetCondition.getFields() != null
							&& formSetCondition.getFields().size() > 0) {
						// Same combining rule as the read-only check. If no sub-rule recorded a
						// result, the field counts as required unless the combinator is "or".
						boolean isAnd = formSetCondition.getOperate().equals(
								"or");

						ArrayList<Boolean> boolLists = getBooleanListFromReadOnlyOrRequire(
								context, formSetCondition, fields, formUids,
								rootLayout);

						boolean requireMeet = false;

						if ((isAnd && boolLists.contains(true))
								|| (!isAnd && !boolLists.contains(false))) {

							requireMeet = true;

						}

						View view = rootLayout
								.findViewWithTag(baseEntity.getFieldId());
						
						if (view != null) {
							// The required marker is a child view with id require_flag. Hiding it
							// uses GONE, so it takes no space when the field is not required.
							View requiredFlag = view
									.findViewById(R.id.require_flag);
							if (requiredFlag != null) {
								if (requireMeet) {
									requiredFlag.setVisibility(View.VISIBLE);
								} else {
									requiredFlag.setVisibility(View.GONE);
								}
							}
						}

						// Only the required condition decides the return value. The read-only
						// outcome is applied to the view but never returned. Entities with no
						// required condition, or with an empty field list, fall through and return
						// true.
						return requireMeet;

					}
				}
			}
		}
		return true;
	}

	/**
	 * 只读检测
	 */
	public static void readOnlyOrRequireCheck(ArrayList<Object> list,
			ViewGroup rootLayout, Context context,
			ArrayList<FormDataDetail> fields) {
		// A null or empty list does nothing.
		if (list != null && list.size() > 0) {
			Map<String, Object> formUids = new HashMap<String, Object>();

			// Builds the fieldId to entity map used to look up condition targets. Entries with an
			// empty fieldId are left out. A repeated fieldId keeps the last entity.
			for (Object obj : list) {
				if (obj instanceof FormBaseEntity) {
					FormBaseEntity baseEntity = (FormBaseEntity) obj;
					if (baseEntity != null
							&& !TextUtils.isEmpty(baseEntity.getFieldId())) {
						formUids.put(baseEntity.getFieldId(), obj);

					}
				}
			}

			// This runs after the map is complete, so a condition can name a field that appears
			// later in the list.
			for (Object obj : list) {
				isReadOnlyOrRequireCheck(obj, rootLayout, context, fields,
						formUids);
			}
		}
	}

	/**
	 * 流程提交时的必填检测
	 */
	public static WidgetReturnValue isNotNull(ArrayList<Object> list,
			ViewGroup rootLayout, Context context, boolean checkSignature,
			boolean isCheckSignatureValue,
			Map<String, Boolean> model_DateList,
			ArrayList<FormDataDetail> fields) {
		// Delegates with false as the final argument.
		return isNotNull(list, rootLayout, context, checkSignature,
				isCheckSignatureValue, model_DateList, fields, false);
	}


    /**
     * Checks the form entities in list order against the views inside ll and returns on the first
     * failure. On failure isNotEmpty is false, and the message holds the entity's title for empty
     * and format failures. isCorrentFormat is also false for range and format failures. showEmpty
     * decides whether empty and most format messages are shown. getFormatRemindMessage sends range
     * and format texts to the result instead of a dialog. requireFlags and the field list steer
     * which entities are checked at all.
     */
    public static WidgetReturnValue isNotNull(ArrayList<Object> list,
            ViewGroup ll, Context context,
            boolean showEmpty,
            boolean showRemain,
            Map<String, Boolean> requireFlags,
            ArrayList<FormDataDetail> fields, boolean getFormatRemindMessage) {
        WidgetReturnValue widgetValue = new WidgetReturnValue();
        if (list != null && list.size() > 0) {
            // The map is filled in a full pass before any entity is checked, so the check of one
            // entity can see every other entity in the list, including those after it. Entities
            // with an empty field id are left out. When two entities share a field id, the later
            // one replaces the earlier.
            Map<String, Object> compentMap = new HashMap<String, Object>();
            for (Object object : list) {
                if (object instanceof FormBaseEntity) {
                    FormBaseEntity formBase = (FormBaseEntity) object;
                    if (formBase != null
                            && !TextUtils.isEmpty(formBase.getFieldId())) {
                        compentMap.put(formBase.getFieldId(), object);
                    }
                }
            }
            for (Object object : list) {
                if (object instanceof FormBaseEntity) {
                    FormBaseEntity entity = (FormBaseEntity) object;
                    // A true flag for the entity's field id skips every check for that entity,
                    // including the read-only or require check below. A missing or false flag
                    // falls through to the normal checks. The null test before the unboxed read
                    // keeps a missing key from throwing NullPointerException.
                    if (requireFlags != null) {
                        if (requireFlags.get(entity.getFieldId()) != null
                                && requireFlags.get(entity.getFieldId())) {
                            // This does not end the walk. A later entity that fails still sets the
                            // result to false and returns it.
                            widgetValue.setIsNotEmpty(true);
                            continue;
                        }
                    }
                }
                // This runs for every item in the list, including objects that are not
                // FormBaseEntity. When it returns false the item gets no further check in this
                // method.
                if (!isReadOnlyOrRequireCheck(object, ll, context, fields,
                        compentMap)) {
                    continue;
                }
                // Branches are matched by instanceof in this order. An entity whose class extends
                // a type tested earlier is handled by the earlier branch, so moving a branch can
                // change which check a subclass gets.
                if (object instanceof FormText) {
                    FormText formText = (FormText) object;
                    // The view is found by the field id used as its tag. If a view of another
                    // class carries that tag, the cast throws ClassCastException. When no view has
                    // the tag, the entity is skipped and counts as passing.
                    FormEditTextNew formEditTextNew = (FormEditTextNew) ll
                            .findViewWithTag(formText.getFieldId());
                    if (formEditTextNew != null) {
                        // getVisibility reads only this view's own flag, so a VISIBLE field inside
                        // a hidden parent is still checked. A field with a fold id or a tab uid is
                        // checked even when its own view is not VISIBLE. A field matching none of
                        // these is not checked at all. Every branch below uses the same rule,
                        // except the data table.
                        if (formEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formText.getFoldId())
                                || !TextUtils.isEmpty(formText.getTabUid())) {
                            if (!formEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formText.getTitle())) {
                                        showEmptyMessage(
                                                formText.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else if (!TextUtils.isEmpty(formText
                                            .getComponentKey())) {
                                        if (formText
                                                .getComponentKey()
                                                .equals(ComponentKeyEnum.Text
                                                        .name())) {
                                            showEmptyMessage(
                                                    context.getString(R.string.one_line_text)
                                                            + context
                                                                    .getString(R.string.message_input_empty_error),
                                                    context);
                                        } else {
                                            showEmptyMessage(
                                                    context.getString(R.string.more_line_text)
                                                            + context
                                                                    .getString(R.string.message_input_empty_error),
                                                    context);
                                        }
                                    }
                                }
                                // These lines run whether or not showEmpty is set, so the caller
                                // always gets the failure. The title is stored as it is and may be
                                // null or empty.
                                widgetValue.setMessage(formText.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormInvoiceVo) {
                    // Each branch from here repeats the empty check above with its own view class
                    // and fallback label. The view is found by field id, the same visibility rule
                    // applies, the title is used with a type label as fallback, and the method
                    // returns on the first failure. Only the differences are noted below.
                    FormInvoiceVo formInvoice = (FormInvoiceVo) object;
                    FormInvoiceView formInvoiceView = (FormInvoiceView) ll
                            .findViewWithTag(formInvoice.getFieldId());
                    if (formInvoiceView != null) {
                        if (formInvoiceView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formInvoice.getFoldId())
                                || !TextUtils.isEmpty(formInvoice.getTabUid())) {
                            if (!formInvoiceView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formInvoice
                                            .getTitle())) {
                                        showEmptyMessage(formInvoice.getTitle()
                                                + context.getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.form_einvoice_component)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formInvoice.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMapVo) {
                    FormMapVo formMapVo = (FormMapVo) object;
                    FormMapView formMapView = (FormMapView) ll
                            .findViewWithTag(formMapVo.getFieldId());
                    if (formMapView != null) {
                        if (formMapView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formMapVo.getFoldId())
                                || !TextUtils.isEmpty(formMapVo.getTabUid())) {
                            if (!formMapView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils
                                            .isEmpty(formMapVo.getTitle())) {
                                        showEmptyMessage(formMapVo.getTitle()
                                                + context.getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.form_map_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formMapVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMutilSelectVo) {
                    FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) object;
                    FormMultiSpinnerViewNew multiSpinnerViewNew = (FormMultiSpinnerViewNew) ll
                            .findViewWithTag(formMutilSelectVo.getFieldId());
                    if (multiSpinnerViewNew != null) {
                        if (multiSpinnerViewNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formMutilSelectVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formMutilSelectVo
                                        .getTabUid())) {
                            if (!multiSpinnerViewNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formMutilSelectVo
                                            .getTitle())) {
                                        showEmptyMessage(formMutilSelectVo
                                                .getTitle()
                                                + context
                                                        .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.much_drop)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formMutilSelectVo
                                        .getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormSignatureVo) {
                    FormSignatureVo formSignatureVo = (FormSignatureVo) object;
                    FormSignatureNew formSignature = (FormSignatureNew) ll
                            .findViewWithTag(formSignatureVo.getFieldId());
                    if (formSignature != null) {
                        if (formSignature.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formSignatureVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formSignatureVo
                                        .getTabUid())) {
                            if (!formSignature.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formSignatureVo
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formSignatureVo.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.form_signature_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue
                                        .setMessage(formSignatureVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormSingleImageVo) {
                    FormSingleImageVo singleImageVo = (FormSingleImageVo) object;
                    FormSingleImage singleImage = (FormSingleImage) ll
                            .findViewWithTag(singleImageVo.getFieldId());
                    if (singleImage != null) {
                        if (singleImage.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(singleImageVo.getFoldId())
                                || !TextUtils.isEmpty(singleImageVo.getTabUid())) {
                            // The field fails when it is empty or when isCorrect is false. The
                            // empty message depends on showEmpty. The correctness message is shown
                            // whatever showEmpty is. When both conditions hold, both messages are
                            // shown, the empty one first.
                            if (!singleImage.isNotNull()
                                    || !singleImage.isCorrect()) {
                                if (!singleImage.isNotNull() && showEmpty) {
                                    if (!TextUtils.isEmpty(singleImageVo
                                            .getTitle())) {
                                        showEmptyMessage(singleImageVo
                                                .getTitle()
                                                + context
                                                        .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.picture_single_select_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                // This message ignores showEmpty, so a caller that passes false
                                // still gets a message shown for an incorrect selection.
                                if (!singleImage.isCorrect()) {
                                    showEmptyMessage(
                                            context.getString(R.string.multi_radio_select_commit_remind),
                                            context);
                                }
                                widgetValue.setMessage(singleImageVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMultiImageVo) {
                    FormMultiImageVo multiImageVo = (FormMultiImageVo) object;
                    FormMultiImage multiImage = (FormMultiImage) ll
                            .findViewWithTag(multiImageVo.getFieldId());
                    if (multiImage != null) {
                        if (multiImage.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(multiImageVo.getFoldId())
                                || !TextUtils.isEmpty(multiImageVo.getTabUid())) {
                            // Same two-part rule as the single image: empty or incorrect fails,
                            // and the correctness message does not depend on showEmpty.
                            if (!multiImage.isNotNull()
                                    || !multiImage.isCorrect()) {
                                if (!multiImage.isNotNull() && showEmpty) {
                                    if (!TextUtils.isEmpty(multiImageVo
                                            .getTitle())) {
                                        showEmptyMessage(multiImageVo
                                                .getTitle()
                                                + context
                                                        .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.picture_checkbox)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                if (!multiImage.isCorrect()) {
                                    showEmptyMessage(
                                            context.getString(R.string.multi_radio_select_commit_remind),
                                            context);
                                }
                                widgetValue.setMessage(multiImageVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormRadio) {
                    FormRadio formRadio = (FormRadio) object;
                    FormRadioNew radioNew = (FormRadioNew) ll
                            .findViewWithTag(formRadio.getFieldId());
                    if (radioNew != null) {
                        if (radioNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formRadio.getFoldId())
                                || !TextUtils.isEmpty(formRadio.getTabUid())) {
                            // Same two-part rule as the image branches: the empty message needs
                            // showEmpty, and the correctness message is always shown.
                            if (!radioNew.isNotNull() || !radioNew.isCorrect()) {
                                if (!radioNew.isNotNull() && showEmpty) {
                                    if (!TextUtils.isEmpty(formRadio.getTitle())) {
                                        showEmptyMessage(
                                                formRadio.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.radio_box)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                if (!radioNew.isCorrect()) {
                                    showEmptyMessage(
                                            context.getString(R.string.multi_radio_select_commit_remind),
                                            context);
                                }
                                widgetValue.setMessage(formRadio.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof Form_select) {
                    Form_select form_select = (Form_select) object;
                    FormSpinnerViewNew select = (FormSpinnerViewNew) ll
                            .findViewWithTag(form_select.getFieldId());
                    if (select != null) {
                        if (select.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(form_select.getFoldId())
                                || !TextUtils.isEmpty(form_select.getTabUid())) {
                            if (!select.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(form_select
                                            .getTitle())) {
                                        showEmptyMessage(
                                                form_select.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.drop_text)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(form_select.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof DataTable) {
                    DataTable datatable = (DataTable) object;
                    // The table is found by its sub form id, not a field id. Its visibility comes
                    // only from isVisiable; fold id, tab uid and getVisibility play no part. A
                    // table that is not visible passes without any check.
                    FormDataTable formDatatable = (FormDataTable) ll
                            .findViewWithTag(datatable.getSubFormId());
                    if (formDatatable != null) {
                        // A visible empty table fails first. The row check below runs only when
                        // the table has some content.
                        if (formDatatable.isVisiable()
                                && !formDatatable.isNotNull()) {
                            if (showEmpty) {
                                if (!TextUtils.isEmpty(datatable.getTitle())) {
                                    showEmptyMessage(datatable.getTitle()
                                            + context
                                                    .getString(R.string.message_input_empty_error),
                                            context);
                                } else {
                                    showEmptyMessage(
                                            context.getResources()
                                                    .getString(R.string.sub_form)
                                                    + context
                                                            .getString(R.string.message_input_empty_error),
                                            context);
                                }
                            }
                            widgetValue.setMessage(datatable.getTitle());
                            widgetValue.setIsNotEmpty(false);
                            return widgetValue;
                        } else if (formDatatable.isVisiable()
                                && formDatatable.isNotNull()) {
                            // A visible table that is not empty but has not filled all lines
                            // fails. The message is shown only when showEmpty is set and required
                            // rows is non-empty; with empty required rows the table fails without
                            // any message. The resource text is the format pattern and required
                            // rows is its only argument.
                            if (!formDatatable.isFillAllLines()) {
                                if (showEmpty
                                        && !TextUtils.isEmpty(datatable
                                                .getRequiredRows())) {
                                    showEmptyMessage(
                                            String.format(
                                                    context.getResources()
                                                            .getString(
                                                                    R.string.datatable_required_rows),
                                                    datatable.getRequiredRows()),
                                            context);
                                }
                                widgetValue.setMessage(datatable.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormCash) {
                    // Cash runs two checks in sequence: emptiness for shown fields, then a minimum
                    // and maximum check on the parsed amount.
                    final FormCash formcash = (FormCash) object;
                    FormCashEditTextNew cashEditTextNew = (FormCashEditTextNew) ll
                            .findViewWithTag(formcash.getFieldId());
                    if (cashEditTextNew != null) {
                        if (cashEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formcash.getFoldId())
                                || !TextUtils.isEmpty(formcash.getTabUid())) {
                            // The emptiness check applies only to a shown cash field. The range
                            // check after this block runs even when the field is hidden, once this
                            // block has not returned.
                            if (!cashEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formcash.getTitle())) {
                                        showEmptyMessage(
                                                formcash.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.str_money)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formcash.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                    // The range check also runs for hidden fields; a missing view ends up in the catch
                    try {
                        if (cashEditTextNew.getDataDetailValues() != null) {
                            String detailContent = cashEditTextNew
                                    .getDataDetailValues().getContent();
                            // The range check is skipped when the content is empty or when
                            // isFormCashEmpty reports the amount as empty, even if the content
                            // string has text. It is also skipped when neither bound is set.
                            if (!TextUtils.isEmpty(detailContent)
                                    && !cashEditTextNew
                                            .getDataDetailValues()
                                            .isFormCashEmpty()) {
                                if (!TextUtils.isEmpty(formcash
                                        .getMinNum())
                                        || !TextUtils.isEmpty(formcash
                                                .getMaxNum())) {
                                    // The content is parsed, and then each bound is parsed only
                                    // when it is about to be compared. A NumberFormatException
                                    // from any of them lands in the catch below, so a value or
                                    // bound that does not parse counts as passing. Both
                                    // comparisons are strict, so a value equal to a bound passes.
                                    // With min "10" and max "100": "10" and "100" pass, "9.99"
                                    // fails the minimum and "100.01" fails the maximum.
                                    double detailCash = Double
                                            .parseDouble(detailContent);
                                    // The minimum is tested first. A value below it never reaches
                                    // the maximum test, so only one reminder is shown at a time. A
                                    // set minimum greater than the maximum therefore reports only
                                    // the minimum failure for small values.
                                    if (!TextUtils.isEmpty(formcash
                                            .getMinNum())
                                            && detailCash < Double
                                                    .parseDouble(formcash
                                                            .getMinNum())) {
                                        // The reminder on the view itself is shown whatever the
                                        // flags. The flags only decide where the full text goes.
                                        // With getFormatRemindMessage it is stored on the result
                                        // and no dialog is shown; otherwise it is shown only when
                                        // showEmpty is set.
                                        cashEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_less_than_setting_value));
                                        if (!TextUtils
                                                .isEmpty(formcash
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formcash
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formcash.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);
                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.str_money)
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.str_money)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        // A range failure sets no title through setMessage. The
                                        // text reaches the result only as the format remind
                                        // message, and only when getFormatRemindMessage is set.
                                        // isNotEmpty is false here even though the field has
                                        // content; isCorrentFormat false is what marks this as a
                                        // range failure rather than an empty one.
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        return widgetValue;
                                    } else if (!TextUtils.isEmpty(formcash
                                            .getMaxNum())
                                            && detailCash > Double
                                                    .parseDouble(formcash
                                                            .getMaxNum())) {
                                        cashEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_more_than_setting_value));
                                        if (!TextUtils
                                                .isEmpty(formcash
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formcash
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formcash.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.str_money)
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.str_money)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        return widgetValue;
                                    } else {
                                        // The value is inside both bounds, so any reminder left on
                                        // the view by an earlier failed check is cleared.
                                        cashEditTextNew.hideRemind();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object instanceof DateInterval) {
                    DateInterval dateInterval = (DateInterval) object;
                    DateIntervalViewNew dateIntervalViewNew = (DateIntervalViewNew) ll
                            .findViewWithTag(dateInterval.getFieldId());
                    if (dateIntervalViewNew != null) {
                        if (dateIntervalViewNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(dateInterval.getFoldId())
                                || !TextUtils.isEmpty(dateInterval.getTabUid())) {
                            if (!dateIntervalViewNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(dateInterval
                                            .getTitle())) {
                                        showEmptyMessage(
                                                dateInterval.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.date_section)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(dateInterval.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof DateComponent) {
                    DateComponent date = (DateComponent) object;
                    DateSelectViewNew select = (DateSelectViewNew) ll
                            .findViewWithTag(date.getFieldId());
                    if (select != null) {
                        if (select.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(date.getFoldId())
                                || !TextUtils.isEmpty(date.getTabUid())) {
                            if (!select.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(date.getTitle())) {
                                        showEmptyMessage(
                                                date.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.str_date)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(date.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormParagraph
                        || object instanceof DividingLine) {
                } else if (object instanceof RatingBarVo) {
                    RatingBarVo ratingBarVo = (RatingBarVo) object;
                    FormRatingBarViewNew formRatingBarViewNew = (FormRatingBarViewNew) ll
                            .findViewWithTag(ratingBarVo.getFieldId());
                    if (formRatingBarViewNew != null) {
                        if (formRatingBarViewNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(ratingBarVo.getFoldId())
                                || !TextUtils.isEmpty(ratingBarVo.getTabUid())) {
                            if (!formRatingBarViewNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(ratingBarVo
                                            .getTitle())) {
                                        showEmptyMessage(
                                                ratingBarVo.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.str_score)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(ratingBarVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormOperatorVo) {
                    FormOperatorVo formOperatorVo = (FormOperatorVo) object;
                    FormOperationEditTextNew formOperationEditTextNew = (FormOperationEditTextNew) ll
                            .findViewWithTag(formOperatorVo.getFieldId());
                    if (formOperationEditTextNew != null) {
                        if (formOperationEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formOperatorVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formOperatorVo
                                        .getTabUid())) {
                            // The operator field gets no emptiness check. Its result is simply the
                            // outcome of checkRange. On false the method returns without showing
                            // anything and without setting a message. On true the walk goes on to
                            // the next item.
                            widgetValue
                                    .setIsNotEmpty(formOperationEditTextNew
                                            .checkRange());
                            if (!formOperationEditTextNew.checkRange())
                                return widgetValue;
                        }
                    }
                } else if (object instanceof FormDepartment) {
                    FormDepartment formDepartment = (FormDepartment) object;
                    FormDeparmentSelectNew formDeparmentSelectNew = (FormDeparmentSelectNew) ll
                            .findViewWithTag(formDepartment.getFieldId());
                    if (formDeparmentSelectNew != null) {
                        if (formDeparmentSelectNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formDepartment
                                        .getFoldId())
                                || !TextUtils.isEmpty(formDepartment
                                        .getTabUid())) {
                            if (!formDeparmentSelectNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formDepartment
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formDepartment.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.department_select)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formDepartment
                                        .getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormEmployee) {
                    FormEmployee formEmployee = (FormEmployee) object;
                    FormEmployeeSelectNew select = (FormEmployeeSelectNew) ll
                            .findViewWithTag(formEmployee.getFieldId());
                    if (select != null) {
                        if (select.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formEmployee.getFoldId())
                                || !TextUtils.isEmpty(formEmployee.getTabUid())) {
                            if (!select.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formEmployee
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formEmployee.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.yonghu_select)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formEmployee.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormNumber) {
                    // Numbers follow the cash pattern. The fallback label for a missing title is
                    // the number input box text, both in shown messages and in the stored remind
                    // message.
                    final FormNumber formnumber = (FormNumber) object;
                    FormNumberEditTextNew numberEditTextNew = (FormNumberEditTextNew) ll
                            .findViewWithTag(formnumber.getFieldId());
                    if (numberEditTextNew != null) {
                        if (numberEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formnumber.getFoldId())
                                || !TextUtils.isEmpty(formnumber.getTabUid())) {
                            if (!numberEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formnumber
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formnumber.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.number_input_box)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formnumber.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                    // The range check also runs for hidden fields; a missing view ends up in the catch
                    try {
                        if (numberEditTextNew.getDataDetailValues() != null) {
                            String detailNumber = numberEditTextNew
                                    .getDataDetailValues().getContent();
                            if (!TextUtils.isEmpty(detailNumber)) {
                                if (!TextUtils.isEmpty(formnumber
                                        .getMinNum())
                                        || !TextUtils.isEmpty(formnumber
                                                .getMaxNum())) {
                                    // Unlike the cash branch there is no separate emptiness test
                                    // on the detail values, so any non-empty content is parsed.
                                    // Text that does not parse ends in the catch and the field
                                    // passes. With min "0", content "-1" fails the minimum and
                                    // content "0" passes.
                                    double detailValue = Double
                                            .parseDouble(detailNumber);
                                    if (!TextUtils.isEmpty(formnumber
                                            .getMinNum())
                                            && detailValue < Double
                                                    .parseDouble(formnumber
                                                            .getMinNum())) {
                                        numberEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_less_than_setting_value));
                                        // Both flags are cleared before the message is built. As
                                        // with cash, setMessage is not called, so the title
                                        // reaches the result only through the format remind
                                        // message.
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        if (!TextUtils
                                                .isEmpty(formnumber
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formnumber
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));

                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formnumber.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);

                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.number_input_box)
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.number_input_box)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        return widgetValue;
                                    } else if (!TextUtils
                                            .isEmpty(formnumber
                                                    .getMaxNum())
                                            && detailValue > Double
                                                    .parseDouble(formnumber
                                                            .getMaxNum())) {
                                        numberEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_more_than_setting_value));
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        if (!TextUtils
                                                .isEmpty(formnumber
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formnumber
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formnumber.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.number_input_box)
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.number_input_box)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        return widgetValue;
                                    } else {
                                        numberEditTextNew.hideRemind();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object instanceof FormEmail) {
                    FormEmail formEamil = (FormEmail) object;
                    FormEmailEditTextNew emailEditTextNew = (FormEmailEditTextNew) ll
                            .findViewWithTag(formEamil.getFieldId());
                    if (emailEditTextNew != null) {
                        if (emailEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formEamil.getFoldId())
                                || !TextUtils.isEmpty(formEamil.getTabUid())) {
                            if (!emailEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formEamil.getTitle())) {
                                        showEmptyMessage(
                                                formEamil.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.email_box_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formEamil.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            } else if (emailEditTextNew != null
                                    && !emailEditTextNew.isRightFormat()) {
                                if (!TextUtils.isEmpty(formEamil.getTitle())) {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(formEamil
                                                        .getTitle()
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            // The dialog gets only the title, or the type label;
                                            // the format error text is appended only to the stored
                                            // remind message. Nothing is shown when showEmpty is
                                            // false, but the failure is still returned.
                                            showRemainDialog(formEamil
                                                    .getTitle(), context);
                                        }
                                    }
                                } else {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(context
                                                        .getString(R.string.email_box_view)
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            showRemainDialog(context
                                                    .getString(R.string.email_box_view),
                                                    context);
                                        }
                                    }
                                }
                                // A format failure sets both flags false. isCorrentFormat false
                                // tells it apart from an empty field.
                                widgetValue.setMessage(formEamil.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                widgetValue.setIsCorrentFormat(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormTelphone) {
                    FormTelphone formTel = (FormTelphone) object;
                    FormTelephoneEditTextNew telEditTextNew = (FormTelephoneEditTextNew) ll
                            .findViewWithTag(formTel.getFieldId());
                    if (telEditTextNew != null) {
                        if (telEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formTel.getFoldId())
                                || !TextUtils.isEmpty(formTel.getTabUid())) {
                            if (!telEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formTel.getTitle())) {
                                        showEmptyMessage(
                                                formTel.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.phone_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formTel.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            } else if (telEditTextNew != null
                                    && !telEditTextNew.isRightFormat()) {
                                if (!TextUtils.isEmpty(formTel.getTitle())) {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(formTel
                                                        .getTitle()
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            showRemainDialog(formTel.getTitle(),
                                                    context);
                                        }
                                    }
                                } else {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(context
                                                        .getString(R.string.phone_view)
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            showRemainDialog(
                                                    context.getString(R.string.phone_view),
                                                    context);
                                        }
                                    }
                                }
                                widgetValue.setMessage(formTel.getTitle());
                                widgetValue.setIsCorrentFormat(false);
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormIdCard) {
                    FormIdCard formIdCard = (FormIdCard) object;
                    FormIdCardTextNew idCardTextNew = (FormIdCardTextNew) ll
                            .findViewWithTag(formIdCard.getFieldId());
                    if (idCardTextNew != null) {
                        if (idCardTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formIdCard.getFoldId())
                                || !TextUtils.isEmpty(formIdCard.getTabUid())) {
                            if (!idCardTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formIdCard
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formIdCard.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.id_card_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formIdCard.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                        // The format is checked whether or not the field is shown
                        if (!idCardTextNew.isRightFormat()) {
                            if (!TextUtils.isEmpty(formIdCard.getTitle())) {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(formIdCard
                                                    .getTitle()
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                formIdCard.getTitle(),
                                                context);
                                    }
                                }
                            } else {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(context
                                                    .getString(R.string.id_card_widget)
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                context.getString(R.string.id_card_widget),
                                                context);
                                    }
                                }
                            }
                            widgetValue.setMessage(formIdCard.getTitle());
                            widgetValue.setIsCorrentFormat(false);
                            widgetValue.setIsNotEmpty(false);
                            return widgetValue;
                        }
                    }
                } else if (object instanceof FormProgressBar) {
                    FormProgressBar formProgressBar = (FormProgressBar) object;
                    FormProgressBarView progressBarView = (FormProgressBarView) ll
                            .findViewWithTag(formProgressBar.getFieldId());
                    if (progressBarView != null) {
                        if (progressBarView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formProgressBar
                                        .getFoldId())
                                || !TextUtils.isEmpty(formProgressBar
                                        .getTabUid())) {
                            if (!progressBarView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formProgressBar
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formProgressBar.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.progress_bar_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue
                                        .setMessage(formProgressBar.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMobile) {
                    FormMobile formMobile = (FormMobile) object;
                    FormMobileEditTextNew mobileEditTextNew = (FormMobileEditTextNew) ll
                            .findViewWithTag(formMobile.getFieldId());
                    if (mobileEditTextNew != null) {
                        if (mobileEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formMobile.getFoldId())
                                || !TextUtils.isEmpty(formMobile.getTabUid())) {
                            if (!mobileEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formMobile
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formMobile.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.telephone_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formMobile.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                        // The format is checked whether or not the field is shown
                        if (!mobileEditTextNew.isRightFormat()) {
                            if (!TextUtils.isEmpty(formMobile.getTitle())) {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(formMobile
                                                    .getTitle()
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                formMobile.getTitle(),
                                                context);
                                    }
                                }
                            } else {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(context
                                                    .getString(R.string.telephone_view)
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                context.getString(R.string.telephone_view),
                                                context);
                                    }
                                }
                            }
                            widgetValue.setMessage(formMobile.getTitle());
                            widgetValue.setIsCorrentFormat(false);
                            widgetValue.setIsNotEmpty(false);
                            return widgetValue;
                        }
                    }
                } else if (object instanceof FormFileComponent) {
                    FormFileComponent formFile = (FormFileComponent) object;
                    FormfileNewView newView = (FormfileNewView) ll
                            .findViewWithTag(formFile.getFieldId());
                    if (newView != null) {
                        if (newView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formFile.getFoldId())
                                || !TextUtils.isEmpty(formFile.getTabUid())) {
                            if (!newView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formFile.getTitle())) {
                                        showEmptyMessage(
                                                formFile.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.attachment_upload_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formFile.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormImageComponent) {
                    FormImageComponent formImage = (FormImageComponent) object;
                    FormImageNewView imageNewView = (FormImageNewView) ll
                            .findViewWithTag(formImage.getFieldId());
                    if (imageNewView != null) {
                        if (imageNewView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formImage.getFoldId())
                                || !TextUtils.isEmpty(formImage.getTabUid())) {
                            if (!imageNewView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils
                                            .isEmpty(formImage.getTitle())) {
                                        showEmptyMessage(
                                                formImage.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.picture_upload_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formImage.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormCommonRelateVo) {
                    FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) object;
                    FormCommonRelateNew formCommonRelateNew = (FormCommonRelateNew) ll
                            .findViewWithTag(formCommonRelateVo.getFieldId());
                    if (formCommonRelateNew != null) {
                        if (formCommonRelateNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formCommonRelateVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formCommonRelateVo
                                        .getTabUid())) {
                            if (!formCommonRelateNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formCommonRelateVo
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formCommonRelateVo.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        // ComponentKeyEnum.valueOf needs the component key to be
                                        // the exact name of an enum constant. A null key throws
                                        // NullPointerException and any other name throws
                                        // IllegalArgumentException. Nothing in this method catches
                                        // either, so the exception leaves the whole check instead
                                        // of failing just this field. The value from getDescribe
                                        // is used as a string resource id, so it must point at a
                                        // string resource.
                                        int id = ComponentKeyEnum.valueOf(
                                                formCommonRelateVo
                                                        .getComponentKey())
                                                .getDescribe();
                                        showEmptyMessage(
                                                context.getString(id)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);

                                    }
                                }
                                widgetValue.setMessage(formCommonRelateVo
                                        .getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the list is null or empty, or when no item failed. Every failure returns
        // early, so only the first failing item in list order is reported.
        widgetValue.setIsNotEmpty(true);
        return widgetValue;
    }

	/**
	 * Restores full window opacity whenever the popup closes, including closes by the back key or
	 * an outside touch that skip the button handlers. The stored context must be an Activity or
	 * the cast fails.
	 *
	 * Dismiss listener that sets the window's background alpha back to 1. The stored context is
	 * cast to Activity, so it must be one.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		private Context mContext;

		private poponDismissListener(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onDismiss() {
			// popWindow消失调用
			backgroundAlpha((Activity) mContext, 1f);
		}

	}

	/**
	 * Short toast with the given text; nothing is checked, so an empty string still shows an empty
	 * toast.
	 */
	public static void showEmptyMessage(String mes, Context mContext) {
		Toast.makeText(mContext, mes, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The message is the given content followed by the format-not-correct string, so the caller
	 * passes only the field name or prefix.
	 */
	public static void showRemainDialog(String remainContent, Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.alertTitle))
				.setMessage(
						remainContent
								+ mContext
										.getString(R.string.work_flow_format_is_not_correct))
				.setPositiveButton(
						mContext.getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	
	/**
	 * Concatenating with an empty string makes a null content display as the text "null" instead
	 * of failing.
	 */
	public static void showCommonDialog(String headTitle, String remainContent, Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle(headTitle)
				.setMessage(
						"" + remainContent
				)
				.setPositiveButton(
						mContext.getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * The positive button only closes the dialog. The negative button also finishes the given
	 * activity, which may differ from the context that builds the dialog.
	 */
	public static void showDialog(String remainContent, Context mContext,
			final Activity activity) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.alertTitle))
				.setMessage(remainContent)
				.setPositiveButton(
						mContext.getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								activity.finish();
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows a wheel picker popup for a date or time, prefilled from the text of setText when it is
	 * a non-empty TextView. mContext must be an Activity, because it is cast for the window
	 * dimming.
	 */
	public void showBottomPopupWindow(final Context mContext, int dateType, View setText) {

		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		final View mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.show_popup_window, null);
		WheelView wv_year = (WheelView) mPopView.findViewById(R.id.year);
		DashedLineView yearLine = (DashedLineView) mPopView.findViewById(R.id.year_dashline);
		WheelView wv_month = (WheelView) mPopView.findViewById(R.id.month);
		DashedLineView monthline = (DashedLineView) mPopView.findViewById(R.id.month_dashline);
		WheelView wv_day = (WheelView) mPopView.findViewById(R.id.day);
		DashedLineView dayline = (DashedLineView) mPopView.findViewById(R.id.day_dashline);
		WheelView wv_hours = (WheelView) mPopView.findViewById(R.id.hour);
		DashedLineView hourline = (DashedLineView) mPopView.findViewById(R.id.hour_dashline);
		WheelView wv_mins = (WheelView) mPopView.findViewById(R.id.mins);
		DashedLineView minsline = (DashedLineView) mPopView.findViewById(R.id.minute_dashline);
		WheelView wv_second = (WheelView) mPopView.findViewById(R.id.second);
		// dateType: 4 time only, 0 year-month, 1 date, 2 date with hour and minute, 3 full date and time
		String type = "yyyy-MM-dd";
		// Any dateType outside 0 to 4 keeps every wheel visible and parses with the default
		// "yyyy-MM-dd" pattern. Type 1 also keeps that default.
		if(dateType == 4){
			wv_year.setVisibility(View.GONE);
			yearLine.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			monthline.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			dayline.setVisibility(View.GONE);
			type="HH:mm:ss";
		}else if(dateType == 0){
			monthline.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			dayline.setVisibility(View.GONE);
			hourline.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			minsline.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);
			type="yyyy-MM";
		}else if(dateType == 1){
			dayline.setVisibility(View.GONE);
			hourline.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			minsline.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);
		}else if(dateType == 2){
			wv_second.setVisibility(View.GONE);
			minsline.setVisibility(View.GONE);
			type="yyyy-MM-dd HH:mm";
		}else if(dateType == 3){
			type="yyyy-MM-dd HH:mm:ss";
		}
		// The popup is 90% of the display width, for example 972 px on a 1080 px wide screen. Its
		// height follows the content.
		PopupWindow mPopupWindow = new PopupWindow(mPopView,
				(int) (0.90 * metrics.widthPixels),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Activity mActivity = (Activity) mContext;
		ScreenInfo screenInfo = new ScreenInfo(mActivity);
		wheelMainDate = new WheelMain(mPopView, true);
		wheelMainDate.screenheight = screenInfo.getHeight();
		// The starting value is the current month unless the target TextView already holds text.
		// That text then wins even if it does not match the pattern.
		String time = com.custom.date.dialog.wheelview.DateUtils.currentMonth().toString();
		if(setText instanceof TextView){
			String text = ((TextView) setText).getText().toString();
			if (!TextUtils.isEmpty(text)) {
				time = text;
			}
		}
		Calendar calendar = Calendar.getInstance();
		// Only text matching the pattern for this dateType is parsed. Otherwise, or if parsing
		// throws, the calendar keeps the current moment and the wheels open on now.
		if (JudgeDate.isDate(time, type)) {
			try {
				calendar.setTime(Utility.stringToDate(time, type));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sceond =  calendar.get(Calendar.SECOND);
		wheelMainDate.initDateTimePicker(year, month, day, hour, minute,sceond);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// This background is replaced below by a transparent ColorDrawable. Only the later one is
		// in effect when the popup is touched.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Centered on the window holding setText, shifted 8 px right and 8 px down.
		mPopupWindow.showAtLocation(setText, Gravity.CENTER, 8,
				8);

		TextView tv_cancle = (TextView) mPopView.findViewById(R.id.tv_cancle);
		TextView tv_comfire = (TextView) mPopView.findViewById(R.id.tv_ensure);
		TextView title = (TextView) mPopView.findViewById(R.id.tv_pop_title);
		title.setText(R.string.str_record_select_date);

		// Registered after showAtLocation, but it still runs for any later dismissal. It undoes
		// the 0.5 alpha set just below.
		mPopupWindow.setOnDismissListener(new poponDismissListener(mContext));

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		// Dims the whole activity window to half opacity while the popup is open. Every close path
		// must restore 1f.
		backgroundAlpha(mActivity, 0.5f);

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha((Activity) mContext, 1f);
			}
		});

		tv_comfire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, confirming still closes the popup but drops the chosen
				// value.
				if (mPopWindowCallBackImp != null) {
					mPopWindowCallBackImp.onConfirm(wheelMainDate.getTime()
							.toString());
				}
				mPopupWindow.dismiss();
				backgroundAlpha((Activity) mContext, 1f);
			}
		});
	}

	/**
	 * Changes the alpha of the entire activity window, not just a background view. FLAG_DIM_BEHIND
	 * is added on every call and never cleared, so it stays set after restoring 1f.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Opens the relation list for the component key of vo. Any key not matched below, including
	 * keys handled in gotoRelateDetail such as agenda or clue, falls through to the contact
	 * module. A null component key throws.
	 */
	public static void gotoCommonRelateList(FormCommonRelateVo vo,
			Activity activity, boolean canEdit,List<Map<String,Boolean>> editableMaps,
			List<Relevance> revevanceList, int req) {
		// 查看关联
		if (vo.getComponentKey().equals(
				ComponentKeyEnum.Mainline.name()))// 目标主线
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.mainline),
					revevanceList, com.zalmevel.teams.model.Module.mainline, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ChanceComponent.name()))// 销售机会
		{
			gotoCommonRelateActivity(activity, editableMaps,canEdit,
					activity.getResources().getString(R.string.rele_saleChagne),
					revevanceList, com.zalmevel.teams.model.Module.saleChance, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ProductionComponent.name()))// 生产订单
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_production),
					revevanceList, com.zalmevel.teams.model.Module.production, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Task.name()))// 任务
		{
			gotoCommonRelateActivity(
					activity,
					editableMaps,
					canEdit,
					activity.getResources().getString(
							R.string.report_relevant_task), revevanceList,
					com.zalmevel.teams.model.Module.task, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Document.name()))// 文档
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_doc),
					revevanceList, com.zalmevel.teams.model.Module.document, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Workflow.name()))// 审批(工作流)
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_approve),
					revevanceList, com.zalmevel.teams.model.Module.workflow, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.CustomerComponent.name()))// 客户
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_customer),
					revevanceList, com.zalmevel.teams.model.Module.customer, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.FormComponent.name()))// 表格
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_biaoge),
					revevanceList, com.zalmevel.teams.model.Module.form, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.DataSource.name()))// 业务表
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(
							R.string.app_datasource_title),
					revevanceList, com.zalmevel.teams.model.Module.dataSource, req, vo);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContractComponent.name()))// 合同
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(R.string.rele_contract),
					revevanceList, com.zalmevel.teams.model.Module.contract, req, vo);
		} else// 联系人
		{
			gotoCommonRelateActivity(activity,editableMaps, canEdit,
					activity.getResources().getString(
							R.string.customer_contactpeople), revevanceList,
					com.zalmevel.teams.model.Module.contact, req, vo);
		}
	}

	/**
	 * Builds the select screen intent. The relevance list must be Serializable at runtime, because
	 * it is cast for the extra.
	 */
	private static void gotoCommonRelateActivity(Activity activity,List<Map<String,Boolean>> editableMaps,boolean canEdit,
			String title, List<Relevance> revevanceList, com.zalmevel.teams.model.Module module,
			int requestCode, FormCommonRelateVo vo) {
		Intent intent = new Intent();
		intent.setClass(activity, CommonRelateSelectActivity.class);
		intent.putExtra("common_relate_revevance_list",
				(Serializable) revevanceList);
		intent.putExtra("title", title);
		intent.putExtra("module", module);
		intent.putExtra("is_single", vo.isUnique());
		// Only form relations carry the source form id; other modules get no relate_form_id extra.
		if (module == com.zalmevel.teams.model.Module.form) {
			intent.putExtra("relate_form_id", vo.getSformId());
		}
		intent.putExtra("common_relate_iscanedit", canEdit);
		
		// Editing can only be narrowed here, never widened. If any map marks this field id as
		// false, the screen opens read-only. A missing entry, meaning null, leaves canEdit as
		// passed.
		if(canEdit && editableMaps!=null && editableMaps.size()>0){
			for (int i = 0; i < editableMaps.size(); i++) {
				Map<String,Boolean> editableMap = editableMaps.get(i);
				if(editableMap.get(vo.getFieldId())!=null && !editableMap.get(vo.getFieldId())){
					intent.putExtra("common_relate_iscanedit", false);
				}
			}
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// 跳转详情
	public static void gotoRelateDetail(Activity activity,
			FormCommonRelateVo vo, FormDataOption option) {
		// Opens the detail screen of one related item by its option id. DataSource and any
		// unmatched key do nothing, unlike gotoCommonRelateList, which falls back to contacts.
		if (vo.getComponentKey().equals(
				ComponentKeyEnum.Mainline.name()))// 目标主线
		{
			// 目标卡片
			Intent intent = new Intent(activity, TargetCardActivity.class);
			// The mainline id travels under this exact extra key, which TargetCardActivity reads.
			intent.putExtra("EXTRA_MAINLINE_ID", option.getOptionId());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ChanceComponent.name()))// 销售机会
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.str_saleChance),
					com.zalmevel.teams.model.Module.saleChance);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ProductionComponent.name()))// 生产管理
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.str_production),
					com.zalmevel.teams.model.Module.production);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Task.name()))// 任务
		{
			OpenIntentUtilty.goTaskInfo(activity, option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Document.name()))// 文档
		{
			OpenIntentUtilty.goDocumentInfo(activity, option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Workflow.name()))// 审批(工作流)
		{
			OpenIntentUtilty.goWorkflowInfo(activity,
					option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.CustomerComponent.name()))// 客户
		{
			OpenIntentUtilty.goCustomerInfo(activity, option.getOptionId());
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.FormComponent.name()))// 表格
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.work_flow_form_title),
					com.zalmevel.teams.model.Module.form);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.DataSource.name()))// 业务表
		{
			// 暂时没有进入地方
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContractComponent.name()))// 合同
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.str_contract), com.zalmevel.teams.model.Module.contract);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.AgendaComponent.name()))// 日程
		{
			activity.startActivity(OpenIntentUtilty
					.getOpenSucheduleActivityIntent(activity,
							option.getOptionId()));
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ClueComponent.name()))// 线索
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(), activity.getString(R.string.str_clue),
					com.zalmevel.teams.model.Module.clue);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.OrderComponent.name()))// 订单
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.app_order_title), com.zalmevel.teams.model.Module.orderform);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ActivityComponent.name()))// 市场活动
		{
			OpenIntentUtilty.gotoWebViewDetailWebView(activity,
					option.getOptionId(),
					activity.getString(R.string.app_market_activity_title),
					com.zalmevel.teams.model.Module.marketActivity);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContactComponent.name()))// 联系人
		{
			// Opens the contact detail with a null second argument, false, and an empty string for
			// the remaining launch parameters.
			ContactsDetailActivity.launch(activity, option.getOptionId(), null,
					false, "");
			activity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	// 跳转新建
	public static void gotoAddRelate(Activity activity, FormCommonRelateVo vo,
			ArrayList<String> ids, boolean canEdit, int requestCode,
			CustomView.CustomViewListenter listenter) {
		// The listener is told before the branch is chosen. It fires even when the DataSource
		// branch only shows a toast or when no key matches.
		if (listenter != null)
			listenter.onDoActivityResult();
		if (vo.getComponentKey().equals(ComponentKeyEnum.Mainline.name()))// 目标主线
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.mainline, ids, vo, null);
		} else if (vo.getComponentKey()
				.equals(ComponentKeyEnum.ChanceComponent.name()))// 销售机会
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.saleChance, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ProductionComponent.name()))// 生产管理
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.production, ids, vo, null);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Task.name()))// 任务
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode, com.zalmevel.teams.model.Module.task,
					ids, vo, null);
		} else if (vo.getComponentKey().equals(ComponentKeyEnum.Document.name()))// 文档
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.document, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.Workflow.name()))// 审批(工作流)
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.workflow, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.CustomerComponent.name()))// 客户
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.customer, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.FormComponent.name()))// 表格
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode, com.zalmevel.teams.model.Module.form,
					ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.DataSource.name()))// 业务表
		{
			// A data source relation needs its source module name. Without one, no screen opens
			// and the user gets a toast instead.
			if (!TextUtils.isEmpty(vo.getSourceModule())) {
				gotoAddRelevanceActivity(activity, canEdit, requestCode,
						com.zalmevel.teams.model.Module.dataSource, ids, vo, vo.getSourceModule());
			} else {
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.data_source_no_source_module_remind),
						Toast.LENGTH_SHORT).show();
			}
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContractComponent.name()))// 合同
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.contract, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.AgendaComponent.name()))// 日程
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.agenda, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ClueComponent.name()))// 线索
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.clue, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.OrderComponent.name()))// 订单
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.orderform, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ActivityComponent.name()))// 市场活动
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.marketActivity, ids, vo, null);
		} else if (vo.getComponentKey().equals(
				ComponentKeyEnum.ContactComponent.name()))// 联系人
		{
			gotoAddRelevanceActivity(activity, canEdit, requestCode,
					com.zalmevel.teams.model.Module.contact, ids, vo, null);
		}
	}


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


	/**
	 * @param permissions
	 *            权限值
	 * @param view
	 *            控件
	 * @param vo
	 *            值
	 * @param editFlag 是否可编辑
	 *            设置权限，影响控件
	 */
	public static void setPermissionToView(
			ArrayList<CrmSettingPermissionVo> permissions,
			View view, Object vo, boolean editFlag) {
		// Any exception inside is printed and ends processing of the remaining entries. This
		// includes a ClassCastException when view is not the widget class expected for the runtime
		// type of vo. Widgets already hidden or locked by earlier entries stay that way.
		try {
			// A null or empty permission list leaves the view untouched.
			if (permissions!=null&&permissions.size()>0) {
				FormEmployeeSelectNew fesn = null;
				FormOperationEditTextNew foetn = null;
				FormRadioNew frn = null;
				FormSpinnerViewNew fsvn = null;
				FormCashEditTextNew fcetn = null;
				DateSelectViewNew dsvn = null;
				FormEditTextNew fetn = null;
				FormEmailEditTextNew feetn = null;
				FormMobileEditTextNew fmetn = null;
				FormTelephoneEditTextNew ftetn = null;
				FormDeparmentSelectNew fdsn = null;
				FormNumberEditTextNew fnetn = null;
				// Each entry is compared with vo by field id, and an entry whose id does not match
				// changes nothing. Matching entries only add restrictions (GONE, locked,
				// INVISIBLE, disabled), and nothing here reverses them. So duplicate or repeated
				// entries for a field end with the most restrictive result, whatever their order.
				for (int i = 0; i < permissions.size(); i++) {
					CrmSettingPermissionVo permissionVo = permissions.get(i);
					// Null entries are skipped rather than ending the loop.
					if (permissionVo == null) {
						continue;
					}

					// The branch is picked by the runtime type of vo. A null vo, or a type not
					// listed below, matches no branch, so the whole loop does nothing.
					if (vo instanceof FormText) {
						FormText text = (FormText) vo;
						// The cast runs before the field id check. A view of the wrong class
						// therefore throws on the first non-null entry, even when no entry matches
						// this field.
						fetn = (FormEditTextNew) view;
						if (text != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(text.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										text.getFieldId())) {
							// Precedence rule, repeated for most types below. If viewFlag is
							// false, the widget is hidden with GONE and edit flags are ignored.
							// Otherwise a form-level editFlag of false locks it regardless of the
							// entry. Only when both allow viewing and editing does the entry's own
							// edit flag decide.
							if (!permissionVo.isViewFlag()) {
								fetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormIdCard) {
						FormIdCard idCard = (FormIdCard) vo;
						FormIdCardTextNew fictn =(FormIdCardTextNew)view;
						if (idCard != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(idCard.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										idCard.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fictn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fictn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fictn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormProgressBar) {
						FormProgressBar progressBar = (FormProgressBar) vo;
						FormProgressBarView fpbv=(FormProgressBarView)view;
						if (progressBar != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(progressBar.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										progressBar.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fpbv.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fpbv.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fpbv.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormMapVo) {
						FormMapVo formMapVo = (FormMapVo) vo;
						FormMapView formMapView =(FormMapView)view;
						if (formMapVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(formMapVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formMapVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formMapView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formMapView.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formMapView.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormSerialNumberVo) {
						FormSerialNumberVo serialNumberVo = (FormSerialNumberVo) vo;
						SerialNumberView serialNumberView =(SerialNumberView) view;
						if (serialNumberVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(serialNumberVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										serialNumberVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								serialNumberView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									serialNumberView.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										serialNumberView.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormMutilSelectVo) {
						// For a multi-select, permissions are matched against the child selects,
						// not against the parent vo's field id.
						FormMutilSelectVo selectVo = (FormMutilSelectVo) vo;
						FormMultiSpinnerViewNew formMultiSpinnerView=(FormMultiSpinnerViewNew)view;
						TextView firstView = (TextView)formMultiSpinnerView.findViewById(R.id.firstTextView);
						TextView secondView = (TextView)formMultiSpinnerView.findViewById(R.id.secondTextView);
						TextView threeView = (TextView)formMultiSpinnerView.findViewById(R.id.threeTextView);
						// All three text views must be found and at least one child must exist,
						// otherwise this branch does nothing, even when there are only one or two
						// children.
						if (selectVo.getSelects()!=null&&
								selectVo.getSelects().size()>0
								&&firstView!=null
								&&secondView!=null
								&&threeView!=null) {
							// The child at index j drives text view j. Children past index 2 are
							// still compared but have no view to change.
							for (int j = 0; j < selectVo.getSelects().size(); j++) {
								// Every element of getSelects() is cast to FormMutilSelectVo. Any
								// other element type throws and ends in the outer catch.
								FormMutilSelectVo selectVoTemp =selectVo.getSelects().get(j);
								if (selectVoTemp==null||TextUtils.isEmpty(selectVoTemp.getFieldId())) {
									continue;
								}
								if (permissionVo != null
										&& !TextUtils.isEmpty(permissionVo.getFieldId())
										&& permissionVo.getFieldId().equals(
												selectVoTemp.getFieldId())) {
									// INVISIBLE keeps the column's space, so the remaining columns
									// do not shift. It is also the state the collapse check below
									// looks for.
									if (!permissionVo.isViewFlag()) {
										if (j==0) {
											firstView.setVisibility(View.INVISIBLE);
										}else if (j==1) {
											secondView.setVisibility(View.INVISIBLE);
										}else if (j==2) {
											threeView.setVisibility(View.INVISIBLE);
										}
									} else {
										if (!editFlag) {
											if (j==0) {
												firstView.setEnabled(false);
											}else if (j==1) {
												secondView.setEnabled(false);
											}else if (j==2) {
												threeView.setEnabled(false);
											}
										} else {
											if (!permissionVo.isEditFlag()) {
												if (j==0) {
													firstView.setEnabled(false);
												}else if (j==1) {
													secondView.setEnabled(false);
												}else if (j==2) {
													threeView.setEnabled(false);
												}
											}
										}
									}
								}
							}
							// The whole widget goes GONE only when every child column is
							// INVISIBLE: first and second for two children, all three for three.
							// With one child or more than three, the widget never collapses, even
							// if a column is hidden. This check runs after every entry, so it also
							// sees columns hidden by earlier entries.
							if (selectVo.getSelects()!=null) {
								if (selectVo.getSelects().size()==2) {
									if (firstView!=null
											&&firstView.getVisibility()==View.INVISIBLE&&
											secondView!=null
											&&secondView.getVisibility()==View.INVISIBLE) {
										formMultiSpinnerView.setVisibility(View.GONE);
									}
								}else if (selectVo.getSelects().size()==3) {
									if (firstView!=null
											&&firstView.getVisibility()==View.INVISIBLE&&
											secondView!=null
											&&secondView.getVisibility()==View.INVISIBLE&&
											threeView!=null
											&&threeView.getVisibility()==View.INVISIBLE) {
										formMultiSpinnerView.setVisibility(View.GONE);
									}
								}
							}
						}
					}
					else if(vo instanceof FormSingleImageVo){
						FormSingleImageVo formSingleImageVo=(FormSingleImageVo)vo;
						FormSingleImage formSingleImage=(FormSingleImage)view;
						if (formSingleImageVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(formSingleImageVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formSingleImageVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formSingleImage.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formSingleImage.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formSingleImage.setPermission(false);
									}
								}
							}
						}
					}
					else if(vo instanceof FormMultiImageVo){
						FormMultiImageVo formMultiImageVo=(FormMultiImageVo)vo;
						FormMultiImage formMultiImage=(FormMultiImage)view;
						if (formMultiImageVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(formMultiImageVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formMultiImageVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formMultiImage.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formMultiImage.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formMultiImage.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof RatingBarVo) {
						RatingBarVo barVo = (RatingBarVo) vo;
						FormRatingBarViewNew frbvn = (FormRatingBarViewNew) view;
						if (barVo != null && permissionVo != null
								&& !TextUtils.isEmpty(barVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										barVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								frbvn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									frbvn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										frbvn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof FormOperatorVo) {
						// Operator fields are only hidden. The edit flags, including the
						// form-level editFlag, are not applied to them.
						FormOperatorVo ooperatorVo = (FormOperatorVo) vo;
						foetn = (FormOperationEditTextNew) view;
						if (ooperatorVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(ooperatorVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										ooperatorVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								foetn.setVisibility(View.GONE);
							}
						}
					} else if (vo instanceof FormRadio) {
						FormRadio radio = (FormRadio) vo;
						frn = (FormRadioNew) view;
						if (radio != null && permissionVo != null
								&& !TextUtils.isEmpty(radio.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										radio.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								frn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									frn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										frn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof Form_select) {
						Form_select select = (Form_select) vo;
						fsvn = (FormSpinnerViewNew) view;
						if (select != null && permissionVo != null
								&& !TextUtils.isEmpty(select.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										select.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fsvn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fsvn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fsvn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof FormCash) {
						FormCash cash = (FormCash) vo;
						fcetn = (FormCashEditTextNew) view;
						if (cash != null && permissionVo != null
								&& !TextUtils.isEmpty(cash.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										cash.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fcetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fcetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fcetn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof DateInterval) {
						// Start and end are matched separately. One entry can hit the start, the
						// end, both (when they share an id) or neither.
						DateInterval interval = (DateInterval) vo;
						DateIntervalViewNew div = (DateIntervalViewNew) view;
						if (div != null) {
							DateIntervalViewNew dateIntervalViewNew = div;
							TextView start = (TextView) dateIntervalViewNew
									.findViewById(R.id.form_date_interval_value_start);
							TextView end = (TextView) dateIntervalViewNew
									.findViewById(R.id.form_date_interval_value_end);
							if (interval != null && start != null && end != null
									&& permissionVo != null) {
								// Entries without a field id skip this branch, including the
								// storage step below. Every entry with a non-empty id reaches that
								// step, whether or not it matched.
								if (!TextUtils.isEmpty(permissionVo.getFieldId())) {

									if (interval.getStart() != null
											&& !TextUtils.isEmpty(interval
													.getStart().getFieldId())
											&& permissionVo.getFieldId()
													.equals(interval.getStart()
															.getFieldId())) {
										if (!permissionVo.isViewFlag()) {
											// INVISIBLE rather than GONE, so the other half of the
											// interval keeps its position.
											start.setVisibility(View.INVISIBLE);
										} else {
											if (!editFlag) {
												start.setEnabled(false);
											} else {
												if (!permissionVo.isEditFlag()) {
													start.setEnabled(false);
												}
											}
										}
									}
									if (interval.getEnd() != null
											&& !TextUtils.isEmpty(interval
													.getEnd().getFieldId())
											&& permissionVo.getFieldId()
													.equals(interval.getEnd()
															.getFieldId())) {
										if (!permissionVo.isViewFlag()) {
											end.setVisibility(View.INVISIBLE);
										} else {
											if (!editFlag) {
												end.setEnabled(false);
											} else {
												if (!permissionVo.isEditFlag()) {
													end.setEnabled(false);
												}
											}
										}
									}
									// Separate try, so a storage failure is printed and the loop
									// carries on with the next entry instead of aborting the whole
									// method.
									try {
										// 记录起止控件的可见性，两者都不可见时隐藏整个控件
										if (start!=null&&interval!=null&&interval.getStart()!=null) {
											// The key is the login user id concatenated with the
											// field id, which keeps values of different users
											// apart. The stored value is the int visibility
											// constant of the view.
											SharedPreferencesUtil.saveData(start.getContext(), SharedPreferencesUtil.getLoginUserId(start.getContext())+interval.getStart().getFieldId(), start.getVisibility());
										}
										if (end!=null&&interval!=null&&interval.getEnd()!=null) {
											SharedPreferencesUtil.saveData(end.getContext(), SharedPreferencesUtil.getLoginUserId(end.getContext())+interval.getEnd().getFieldId(), end.getVisibility());
										}
										if (start!=null&&end!=null&&interval!=null&&interval.getStart()!=null&&interval.getEnd()!=null) {
											// The default of 0 is View.VISIBLE, so a key with
											// nothing stored keeps the interval shown.
											int  startVisibility=SharedPreferencesUtil.getInt(start.getContext(), SharedPreferencesUtil.getLoginUserId(start.getContext())+interval.getStart().getFieldId(), 0);
											int  endVisibility=SharedPreferencesUtil.getInt(end.getContext(), SharedPreferencesUtil.getLoginUserId(end.getContext())+interval.getEnd().getFieldId(), 0);
											// 4 is View.INVISIBLE. For example, start 4 and end 0
											// keeps the interval shown, while start 4 and end 4
											// makes it GONE. Halves only disabled through
											// setEnabled(false) stay VISIBLE (0) and never cause a
											// collapse.
											if (startVisibility==4&&endVisibility==4) {
												dateIntervalViewNew.setVisibility(View.GONE);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else if (vo instanceof DateComponent) {
						DateComponent component = (DateComponent) vo;
						dsvn = (DateSelectViewNew) view;
						if (component != null
								&& permissionVo != null
								&& !TextUtils
										.isEmpty(component.getFieldId())
								&& !TextUtils
										.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										component.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								// Date, department and employee widgets are locked through
								// setCanEdit, file and image widgets through setCanEditAble, and
								// the rest through setPermission. The same precedence rule holds
								// for all of them.
								dsvn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									dsvn.setCanEdit(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										dsvn.setCanEdit(false);
									}
								}
							}
						}

					}
					else if (vo instanceof FormNumber) {
						FormNumber number = (FormNumber) vo;
						fnetn = (FormNumberEditTextNew) view;
						if (number != null
								&& permissionVo != null
								&& !TextUtils
										.isEmpty(number.getFieldId())
								&& !TextUtils
										.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										number.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fnetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fnetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fnetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormEmail) {
						FormEmail email = (FormEmail) vo;
						feetn = (FormEmailEditTextNew) view;
						if (email != null
								&& permissionVo != null
								&& !TextUtils
										.isEmpty(email.getFieldId())
								&& !TextUtils
										.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										email.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								feetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									feetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										feetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormMobile) {
						FormMobile mobile = (FormMobile) vo;
						fmetn = (FormMobileEditTextNew) view;
						if (mobile != null && permissionVo != null
								&& !TextUtils.isEmpty(mobile.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										mobile.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fmetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fmetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fmetn.setPermission(false);
									}
								}
							}
						}
					}else if (vo instanceof FormTelphone) {
						FormTelphone telphone = (FormTelphone) vo;
						ftetn = (FormTelephoneEditTextNew) view;
						if (telphone != null && permissionVo != null
								&& !TextUtils.isEmpty(telphone.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										telphone.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								ftetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									ftetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										ftetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormDepartment) {
						FormDepartment formDepartment = (FormDepartment) vo;
						fdsn = (FormDeparmentSelectNew) view;
						if (formDepartment != null && permissionVo != null
								&& !TextUtils.isEmpty(formDepartment.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formDepartment.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fdsn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fdsn.setCanEdit(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fdsn.setCanEdit(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormEmployee) {
						FormEmployee formEmployee = (FormEmployee) vo;
						fesn = (FormEmployeeSelectNew) view;
						if (formEmployee != null && permissionVo != null
								&& !TextUtils.isEmpty(formEmployee.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formEmployee.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fesn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fesn.setCanEdit(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fesn.setCanEdit(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormFileComponent) {
						FormFileComponent formFileComponent = (FormFileComponent) vo;
						FormfileNewView formFileView=(FormfileNewView)view;
						if (formFileComponent != null && permissionVo != null
								&& !TextUtils.isEmpty(formFileComponent.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formFileComponent.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formFileView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formFileView.setCanEditAble(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formFileView.setCanEditAble(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormImageComponent) {
						FormImageComponent formImageComponent = (FormImageComponent) vo;
						FormImageNewView formImageView=(FormImageNewView)view;
						if (formImageComponent != null && permissionVo != null
								&& !TextUtils.isEmpty(formImageComponent.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formImageComponent.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formImageView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formImageView.setCanEditAble(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formImageView.setCanEditAble(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormCommonRelateVo) {
						FormCommonRelateVo commonRelateVo = (FormCommonRelateVo) vo;
						FormCommonRelateNew formCommonRelateNew=(FormCommonRelateNew)view;
						if (commonRelateVo != null && permissionVo != null
								&& !TextUtils.isEmpty(commonRelateVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										commonRelateVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formCommonRelateNew.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formCommonRelateNew.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formCommonRelateNew.setPermission(false);
									}
								}
							}
						}
					}
					else if(vo instanceof FormSignatureVo){
						FormSignatureVo signatureVo=(FormSignatureVo)vo;
						FormSignatureNew signatureNew =(FormSignatureNew)view;
						if(signatureVo != null && permissionVo != null
								&& !TextUtils.isEmpty(signatureVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										signatureVo.getFieldId())){
							if(!permissionVo.isViewFlag()){
								signatureNew.setVisibility(View.GONE);
							}else {
								if(!editFlag){
									signatureNew.setPermission(false);
								}else {
									if(!permissionVo.isEditFlag()){
										signatureNew.setPermission(false);
									}
								}
							}
						}
					}else if (vo instanceof FormSlider) {
					
						// Slider fields, like operator fields, are only hidden. The edit flags are
						// not applied.
						FormSlider slider=(FormSlider)vo;
						FormSliderCompontNew sliderComponentView = (FormSliderCompontNew) view;
						if (slider != null && permissionVo != null
								&& !TextUtils.isEmpty(slider.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(slider.getFieldId())) {
						if (!permissionVo.isViewFlag()) {
							sliderComponentView.setVisibility(View.GONE);
						} 
					}
					
				}
			}
			}
		} catch (Exception e) {
			// The exception is only printed. The caller gets no signal that permissions were
			// applied partly.
			e.printStackTrace();
		}

	}


	/**
	 * 计算控件是求和的,“和”的类型.
	 */
	public static FormDataDetail getFormDataDetailForCalculate(
			ArrayList<FormDataDetail> formDataDetailAll, String dropType) {
		if (TextUtils.isEmpty(dropType)) {
			return null;
		}
		FormDataDetail minFormDataDetail = null;
		FormDataDetail d = null;
		ArrayList<String> list = new ArrayList<String>();
		int max_len = 0;// 数据的最大小数点位数
		String maxFormData = null;
		// Every entry whose field id equals dropType overwrites the result copy, so the returned
		// detail mirrors the last match. Numeric contents from all matches are collected for the
		// sum.
		for (int i = 0; i < formDataDetailAll.size(); i++) {
			d = formDataDetailAll.get(i);
			try {
				if (d.getField() != null
						&& !TextUtils.isEmpty(d.getField().getId())) {
					if (dropType.equals(d.getField().getId())) {
						if (!TextUtils.isEmpty(d.getContent())) {
							if (Utility.isNumerEX(d.getContent())) {
								// 小数点位数
								if (d.getContent().contains(".")) {
									String[] content = d.getContent().split(
											"\\.");
									if (content != null && content.length == 2) {
										// Ties keep the later value, because the comparison is >=.
										if (content[1].length() >= max_len) {
											max_len = content[1].length();
											maxFormData = d.getContent();
										}
									}
								}
								list.add(d.getContent());
							}
						}
						minFormDataDetail = new FormDataDetail();
						minFormDataDetail.setSubForm(d.getSubForm());
						minFormDataDetail.setField(d.getField());
						minFormDataDetail.setStatDescribe(d.getStatDescribe());
						minFormDataDetail.setType(d.getType());
						minFormDataDetail.setDataOptions(d.getDataOptions());
						minFormDataDetail.setIsFormCashEmpty(d
								.isFormCashEmpty());
						minFormDataDetail.setCreateTime(d.getCreateTime());
						minFormDataDetail.setLongitude(d.getLongitude());
						minFormDataDetail.setLatitude(d.getLatitude());
						minFormDataDetail.setId(d.getId());
						minFormDataDetail.setFormData(d.getFormData());
						minFormDataDetail.setContent(d.getContent());
						minFormDataDetail.setDataText(d.getDataText());
						minFormDataDetail.setDataIndex(0);
						minFormDataDetail.setCreator(d.getCreator());
					}
				}
			} catch (Exception e) {
				// A failure on one entry only skips that entry.
				e.printStackTrace();
			}
		}
		// 求和的计算
		try {
			// With a single numeric value the copy keeps its own content unchanged. The sum is
			// written only for two or more values.
			if (list.size() > 1) {
				String temp = "0.0";
				for (int i = 0; i < list.size(); i++) {
					temp = Utility.add(temp, list.get(i));
				}
				// The sum is formatted to the precision of the value with the most fraction
				// digits, e.g. "1.5" + "2.25" gives 3.75 at 2 places. If no value has a decimal
				// point, the raw sum is stored.
				if (!TextUtils.isEmpty(maxFormData)) {
					if (maxFormData.contains(".")) {
						String[] content = maxFormData.split("\\.");
						if (!TextUtils.isEmpty(content[1])) {
							String result = Utility.formatDouble(temp,
									content[1].length());
							// minFormDataDetail is non-null here, because list only grows inside
							// the matching branch that creates it.
							minFormDataDetail.setContent(result);
						}
					} else {
						String result = Utility.formatDouble(temp, 0);
						minFormDataDetail.setContent(result);
					}
				} else {
					minFormDataDetail.setContent(temp);
				}
				minFormDataDetail.setDataIndex(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when no entry matches dropType.
		return minFormDataDetail;
	}

	/**
	 * 选择项求和,计算值
	 */
	public static String getFormDataDetailResultForCalculateSelect(
			ArrayList<FormDataDetail> formDataDetailAll, String dropType) {
		if (TextUtils.isEmpty(dropType)) {
			return null;
		}
		FormDataDetail d = null;
		ArrayList<String> list = new ArrayList<String>();
		int max_len = 0;// 最大小数点位数
		String maxFormData = null;
		// Unlike the method above, this sums the scores of every option of every matching entry,
		// and a single score is enough to produce a sum.
		for (int i = 0; i < formDataDetailAll.size(); i++) {
			d = formDataDetailAll.get(i);
			try {
				if (d.getField() == null) {
					continue;
				}
				if (TextUtils.isEmpty(d.getField().getId())) {
					continue;
				}
				if (!dropType.equals(d.getField().getId())) {
					continue;
				}
				if (d.getDataOptions() == null) {
					continue;
				}
				if (d.getDataOptions().size() <= 0) {
					continue;
				}
				// ----------以上是边界判断-----------
				for (int j = 0; j < d.getDataOptions().size(); j++) {
					FormDataOption option = d.getDataOptions().get(j);
					if (option != null) {
						if (!TextUtils.isEmpty(option.getScore())) {
							if (!TextUtils.isEmpty(option.getScore())) {
								if (Utility.isNumerEX(option.getScore())) {
									if (option.getScore().contains(".")) {
										String[] content = option.getScore()
												.split("\\.");
										if (content != null
												&& content.length == 2) {
											if (content[1].length() >= max_len) {
												max_len = content[1].length();
												maxFormData = option.getScore();
											}
										}
									}
									list.add(option.getScore());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 求和的计算
		try {
			if (list.size() > 0) {
				String temp = "0.0";
				for (int i = 0; i < list.size(); i++) {
					temp = Utility.add(temp, list.get(i));
				}
				if (!TextUtils.isEmpty(maxFormData)) {
					if (maxFormData.contains(".")) {
						String decimals = maxFormData.split("\\.")[1];
						if (!TextUtils.isEmpty(decimals)) {
							return Utility.formatDouble(temp,
									decimals.length());
						}
						return "0.0";
					} else {
						return Utility.formatDouble(temp, 0);
					}
				}
				return temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when no numeric score exists or the summing throws.
		return "0.0";
	}

	/**
	 * 数据转换(表单统计设置条件->设置条件 只用到id即可)
	 */
	private static ArrayList<FormSetConditionFieldVo> convertListByFormTextCondition(
			ArrayList<FormTextConditionFieldsVo> setSrcList) {
		ArrayList<FormSetConditionFieldVo> list = new ArrayList<FormSetConditionFieldVo>();
		// Null or empty input yields an empty list, never null.
		if (setSrcList != null && setSrcList.size() > 0) {
			for (int i = 0; i < setSrcList.size(); i++) {
				if (setSrcList != null && setSrcList.get(i) != null) {
					FormSetConditionFieldVo field = new FormSetConditionFieldVo();
					field.setFieldId(setSrcList.get(i).getFieldId());
					field.setOperate(setSrcList.get(i).getOperate());
					field.setSelect(setSrcList.get(i).getSelect());
					// Only the id of each value is carried over. A null or empty value list leaves
					// the field's values unset.
					if (setSrcList.get(i).getValues() != null
							&& setSrcList.get(i).getValues().size() > 0) {
						ArrayList<FormSetConditionValueVo> values = new ArrayList<FormSetConditionValueVo>();
						for (int j = 0; j < setSrcList.get(i).getValues()
								.size(); j++) {
							if (setSrcList.get(i).getValues().get(j) != null) {
								FormSetConditionValueVo vvv = new FormSetConditionValueVo();
								// Elements are cast to String, so any other element type throws
								// ClassCastException.
								vvv.setId(setSrcList.get(i).getValues().get(j));
								values.add(vvv);
							}
						}
						field.setValues(values);
					}
					list.add(field);
				}
			}
		}
		return list;
	}

	
/**
	 * 控件隐藏或显示的处理
	 * @param valueType 为1时设置控件显示隐藏，不为1时从ite中移除隐藏的明细表数据
	 */
public static void dealWithWidgetHideOrShow(FormTextConditionVo vo,
			String widgetId,
			Iterator<Object> ite,
			int valueType,
			LinearLayout headlayout,
			LinearLayout scrollLayout,
			ArrayList<FormDataDetail> formDataDetails ,
			  final ArrayList<FormDataDetail> removes,
		      final ArrayList<Object> disableOrShowWidgets ,
		      final boolean isMoveSave,
		      final List<Map<String, Boolean>> dataMap) {
	  if (vo != null) {
	   try {
	    boolean isShow = true;
	    String operate = vo.getOperate();
	    // An empty operate ends here, so nothing is shown, hidden, removed or recorded for this
	    // widget.
	    if (TextUtils.isEmpty(operate)) {
	     return;
	    }
	    ArrayList<FormTextConditionFieldsVo> fieldos = vo.getFields();
	    ArrayList<Boolean> conditionList = new ArrayList<Boolean>();
	    if (fieldos != null && fieldos.size() > 0) {
	     //系统控件条件的判断结果
	     ArrayList<Boolean> mConditionList= getBoolearListFromControlSystem(scrollLayout.getContext(), convertListByFormTextCondition(fieldos));
	     if (mConditionList != null) {
	            conditionList.addAll(mConditionList);
	     }
	    
	     for (int i = 0; i < fieldos.size(); i++) {
	      FormTextConditionFieldsVo fv = fieldos.get(i);
	      String op = fv.getOperate();
	      String fid = fv.getFieldId();
	      if (TextUtils.isEmpty(fid) || fid.equals("system_variables")) {//跳过系统变量判断
	       continue;
	      }
	      View widgetView = headlayout.findViewWithTag(fid);
	      List<String> checkSelectIds = new ArrayList<String>();
	      if (widgetView == null && scrollLayout != null){
	    	  widgetView = scrollLayout.findViewWithTag(fid);
	      }
	      // Only for valueType 2 with an iterator: a throwaway widget is built from the cached
	      // entity with the same field id, so its current value can be read. It is never added to
	      // a layout.
	      if (widgetView == null && ite != null && !TextUtils.isEmpty(fid) && valueType == 2 ) {
	    	 if (CustomDataHolder.getInstance() != null) {
					ArrayList<?> array = null;
					try {
						Object ob = CustomDataHolder.getInstance()
								.getData(
										"CONTROL_SHOW_DATATABLE_OBJECTS");
						if (ob != null && ob instanceof ArrayList) {
							array = (ArrayList<?>) ob;
							if (array != null && array.size() > 0) {
								for (int mi = 0; mi < array.size(); mi++) {
									Object item = array.get(mi);
									if (!(item instanceof FormBaseEntity)) {
										continue;
									}
									FormBaseEntity object = (FormBaseEntity) item;
									if (object != null
											&& !TextUtils.isEmpty(object.getFieldId())
											&& object.getFieldId().equals(fid)) {
										if (object instanceof FormRadio) {// 单选框
											widgetView = new FormRadioNew(scrollLayout.getContext(), (FormRadio) object);
										} else if (object instanceof Form_select) {// 下拉框
											widgetView = new FormSpinnerViewNew(scrollLayout.getContext(), (Form_select) object);
										} else if (object instanceof FormMutilSelectVo) {// 多选框
											widgetView = new FormMultiSpinnerViewNew(scrollLayout.getContext(), (FormMutilSelectVo) object);
										} else if (object instanceof FormCommonRelateVo) {// 浏览框，数据来源于系统
											widgetView = new FormCommonRelateNew(scrollLayout.getContext(), (FormCommonRelateVo) object);
										} else if (object instanceof FormNumber) {// 数字框
											widgetView = new FormNumberEditTextNew(scrollLayout.getContext(), (FormNumber) object);
										} else if (object instanceof FormCash) {// 金额框
											widgetView = new FormCashEditTextNew(scrollLayout.getContext(), (FormCash) object);
										} else if (object instanceof FormOperatorVo) {// 公式
											widgetView = new FormOperationEditTextNew(scrollLayout.getContext(), (FormOperatorVo) object);
										}
										// The search stops at the first entity with this field id,
										// even when its type has no branch above, in which case
										// widgetView stays null.
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

	     }
	     double num = 0;//数字对比用
	     boolean isSelect = false;//是否是选择框控件，比如下拉框，单选框等
	     boolean isNumber = false;//是否是数字类控件，比如数字框、金额框等
	     if (widgetView == null) {
	    	 boolean fieldShow = true;
	    	 // A field counts as hidden only if some map in dataMap holds false for it. A missing
	    	 // entry or true counts as shown.
	    	 if (dataMap != null && dataMap.size() > 0) {
				for (int j = 0; j < dataMap.size(); j++) {
					Map<String, Boolean> cMap = dataMap.get(j);
					if (cMap.get(fid) == null) {
						fieldShow = true;
					} else if (cMap.get(fid)) {
						fieldShow = true;
					} else {
						fieldShow = false;
						break;
					}
				}
			 }
			 // A shown field with no view found passes its condition outright.
			 if (fieldShow) {
				conditionList.add(true);
				continue;
			 }
			 // 控件被隐藏时从已移除的明细数据中取值
			 boolean isFound = false;
			 // For a hidden field the value is read from the removed detail data. Numeric content
			 // wins over options.
			 if (removes != null && removes.size() > 0) {
				for (int j = 0; j < removes.size(); j++) {
					FormDataDetail formdataDetail = removes.get(j);
					if (formdataDetail != null
							&& formdataDetail.getField() != null
							&& formdataDetail.getField().getId().equals(fid)) {
						if (!TextUtils.isEmpty(formdataDetail.getContent())) {
							// Non-numeric content throws here; the outer catch then ends the whole
							// evaluation with no visibility change or removal.
							num = Double.parseDouble(formdataDetail.getContent());
							isNumber = true;
						} else if (formdataDetail.getDataOptions() != null
						    && formdataDetail.getDataOptions().size() > 0) {
							ArrayList<String> sels = new ArrayList<String>();
							checkSelectIds = new ArrayList<String>();
							for (int ki = 0; ki <  formdataDetail.getDataOptions().size(); ki++) {
								FormDataOption option = formdataDetail.getDataOptions().get(ki);
								if (option != null && !TextUtils.isEmpty(option.getOptionId())) {
									sels.add(option.getOptionId());
								}
							}
							// Stored option ids are mapped to option uids through the matching
							// entity, because the conditions compare uids. With no entities given,
							// the selection stays empty.
							if (disableOrShowWidgets != null && disableOrShowWidgets.size() > 0) {
								for (int a = 0; a < disableOrShowWidgets.size(); a++) {
									Object object = disableOrShowWidgets.get(a);
									if (object instanceof FormRadio) {
										FormRadio fc = (FormRadio) object;
										if (fc != null && !TextUtils.isEmpty(fc.getFieldId()) && fc.getFieldId().equals(fid)) {
											for (int k = 0; k < fc.getOptions().size(); k++) {
												Form_Option option = fc.getOptions().get(k);
												if (sels.contains(option.getSelectionId())) {
													checkSelectIds.add(option.getUid());
												}
											}
											break;
										}
									} else if (object instanceof Form_select) {
										Form_select select = (Form_select) object;
										if (select != null && !TextUtils.isEmpty(select.getFieldId()) && select.getFieldId().equals(fid)) {
											for (int k = 0; k < select.getOptions().size(); k++) {
												Form_Option option = select.getOptions().get(k);
												if (sels.contains(option.getSelectionId())) {
													checkSelectIds.add(option.getUid());
												}
											}
											break;
										}
									} else if (object instanceof FormMutilSelectVo) {
										FormMutilSelectVo select = (FormMutilSelectVo) object;
										if (select != null && !TextUtils.isEmpty(select.getFieldId()) && select.getFieldId().equals(fid)) {
											for (int k = 0; k < select.getOptions().size(); k++) {
												Form_Option option = select.getOptions().get(k);
												if (sels.contains(option.getSelectionId())) {
													checkSelectIds.add(option.getUid());
												}
											}
											break;
										}
									}
								}
							}
							isSelect = true;
						}
						isFound = true;
						break;
					}
			     }
			 }
			 // A hidden field with no removed data fails its condition.
			 if (!isFound) {
				conditionList.add(false);
				continue;
			 }
	     }
	     if (widgetView instanceof FormRadioNew) {
	    	 checkSelectIds = ((FormRadioNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormSpinnerViewNew) {
	    	 checkSelectIds = ((FormSpinnerViewNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormMultiSpinnerViewNew) {
	    	 checkSelectIds = ((FormMultiSpinnerViewNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormCommonRelateNew) {
	    	 checkSelectIds = ((FormCommonRelateNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormNumberEditTextNew) {
	    	 FormDataDetail mformdataDetail = ((FormNumberEditTextNew) widgetView).getDataDetailValues();
	    	 // An empty number, cash or formula value compares as 0.
	    	 if (mformdataDetail != null && !TextUtils.isEmpty(mformdataDetail.getContent())) {
	    		 num = Double.parseDouble(mformdataDetail.getContent());
	    	 }
    		 isNumber = true;
	     }
	     if (widgetView instanceof FormCashEditTextNew) {
	    	 FormDataDetail mformdataDetail = ((FormCashEditTextNew) widgetView).getDataDetailValues();
	    	 if (mformdataDetail != null && !TextUtils.isEmpty(mformdataDetail.getContent())) {
	    		 num = Double.parseDouble(mformdataDetail.getContent());
	    	 }
    		 isNumber = true;
	     }
	     if (widgetView instanceof FormOperationEditTextNew) {
    		 FormDataDetail mformdataDetail = ((FormOperationEditTextNew) widgetView).getFormDataDetailValues();
    		 if (mformdataDetail != null && !TextUtils.isEmpty(mformdataDetail.getContent())) {
	    		 num = Double.parseDouble(mformdataDetail.getContent());
	    	 }
    		 isNumber = true;
	     }
	     if (isNumber) {
	    	 if (!isNumber && num == 0) {
	    		 conditionList.add(false);
	    	 } else {
	  	        // If the condition has no values, nothing is added for this field, so it affects
	  	        // neither "and" nor "or".
	  	        ArrayList<String> array = fv.getValues();
	  	        if (array != null && array.size() > 0) {
	  		       double mnum = 0;
	  		       // A value that Utility.isOnlyNumber rejects compares as 0. For example, content
	  		       // "5" with op ">=" and value "3" gives true. An unknown op gives false.
	  		       if (Utility.isOnlyNumber(array.get(0))) {
	  		        mnum = Double.parseDouble(array.get(0));
	  		       }
	  		       conditionList.add(op.equals("==") ? (num == mnum) : op.equals("!=") ? (num != mnum)
	  		    		   : op.equals(">") ? (num > mnum) : op.equals(">=") ? (num >= mnum)
	  		    				   : op.equals("<") ? (num < mnum) : op.equals("<=") ? (num <= mnum) : false);
	  	        }
	    	 }
	    	 continue;
	     }
	     // A widget that is neither numeric nor a selection fails unless something is selected.
	     if (!isSelect && (checkSelectIds == null || checkSelectIds.size() == 0)) {
	    	 conditionList.add(false);
	    	 continue;
	     }
	    ArrayList<String> values = fv.getValues();
	    boolean f = false;
		if (!TextUtils.isEmpty(op)) {
		 // With nothing selected, "in" fails and "notin" passes. Any other op leaves f false.
		 if (op.equals("in")) {//有一个选中值在条件值中即通过
		  for (int k = 0; k < checkSelectIds.size(); k++) {
		   if (values != null && values.size() > 0 && values.contains(checkSelectIds.get(k))) {
		    f = true;
		    break;
		   }
		  }
		 }
	     if (op.equals("notin")) {//选中值都不在条件值中才通过
	      f = true;
	      for (int k = 0; k < checkSelectIds.size(); k++) {
	       if (values != null && values.size() > 0 && values.contains(checkSelectIds.get(k))) {
	        f = false;
	        break;
	       }
	      }
	     }
		}
		conditionList.add(f);
	   }
	   // With "and", an empty condition list keeps the widget shown. With "or", it hides it. Any
	   // other operate keeps it shown.
	   if (operate.equals("and")) {//所有都通过
	    if (conditionList.contains(false)) {
	     isShow = false;
	    }
	   }
	   if (operate.equals("or")) {//一个通过即可
	    if (conditionList.contains(true)) {
	     isShow = true;
	    } else {
	     isShow = false;
	    }
	   }
	  }
	  // Records whether the widget's data is kept, per the rule value, before the valueType
	  // branches.
	  if (isMoveSave) {
	   if (isShow) {
	    setWidgetIsEmptyMapData(vo, widgetId, true);
	   } else {
	    setWidgetIsEmptyMapData(vo, widgetId, false);
	   }
	  }
	  if (valueType == 1) {
	   View widget = scrollLayout.findViewWithTag(widgetId);
	   if (widget != null) {
		if (Constants.mControlViewMap != null) {
	      // The map stores true when the widget is hidden, the inverse of isShow.
	      Constants.mControlViewMap.put(widgetId, isShow ? false : true);
		}
	    if (isShow) {
	     widget.setVisibility(View.VISIBLE);
	    } else {
	     widget.setVisibility(View.GONE);
	    }
	   }
	   // The view mode never touches ite or formDataDetails.
	   return;
	  }
	  if (isShow) {//若显示则无需处理
	   return;
	  }
	  if (ite != null) {
       // Removes the element last returned by the caller's iterator, so the caller must have
       // called next() on the element for widgetId. Every saved detail whose field id equals
       // widgetId is then dropped too.
       ite.remove();
       //去除明细表明细控件中保存数据，当隐藏为true时
       if (formDataDetails != null && formDataDetails.size() > 0) {
         Iterator<FormDataDetail> mite = formDataDetails.iterator();
         while (mite.hasNext()) {
          FormDataDetail dataDetail = mite.next();
          if (dataDetail != null && dataDetail.getField() != null) {
            if (!TextUtils.isEmpty(widgetId) && !TextUtils.isEmpty(dataDetail.getField().getId()) &&
            	 widgetId.equals(dataDetail.getField().getId())) {
              mite.remove();
            }
          }
        }
      }
     }
	   } catch (Exception e) {
	    e.printStackTrace();
	   }
	  }
}

/**
 * Passes null for removes and disableOrShowWidgets, so a hidden field without a view always fails
 * its condition, and option ids are never mapped to uids.
 */
public static void dealWithWidgetHideOrShow(FormTextConditionVo vo,
			String widgetId,
			Iterator<Object> ite,
			int valueType,
			LinearLayout headlayout,
			LinearLayout scrollLayout,
			ArrayList<FormDataDetail> formDataDetails,
			boolean isMoveSave,
			List<Map<String, Boolean>> dataMap) {
	dealWithWidgetHideOrShow(vo, widgetId, ite, valueType, headlayout, scrollLayout, formDataDetails, null, null, isMoveSave, dataMap);
}

 
/**
 * 记录隐藏或显示的控件数据是否保留
 * @param isShow true表示保留；false时按规则值，retain保留，empty清空
 */
private static void setWidgetIsEmptyMapData(FormTextConditionVo vo,
		 String widgetId, boolean isShow) {
	// The shared map is created on first use.
	if (Constants.mWidgetIsEmptyMap == null) {
     Constants.mWidgetIsEmptyMap = new HashMap<String, Boolean>();
	}
	// Without a rule value, nothing is recorded even when shown. For a hidden widget, a rule value
	// other than "retain" or "empty" also records nothing.
	if (!TextUtils.isEmpty(widgetId) && vo != null && !TextUtils.isEmpty(vo.getRuleValue()) 
	  && Constants.mWidgetIsEmptyMap != null) {
	  if (isShow) {
		Constants.mWidgetIsEmptyMap.put(widgetId, true);
	  } else if (vo.getRuleValue().equals("retain")) {
		Constants.mWidgetIsEmptyMap.put(widgetId, true);
	  } else if (vo.getRuleValue().equals("empty")) {
		Constants.mWidgetIsEmptyMap.put(widgetId, false);
	  }
	 }
}

/**
 * 设置是否显示折叠区域内控件
 * @param foldId 折叠区域id
 * @param show 是否显示
 */
public static void setShorOrHideFoldWidget(String foldId,
		boolean show, ArrayList<Object> arrays, LinearLayout headLayout) {
	// An empty fold id changes no view.
	if (TextUtils.isEmpty(foldId)) {
		return;
	}
	try {
	 if (arrays != null && arrays.size() > 0) {
		View view;
		ArrayList<String> tabIds = new ArrayList<String>();
		for (int i = 0; i < arrays.size(); i++) {
			Object object = arrays.get(i);
			if (object instanceof FormBaseEntity) {
				FormBaseEntity base = (FormBaseEntity) object;
				if (!TextUtils.isEmpty(base.getFoldId())) {
					// Detail tables are tagged by sub-form id, other controls by field id.
					if (base instanceof DataTable) {//明细表控件
						view = headLayout.findViewWithTag(((DataTable) base).getSubFormId());
					} else {	
  	                  view = headLayout.findViewWithTag(base.getFieldId());
				    }
					// Only entities whose fold id equals foldId change visibility.
					if (view != null && !TextUtils.isEmpty(foldId) && base.getFoldId().equals(foldId)) {
	    	          view.setVisibility(show ? View.VISIBLE : View.GONE);
	                }
					if (view != null && view instanceof FormTabNew) {
						FormTabNew ftn = (FormTabNew) view;
						if (ftn != null && !TextUtils.isEmpty(ftn.getSelectedUid())) {
							// Tab selections are gathered only when showing. Hiding leaves tab
							// handling alone.
							if (show) {
							 tabIds.add(ftn.getSelectedUid());//显示时再处理tab选中项对应的控件
						    }
						}
					}
				}
			}
		}
		// The tab pass runs after the fold pass, so its visibility settings are the ones that
		// remain for widgets under a selected tab.
		if (tabIds.size() > 0) {
		   for (int o = 0; o < tabIds.size(); o++) {
		    setShorOrHideTabWidget(tabIds.get(o), arrays, headLayout);
		   }
		}
	 }
	} catch (Exception e) {
		e.printStackTrace();
	}
}

	
/**
 * 按tab选中项设置控件显示或隐藏，最后一个参数传null
 */
public static void setShorOrHideTabWidget(String selectId,
		ArrayList<Object> arrays, LinearLayout headLayout) {
	setShorOrHideTabWidget(selectId, arrays, headLayout, null);
}

    /**
     * Shows or hides the widgets of entities that carry a tab uid. Data tables are found by the
     * view tag holding their sub-form id, other entities by their field id. Entities with an empty
     * tab uid, or with no matching view, are left untouched.
     */
    public static void setShorOrHideTabWidget(String expectTabUid,
                                              ArrayList<Object> formEntitys, LinearLayout parentLayout, ArrayList<String> tempCloseTabUids) {

        try {
            if (formEntitys != null && formEntitys.size() > 0) {

                for (int i = 0; i < formEntitys.size(); i++) {
                    Object entity = formEntitys.get(i);

                    if (entity instanceof FormBaseEntity) {
                        FormBaseEntity baseEntity = (FormBaseEntity) entity;
                        if (!TextUtils.isEmpty(baseEntity.getTabUid())) {
                            View connectionWidgetView = null;

                            if (baseEntity instanceof DataTable) {
                                DataTable dataTableEntity = (DataTable) baseEntity;
                                //明细表
                                connectionWidgetView = parentLayout.findViewWithTag(dataTableEntity.getSubFormId());
                            } else {
                                String widgetTag = baseEntity.getFieldId();
                                connectionWidgetView = parentLayout.findViewWithTag(widgetTag);
                            }

                            if (connectionWidgetView != null) {
                                // An empty expectTabUid skips this step, so visibility is then
                                // decided only by tempCloseTabUids.
                                if (!TextUtils.isEmpty(expectTabUid)) {

                                    if (!baseEntity.getTabUid().equals(expectTabUid)) {
                                        connectionWidgetView.setVisibility(View.GONE);
                                    } else {
                                        connectionWidgetView.setVisibility(View.VISIBLE);
                                    }
                                }

                                // This check runs after the expectTabUid check, so when both
                                // apply, its result wins. A widget is shown only if its tab uid is
                                // in tempCloseTabUids. A null or empty list leaves the visibility
                                // from the step above.
                                if (tempCloseTabUids != null && tempCloseTabUids.size() > 0) {
                                    if (!tempCloseTabUids.contains(baseEntity.getTabUid())) {
                                        connectionWidgetView.setVisibility(View.GONE);
                                    } else {
                                        connectionWidgetView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the plain style properties of mFormLayout from formStyle.styleConfig and returns the
     * same object. A null mContent or a null mFormLayout makes this a no-op. parseFormLayoutStyle
     * does the same parsing but writes the custom-prefixed properties of FormLayout.
     */
    public static GetFormLayout parseLayoutStyle(JSONObject mContent, GetFormLayout mFormLayout) {
        if (mContent != null) {
            try {
                JSONObject formStyleJSON = mContent.optJSONObject("formStyle");
                String config = "";
                if (formStyleJSON != null && formStyleJSON.has("styleConfig")) {
                    config = formStyleJSON.optString("styleConfig");
                }

                String titleFontSize = "";
                String infoFontSize = "";
                String opacyty = "";
                String bgColor = "";
                String fontColorForTitle = "";
                String fontColrForInfo = "";
                if (!TextUtils.isEmpty(config)) {

                    // styleConfig is itself JSON held as a string, so it is parsed a second time
                    // here.
                    JSONObject alarmStyleScoreSet = new JSONObject(config);
                    JSONObject field = alarmStyleScoreSet.optJSONObject("field");
                    if (field != null) {
                        JSONObject title = field.optJSONObject("title");
                        if (title != null) {
                            fontColorForTitle = Utility.formateCustomColor(title.optString("color"));
                            titleFontSize = Utility.formateCustomSize(title.optString("fontSize"));
                        }
                        JSONObject info = field.optJSONObject("info");

                        if (info != null) {
                            fontColrForInfo = Utility.formateCustomColor(info.optString("color"));
                            infoFontSize = Utility.formateCustomSize(info.optString("fontSize"));
                        }
                    }

                    JSONObject content = alarmStyleScoreSet.optJSONObject("content");

                    if (content != null) {
                        JSONObject background = content.optJSONObject("background");
                        if (background != null) {
                            bgColor = Utility.formateCustomColor(background.optString("backgroundColor"));
                            opacyty = background.optString("opacity");
                            // Opacity below 1 is turned into a two-digit hex alpha and put in
                            // front of the colour, replacing its first character (expected to be
                            // "#"). For example, "0.5" gives round(127.5) = 128 = "80", so
                            // "#FF0000" becomes "#80FF0000", an ARGB value Color.parseColor
                            // accepts. Opacity of 1 or more leaves the colour as "#RRGGBB".
                            if (!TextUtils.isEmpty(opacyty) && Float.parseFloat(opacyty) < 1) {

                                int alpha = Math.round(Float
                                        .parseFloat(opacyty) * 255);
                                String str = String.format("%02X", alpha);
                                str = str.toUpperCase();

                                if (!TextUtils.isEmpty(bgColor)) {
                                    bgColor = "#" + str + bgColor.substring(1, bgColor.length());
                                }

                            }
                        }
                    }

                }
                // The setters run even when styleConfig is missing or empty, so earlier values on
                // mFormLayout are reset to "". If anything above throws, for example
                // Float.parseFloat on a non-numeric opacity or JSON parsing of styleConfig, none
                // of the setters run and the layout keeps its old values.
                if (mFormLayout != null) {
                    mFormLayout.setOpacity(opacyty);
                    mFormLayout.setBgColor(bgColor);
                    mFormLayout.setInfoSize(infoFontSize);
                    mFormLayout.setInfoColor(fontColrForInfo);
                    mFormLayout.setTitleSize(titleFontSize);
                    mFormLayout.setTitleColor(fontColorForTitle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mFormLayout;
    }

    /**
     * Same parsing as parseLayoutStyle, but the results go to the custom-prefixed setters of
     * FormLayout. Changes to the parsing rules must be made in both methods.
     */
    public static FormLayout parseFormLayoutStyle(JSONObject mContent, FormLayout mFormLayout) {
        if (mContent != null) {
            try {
                JSONObject formStyleJSON = mContent.optJSONObject("formStyle");
                String config = "";
                if (formStyleJSON != null && formStyleJSON.has("styleConfig")) {
                    config = formStyleJSON.optString("styleConfig");
                }

                String titleFontSize = "";
                String infoFontSize = "";
                String opacyty = "";
                String bgColor = "";
                String fontColorForTitle = "";
                String fontColrForInfo = "";
                if (!TextUtils.isEmpty(config)) {

                    JSONObject alarmStyleScoreSet = new JSONObject(config);
                    JSONObject field = alarmStyleScoreSet.optJSONObject("field");
                    if (field != null) {
                        JSONObject title = field.optJSONObject("title");
                        if (title != null) {
                            fontColorForTitle = Utility.formateCustomColor(title.optString("color"));
                            titleFontSize = Utility.formateCustomSize(title.optString("fontSize"));
                        }
                        JSONObject info = field.optJSONObject("info");

                        if (info != null) {
                            fontColrForInfo = Utility.formateCustomColor(info.optString("color"));
                            infoFontSize = Utility.formateCustomSize(info.optString("fontSize"));
                        }
                    }

                    JSONObject content = alarmStyleScoreSet.optJSONObject("content");

                    if (content != null) {
                        JSONObject background = content.optJSONObject("background");
                        if (background != null) {
                            bgColor = Utility.formateCustomColor(background.optString("backgroundColor"));
                            opacyty = background.optString("opacity");
                            if (!TextUtils.isEmpty(opacyty) && Float.parseFloat(opacyty) < 1) {

                                int alpha = Math.round(Float
                                        .parseFloat(opacyty) * 255);
                                String str = String.format("%02X", alpha);
                                str = str.toUpperCase();

                                if (!TextUtils.isEmpty(bgColor)) {
                                    bgColor = "#" + str + bgColor.substring(1, bgColor.length());
                                }

                            }
                        }
                    }

                }
                if (mFormLayout != null) {
                    mFormLayout.setCustomOpacity(opacyty);
                    mFormLayout.setCustomBgColor(bgColor);
                    mFormLayout.setCustomInfoSize(infoFontSize);
                    mFormLayout.setCustomInfoColor(fontColrForInfo);
                    mFormLayout.setCustomTitleSize(titleFontSize);
                    mFormLayout.setCustomTitleColor(fontColorForTitle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mFormLayout;
    }

    /**
     * Applies the entity's custom title size, title colour and background colour; each one is
     * skipped when it is empty. All three share one try block, so a size or colour that fails to
     * parse stops the steps after it.
     */
    public static void setTitleLayoutColor(FormBaseEntity baseEntity,
                                           TextView title, RelativeLayout layout) {
        try {

            if (title != null && !TextUtils.isEmpty(baseEntity.getCustomTitleSize())) {
                title.setTextSize(Float.parseFloat(baseEntity.getCustomTitleSize()));
            }

            if (title != null && !TextUtils.isEmpty(baseEntity.getCustomTitleColor())) {
                title.setTextColor(Color.parseColor(baseEntity.getCustomTitleColor()));
            }

            if (layout != null && !TextUtils.isEmpty(baseEntity.getCustomBgColor())) {
                layout.setBackgroundColor(Color.parseColor(baseEntity.getCustomBgColor()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the custom info size and colour to whichever views are non-null. On the edit text
     * the colour also becomes the hint colour, so the hint then matches the entered text.
     */
    public static void setValueLayoutColor(FormBaseEntity baseEntity,
                                           TextView titleTv, MaterialEditText titleEt) {

        try {
            if (!TextUtils.isEmpty(baseEntity.getCustomInfoSize())) {
                if (titleTv != null) {
                    titleTv.setTextSize(Float.parseFloat(baseEntity.getCustomInfoSize()));
                }

                if (titleEt != null) {
                    titleEt.setTextSize(Float.parseFloat(baseEntity.getCustomInfoSize()));
                }
            }

            if (!TextUtils.isEmpty(baseEntity.getCustomInfoColor())) {
                if (titleTv != null) {
                    titleTv.setTextColor(Color.parseColor(baseEntity.getCustomInfoColor()));
                }
                if (titleEt != null) {
                    titleEt.setTextColor(Color.parseColor(baseEntity.getCustomInfoColor()));
                    titleEt.setHintTextColor(Color.parseColor(baseEntity.getCustomInfoColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows the duplicate-data toast once, at the first entry whose value is
     * false. A null or empty map returns true.
     */
    public static boolean checkNotUnique(Map<String, Boolean> fieldFitMaps, Context context) {

        if (fieldFitMaps != null && fieldFitMaps.size() > 0) {
            for (Map.Entry<String, Boolean> entry : fieldFitMaps.entrySet()) {
                if (!entry.getValue()) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.workflow_duplicate_data_remind), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Depth-first flattening into mTempOptions, with each parent added before its children.
     * Entries are added before the null check, so null options end up in the buffer too. This
     * method never clears the buffer.
     */
    public static void getAllOptions(List<Form_Option> mOptions) {
        if (mOptions != null && mOptions.size() > 0) {
            for (int i = 0; i < mOptions.size(); i++) {
                Form_Option option = mOptions.get(i);
                mTempOptions.add(option);
                if (option != null && option.getChildren() != null && option.getChildren().size() > 0) {
                    getAllOptions(option.getChildren());
                }
            }
        }
    }

    /**
     * Returns whether the required condition of formEntity holds for the current fill. It returns
     * true when the entity has no condition, has no condition fields, or when anything inside
     * throws, for example a null operate or a null fillValues. Otherwise each usable condition
     * field adds one pass/fail entry to isPassFitMaps, and the entries are combined at the end.
     */
    public static boolean isFormDataTableRequireCheck(Object formEntity, Context context, ArrayList<FormDataDetail> fillDetails, Map<String, Object> fillValues) {
        try {
            if (formEntity instanceof FormBaseEntity) {
                FormBaseEntity entity = (FormBaseEntity) formEntity;

                if (entity != null && entity.getRequiredCondition() != null) {
                    FormSetCondition requiredCondition = entity.getRequiredCondition();
                    if (requiredCondition.getFields() != null && requiredCondition.getFields().size() > 0) {
                        // Any operate other than exactly "or" is treated as "all must pass".
                        boolean isOperateOR = requiredCondition.getOperate().equals("or");

                        ArrayList<Boolean> isPassFitMaps = new ArrayList<Boolean>();
                        for (int j = 0; j < requiredCondition.getFields().size(); j++) {
                            FormSetConditionFieldVo fieldSetCondition = requiredCondition.getFields().get(j);
                            if (fieldSetCondition != null && !TextUtils.isEmpty(fieldSetCondition.getFieldId())) {

                                //分角色
                                if (fieldSetCondition.getFieldId().equals("system_variables")) {
                                    String loginUserId = SharedPreferencesUtil.getLoginUserId(context);
                                    if (!TextUtils.isEmpty(loginUserId)) {
                                        EmployeeInfo localUser = EmployeeManage.getInstance(context).loadUser(loginUserId);
                                        if (localUser != null && !TextUtils.isEmpty(localUser.getId())) {
                                            String oprateUid = "";
                                            if (fieldSetCondition.getOperate().equals(Operate.dept.name())) {
                                                if (localUser.getDepartment() != null) {
                                                    oprateUid = localUser.getDepartment().getId();
                                                }
                                                isPassFitMaps.add(isFitCondition(oprateUid, fieldSetCondition));
                                            } else if (fieldSetCondition.getOperate().equals(Operate.rank.name())) {
                                                if (localUser.getGrade() != null) {
                                                    oprateUid = localUser.getGrade().getId();
                                                }
                                                isPassFitMaps.add(isFitCondition(oprateUid, fieldSetCondition));
                                            } else if (fieldSetCondition.getOperate().equals(Operate.position.name())) {
                                                if (localUser.getPosition() != null) {
                                                    oprateUid = localUser.getPosition().getId();
                                                }
                                                isPassFitMaps.add(isFitCondition(oprateUid, fieldSetCondition));
                                            } else if (fieldSetCondition.getOperate().equals(Operate.employee.name())) {
                                                isPassFitMaps.add(isFitCondition(loginUserId, fieldSetCondition));
                                            }
                                        } else {
                                            isPassFitMaps.add(false);
                                        }

                                    }
                                } else {
                                    //判断条件是否是选项
                                    String currentFieldId = fieldSetCondition.getFieldId();

                                    if (!TextUtils.isEmpty(currentFieldId) && !TextUtils.isEmpty(fieldSetCondition.getOperate())) {
                                        ArrayList<String> conditionUids = new ArrayList<String>();
                                        if (fieldSetCondition.getValues() != null && fieldSetCondition.getValues().size() > 0) {
                                            for (int i = 0; i < fieldSetCondition.getValues().size(); i++) {
                                                FormSetConditionValueVo item = fieldSetCondition.getValues().get(i);

                                                if (item != null && !TextUtils.isEmpty(item.getId())) {
                                                    conditionUids.add(item.getId());
                                                }
                                            }
                                        }

                                        // A null detail means the field has not been filled. That
                                        // leads to the "notin" / "!=" branch below, unless the
                                        // value is a multi-select.
                                        FormDataDetail dataDetail = getFormDataDetailById(currentFieldId, fillDetails);

                                        Object conditonEntity = fillValues.get(currentFieldId);
                                        // Multi-select: all options, including nested children,
                                        // are flattened. Condition uids are mapped to selection
                                        // ids and checked against option ids gathered from every
                                        // entry of fillDetails.
                                        if (conditonEntity != null && conditonEntity instanceof FormMutilSelectVo) {
                                            FormMutilSelectVo mutilFormSelect = (FormMutilSelectVo) conditonEntity;
                                            if (mutilFormSelect != null) {
                                                ArrayList<Form_Option> selectedOptions = new ArrayList<>();
                                                if (mutilFormSelect.getOptions() != null && mutilFormSelect.getOptions() != null && mutilFormSelect.getOptions().size() > 0) {
                                                    // Clear first because getAllOptions appends to the
                                                    // static buffer. Otherwise options from an earlier
                                                    // field or call would count as selected here.
                                                    mTempOptions.clear();
                                                    //递归获取所有选项
                                                    getAllOptions(mutilFormSelect.getOptions());
                                                    // selectedOptions points at the shared buffer
                                                    // itself, not a copy. It has to be read before any
                                                    // other call refills mTempOptions.
                                                    selectedOptions = mTempOptions;
                                                }

                                                ArrayList<String> conditionSelectionIds = new ArrayList<String>();
                                                ArrayList<String> selectionUids = new ArrayList<>();
                                                if (fillDetails != null && fillDetails.size() > 0) {
                                                    for (int i = 0; i < fillDetails.size(); i++) {
                                                        FormDataDetail fillDetail = fillDetails.get(i);
                                                        if (fillDetail != null && fillDetail.getDataOptions() != null && fillDetail.getDataOptions().size() > 0) {
                                                            for (int k = 0; k < fillDetail.getDataOptions().size(); k++) {
                                                                FormDataOption formDataOption = fillDetail.getDataOptions().get(k);

                                                                if (formDataOption != null && !TextUtils.isEmpty(formDataOption.getOptionId())) {
                                                                    selectionUids.add(formDataOption.getOptionId());
                                                                }
                                                            }
                                                        }

                                                    }
                                                }

                                                if (selectedOptions != null && selectedOptions.size() > 0) {
                                                    for (int i = 0; i < selectedOptions.size(); i++) {
                                                        Form_Option option = selectedOptions.get(i);
                                                        if (option != null && !TextUtils.isEmpty(option.getUid()) && conditionUids.contains(option.getUid())) {
                                                            conditionSelectionIds.add(option.getSelectionId());
                                                        }
                                                    }
                                                }

                                                isPassFitMaps.add(isContainListCheck(selectionUids, conditionSelectionIds, fieldSetCondition.getOperate()));
                                            }
                                        } else if (dataDetail != null) {

                                            Object formEntity1 = fillValues.get(currentFieldId);
                                            if (formEntity1 != null) {
                                                if (formEntity1 instanceof FormRadio) {

                                                    //判断当前是否有选中值
                                                    FormRadio formRadio = (FormRadio) formEntity1;
                                                    if (formRadio != null) {
                                                        // The detail's selected data options are turned into
                                                        // option uids of this radio, so they can be compared
                                                        // with the condition uids.
                                                        isPassFitMaps.add(isContainListCheck(getOptionUidsBySeletionIds(formRadio.getOptions(), dataDetail.getDataOptions()), conditionUids, fieldSetCondition.getOperate()));
                                                    }
                                                } else if (formEntity1 instanceof Form_select) {
                                                    Form_select formSelect = (Form_select) formEntity1;
                                                    if (formSelect != null) {
                                                        isPassFitMaps.add(isContainListCheck(getOptionUidsBySeletionIds(formSelect.getOptions(), dataDetail.getDataOptions()), conditionUids, fieldSetCondition.getOperate()));
                                                    }
                                                } else if (formEntity1 instanceof FormCommonRelateVo) {
                                                    // Relation fields compare the stored option ids
                                                    // directly, without mapping through the field's
                                                    // options.
                                                    ArrayList<String> currentUids = new ArrayList<String>();
                                                    if (dataDetail.getDataOptions() != null) {
                                                        for (int i = 0; i < dataDetail.getDataOptions().size(); i++) {
                                                            FormDataOption item = dataDetail.getDataOptions().get(i);

                                                            if (item != null && !TextUtils.isEmpty(item.getOptionId())) {
                                                                currentUids.add(item.getOptionId());
                                                            }
                                                        }
                                                    }
                                                    isPassFitMaps.add(isContainListCheck(currentUids, conditionUids, fieldSetCondition.getOperate()));

                                                } else if (formEntity1 instanceof FormCash || formEntity1 instanceof FormNumber || formEntity1 instanceof FormOperatorVo || formEntity1 instanceof RatingBarVo) {
                                                    // Only the first condition value is compared. If
                                                    // there is no condition value, the content is empty,
                                                    // a value is not a number, or the operator is not
                                                    // one of the six below, no entry is added and this
                                                    // field does not affect the result.
                                                    if (conditionUids.size() > 0 && !TextUtils.isEmpty(dataDetail.getContent())) {
                                                        try {


                                                            double conditionNumber = Double.parseDouble(conditionUids.get(0));//判断条件的值
                                                            double inputNumber = Double.parseDouble(dataDetail.getContent());//当前输入的值

                                                            if (!TextUtils.isEmpty(fieldSetCondition.getOperate())) {
                                                                // Doubles are compared with exact equality. For
                                                                // example, condition "100" with input "100.0"
                                                                // matches "==", and with input "120.5" it matches
                                                                // ">=" but not "<=".
                                                                if (fieldSetCondition.getOperate().equals("==")) {
                                                                    if (inputNumber == conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals("!=")) {
                                                                    if (inputNumber != conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals(">")) {
                                                                    if (inputNumber > conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals(">=")) {
                                                                    if (inputNumber >= conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals("<")) {
                                                                    if (inputNumber < conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals("<=")) {
                                                                    if (inputNumber <= conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (!TextUtils.isEmpty(fieldSetCondition.getOperate())){

                                            if (fieldSetCondition.getOperate().equals("notin") || fieldSetCondition.getOperate().equals("!=")){
                                                isPassFitMaps.add(true);
                                            } else {
                                                isPassFitMaps.add(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // With "or", at least one entry must pass, so an empty result list gives
                        // false. With any other operate, no entry may fail, so an empty list gives
                        // true. Fields that add no entry therefore count against "or" and are
                        // ignored otherwise.
                        boolean conFit = false;
                        if (isOperateOR) {
                            if (isPassFitMaps.contains(true)) {
                                conFit = true;
                            }
                        } else {
                            if (!isPassFitMaps.contains(false)) {
                                conFit = true;
                            }
                        }

                        return conFit;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return true;
    }

}
