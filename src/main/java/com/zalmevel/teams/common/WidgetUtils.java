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

public class WidgetUtils {

    public interface PopWindowCallBackImp {
        public void onConfirm(String date);
    }
    private PopWindowCallBackImp mPopWindowCallBackImp;
    private WheelMain wheelMainDate;
    private static ArrayList<Form_Option> mTempOptions = new ArrayList<>();

    public static final int TYPE_YYYYMM = 0;
    public static final int TYPE_YYYYMMDD = 1;
    public static final int TYPE_YYYYMMDD_HHMM = 2;
    public static final int TYPE_YYYYMMDD_HHMMSS = 3;
    public static final int TYPE_HHMMSS = 4;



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

}
