package com.zalmevel.teams.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.DividingLineView;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormFoldViewNew;
import com.zalmevel.teams.custom.form.FormIdCardTextNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormOtherNew;
import com.zalmevel.teams.custom.form.FormParagraphView;
import com.zalmevel.teams.custom.form.FormProgressBarView;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSliderCompontNew;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTabNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.custom.form.SerialNumberView;
import com.zalmevel.teams.customer.CustomerAddressActivity;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.form.ColumnPanel;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormFold;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormOthers;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSerialNumberVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.form.FormTabVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.theme.ThemeUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity that renders the form of an existing workflow from mFlowform. Every field widget is
 * built with setIsCreate(false) and filled from the stored data detail of its field id.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
        BottomMenu.OnActionItemClickListener, View.OnClickListener,
        IAPiPermissionListener, IFormViewsDataResultListener {
    
    private LinearLayout filedLayout;
    private Flowform mFlowform;
    private FormSignatureNew mFormSignatureNew;
    private FormSignatureVo mFormSignatureVo;
    private FormMapVo mTempFormMapVo;
    private FormCommonRelateVo mTempFormCommonRelateVo;
    private FormInvoiceVo mTempFormInvoiceVo;

    private FormDataTable tmpFormDataTable;

    private String mTempTakePhotoFormImageFiledId;
    private String mTempFormFileFieldId;
    private FormFileComponent mTempFormFileComponent;
    private FormEmployeeSelectNew tmpFormEmployeeSelect;
    private FormDeparmentSelectNew tmpFormDepartmentSelect;

    /**
     * Per relate field id, whether a FormComponent relate may be added. An entry starts as true
     * when the view is built.
     */
    private Map<String, Boolean> mPermissionMap = new HashMap<>();
    private ArrayList<Object> mObjects = new ArrayList<>();
    private ArrayList<Object> mDataTableObjects = new ArrayList<>();

    private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();
    private boolean hasClickDataTableAddInvoice = false;
    private FormInvoiceVo mDataTableFormInvoiceVo;
    private FormDataTable mClickFormDataTable;
    private boolean hasClickDataTableScan = false;
    private FormDataTable mClickScanFormDataTable;
    private FormCommonRelateVo mDataTableFormCommonRelateVo;
    // 查看编辑的数据详情集合
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<>();
    /**
     * Details keyed by field id. Also updated by image deletions.
     */
    private Map<String, FormDataDetail> dataDetailMap = new HashMap<>();
    private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<>();
    /**
     * Save type passed to most input widgets; -1 until it is set.
     */
    private int mSaveType = -1;
    private boolean isSelectFile = false;
    private ArrayList<FormDataTable> mTempFormDataTableList = new ArrayList<>();

    // 临时存储控件集合
    private ArrayList<Object> mTempObjects = new ArrayList<>();
    /**
     * Skip list for operator recomputation. It is cleared before the vacation recompute.
     */
    private ArrayList<String> mNotCalculateListId = new ArrayList<>();
    /**
     * First tab option uid of each tab control, applied after the loop.
     */
    private ArrayList<String> mDefaultTabUids = new ArrayList<>();
    private ArrayList<String> mCurrentTabUids = new ArrayList<>();
    /**
     * Field ids of folds that start hidden, collapsed after the loop.
     */
    private ArrayList<String> mDefaultFoldHideUids = new ArrayList<>();

    /**
     * Invisible subform fields, keyed by field id.
     */
    private Map<String, Object> mObjectMap = new HashMap<>();
    private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<>();
    private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<>();

    /**
     * Per-field read and write flags. For writes, only an explicit false has an effect.
     */
    private List<Map<String, Boolean>> mFieldReadsMapList;
    private List<Map<String, Boolean>> mFieldWritesMapList;
    private FormManage formManage;

    private List<SaveFormDataVo> list = new ArrayList<>();

    /**
     * Rebuilds the whole field list from the parsed layout objects, in list order, one view per
     * object. The layout and relateFieldList are cleared first, so a second call does not
     * duplicate views. Each field is built inside its own try, so a field that throws is skipped
     * and the rest still render. On null or empty input only the base info is shown. In that case
     * the method returns before mTempObjects, the tab uid lists and mObjects are reset.
     */
    private void setFormfield(ArrayList<Object> object) {
        filedLayout.removeAllViews();
        addBaseInfo();
        relateFieldList.clear();

        if (object == null || object.size() == 0) {
            return;
        }

        // mTempObjects is the list the tab and fold helpers search. It starts with the top-level
        // objects, and subform objects are appended to it later.
        mTempObjects.clear();
        mTempObjects.addAll(object);
        mDefaultTabUids.clear();
        mCurrentTabUids.clear();
        // This keeps the caller's list itself, which is later passed to the required and read-only
        // check.
        this.mObjects = object;
        // Counts DataTables in layout order, starting at 1, and is used only in the default title.
        // For example, the second table of a form named "Trip", with no title of its own, gets
        // "Trip" plus the sub_form string plus 2.
        int subFormIndex = 1;
        // formDataDetails is replaced only when the flow has details. dataDetailMap is never
        // cleared here, so entries from earlier calls stay in it and are overwritten by field id.
        // A detail with no field id goes into the list but not into the map.
        if (mFlowform.getFormDataDetails() != null) {
            formDataDetails = new ArrayList<>();
            for (FormDataDetail detail : mFlowform.getFormDataDetails()) {
                formDataDetails.add(detail);
                if (detail.getField() != null && !TextUtils.isEmpty(detail.getField().getId())) {
                    dataDetailMap.put(detail.getField().getId(),detail);
                }
            }
        }
        // Relate fields from Constants.mTempRelateFields come first. Each field's own relate field
        // is then appended in layout order.
        if (Constants.mTempRelateFields != null && Constants.mTempRelateFields.size() > 0) {
            relateFieldList.addAll(Constants.mTempRelateFields);
        }
        for (Object object2 : object) {
            // 转换为各国语言显示的文本内容
            object2 = Utility.convertLanaguageObject(object2, mContext);
            if (object2 instanceof FormText) {
                try {
                    final FormText formText = (FormText) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(formText.getFieldId());
                    FormEditTextNew formEditTextNew = new FormEditTextNew(
                            mContext, formText, dataDetail);
                    formEditTextNew
                            .setOnClickEditRich(new FormEditTextNew.OnClickEditRich() {
                                @Override
                                public void onClick(FormText formText, String value) {
                                    // Request 1100 carries the rich-text result back for this
                                    // field.
                                    OpenIntentUtilty.gotoRichEdit(
                                            NewWorkflowActivity.this,
                                            1100,
                                            formText, value);
                                }
                            });
                    formEditTextNew
                            .setOnClickScan(new FormEditTextNew.OnClickScan() {
                                @Override
                                public void onScan(FormText formText) {
                                    Intent intent = new Intent();
                                    intent.putExtra("OBJECT", formText);
                                    intent.setClass(mContext, ScanActivity.class);
                                    startActivityForResult(intent, 1099);
                                    overridePendingTransition(R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                                }
                            });
                    formEditTextNew.setPermission(caneidt());
                    formEditTextNew.setIsCreate(false);
                    // Text fields always get save type 2, while the other inputs receive
                    // mSaveType.
                    formEditTextNew.setSaveType(2);
                    // Permission rule used by most fields below. The start value is caneidt(). Any
                    // write map holding an explicit false for this field id turns editing off. A
                    // missing key or true leaves it as is. The maps are only consulted when
                    // caneidt() is true, so they can only take editing away, never grant it.
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(formText.getFieldId()) != null && !map.get(formText.getFieldId())) {
                                formEditTextNew.setPermission(false);
                                break;
                            }
                        }
                    }
                    formEditTextNew.setonIformDataImplement(this);
                    filedLayout.addView(formEditTextNew);
                    if (formText.getRelateField() != null){
                        relateFieldList.add(formText.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormSlider) {
                try {
                    final FormSlider f = (FormSlider) object2;
                    FormSliderCompontNew formSliderCompontNew = new FormSliderCompontNew(
                            mContext, f);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                    filedLayout.addView(formSliderCompontNew);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormFold) {
                try {
                    final FormFold formFold = (FormFold) object2;
                    FormFoldViewNew formFoldViewNew = new FormFoldViewNew(mContext, formFold);
                    // Folds that start hidden are collapsed only after the loop, because the
                    // fields they cover are added after the fold itself.
                    if (formFold != null && formFold.isHide() && !TextUtils.isEmpty(formFold.getFieldId())) {
                        mDefaultFoldHideUids.add(formFold.getFieldId());
                    }
                    formFoldViewNew.setOnClickImp(new FormFoldViewNew.OnClickImp() {
                        @Override
                        public void onClick() {
                            // The widgets are toggled with the current state first, and only then
                            // is the flag flipped. When the fold opens, controlShowOrHide()
                            // re-applies the show and hide rules, so expanding does not reveal
                            // fields those rules keep hidden.
                            if (formFold.isHide()) {
                                WidgetUtils.setShorOrHideFoldWidget(formFold.getFieldId(), true,
                                        mTempObjects, filedLayout);
                            } else {
                                WidgetUtils.setShorOrHideFoldWidget(formFold.getFieldId(), false,
                                        mTempObjects, filedLayout);
                            }
                            formFold.setHide(!formFold.isHide());
                            if (formFold.isHide() == false) {
                                controlShowOrHide();
                            }
                        }
                    });
                    filedLayout.addView(formFoldViewNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormIdCard) {
                try {
                    FormIdCard formIdCard = (FormIdCard) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(formIdCard.getFieldId());
                    FormIdCardTextNew fm = new FormIdCardTextNew(mContext,formIdCard,dataDetail);
                    fm.setPermission(caneidt());
                    fm.setIsCreate(false);
                    fm.setSaveType(mSaveType);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(formIdCard.getFieldId()) != null && !map.get(formIdCard.getFieldId())) {
                                fm.setPermission(false);
                                break;
                            }
                        }
                    }
                    fm.setonIformDataImplement(this);
                    filedLayout.addView(fm);
                    if (formIdCard.getRelateField() != null){
                        relateFieldList.add(formIdCard.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormProgressBar) {
                try {
                    final FormProgressBar f = (FormProgressBar) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormProgressBarView fr = new FormProgressBarView(mContext, f);
                    fr.setSelectValues(dataDetail);
                    fr.setIsCreate(false);
                    fr.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fr.setPermission(false);
                                break;
                            }
                        }
                    }
                    fr.setonIformDataImplement(this);
                    filedLayout.addView(fr);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormTabVo) {
                try {
                    FormTabVo formTabVo = (FormTabVo) object2;
                    if (formTabVo != null
                            && formTabVo.getTabOptionTitle() != null
                            && formTabVo.getTabOptionTitle().size() > 0) {
                        // The first tab option is recorded as the default. It is applied after all
                        // views exist.
                        mDefaultTabUids.add(formTabVo.getTabOptionTitle().get(0).getUid());
                    }
                    final FormTabNew formTabNew = new FormTabNew(mContext,
                            formTabVo);
                    // mCurrentTabUids holds the selected uid of each tab control.
                    if (!TextUtils.isEmpty(formTabNew.getSelectedUid())) {
                        mCurrentTabUids.add(formTabNew.getSelectedUid());
                    }
                    formTabNew
                            .setOnClickTabImpl(new FormTabNew.OnClickTabImpl() {

                                @Override
                                public void onClick(String id) {
                                    // The previous uid of this tab control is swapped for the
                                    // clicked one, so the list keeps one entry per control.
                                    // Widgets are then toggled and the rules re-applied for the
                                    // new tab.
                                    if (mCurrentTabUids.size() > 0 && formTabNew != null
                                            && formTabNew.getTabUids() != null && formTabNew.getTabUids().size() > 0) {
                                        for (int i = 0; i < mCurrentTabUids.size(); i++) {
                                            if (formTabNew.getTabUids().contains(mCurrentTabUids.get(i))) {
                                                mCurrentTabUids.remove(i);
                                                break;
                                            }
                                        }
                                        mCurrentTabUids.add(id);
                                    }
                                    WidgetUtils.setShorOrHideTabWidget(id, mTempObjects, filedLayout);
                                    controlShowOrHide(id);
                                }
                            });
                    filedLayout.addView(formTabNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormInvoiceVo) {
                try {
                    final FormInvoiceVo formInvoiceVo = (FormInvoiceVo) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(formInvoiceVo.getFieldId());
                    final FormInvoiceView formInvoiceWidget = new FormInvoiceView(mContext,
                            formInvoiceVo);
                    formInvoiceWidget.setIsCreate(false);
                    formInvoiceWidget
                            .setClickImpl(new FormInvoiceView.ClickImpl() {
                                @Override
                                public void clickAdd() {
                                    // False marks this add as coming from a top-level invoice
                                    // field, as opposed to the subform add, which sets it to true.
                                    // mTempFormInvoiceVo tells the result which field to fill.
                                    hasClickDataTableAddInvoice = false;
                                    mTempFormInvoiceVo = formInvoiceVo;
                                    wechatLogin();
                                }

                                @Override
                                public void clickItem(InvoiceVo vo) {
                                    Intent intent = new Intent();
                                    intent.setClass(NewWorkflowActivity.this,
                                            InvoiceDetailActivity.class);
                                    intent.putExtra(Constants.INVOICE_STRING, vo);
                                    NewWorkflowActivity.this.startActivity(intent);
                                    overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                                }

                                @Override
                                public void clickDelete(InvoiceVo vo) {
                                    // After a deletion, the last remaining invoice drives the
                                    // drilled fields. With no invoices left, the drilled data of
                                    // this field is cleared instead.
                                    formInvoiceWidget.deleteInvoice(vo);
                                    ArrayList<InvoiceVo> voList = formInvoiceWidget.getInvoiceList();
                                    if (voList != null && voList.size() > 0) {
                                        drillingInvoiceWidgetData(mTempFormInvoiceVo,voList.get(voList.size() - 1).getId());
                                    }else{
                                        clearDrillingData(formInvoiceVo.getFieldId());
                                    }
                                }
                            });
                    formInvoiceWidget.setDatadetailValues(dataDetail);
                    formInvoiceWidget.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(formInvoiceVo.getFieldId()) != null && !map.get(formInvoiceVo.getFieldId())) {
                                formInvoiceWidget.setPermission(false);
                                break;
                            }
                        }
                    }
                    formInvoiceWidget.setonIformDataImplement(this);
                    filedLayout.addView(formInvoiceWidget);
                    
                    if (formInvoiceVo.getRelateField() != null){
                        relateFieldList.add(formInvoiceVo.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormSerialNumberVo) {
                try {
                    FormSerialNumberVo formSerialNumberVo = (FormSerialNumberVo) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(formSerialNumberVo.getFieldId());
                    SerialNumberView serialNumberView = new SerialNumberView(mContext,formSerialNumberVo,dataDetail);
                    serialNumberView.setonIformDataImplement(this);
                    filedLayout.addView(serialNumberView);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormMapVo) {
                try {
                    final FormMapVo f = (FormMapVo) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    final FormMapView formMapView = new FormMapView(mContext,f,dataDetail);
                    formMapView.setPermission(caneidt());
                    formMapView.setIsCreate(false);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                formMapView.setPermission(false);
                                break;
                            }
                        }
                    }
                    formMapView.setonIformDataImplement(this);
                    formMapView.setOnClickAddLoactionListenerImpl(new FormMapView.OnClickAddLoactionListenerImpl() {
                        @Override
                        public void clickAddAddress(FormMapVo vo) {
                            mTempFormMapVo = vo;
                            // The map view is looked up by its field-id tag; if the view found is
                            // not a FormMapView, nothing is launched. A latitude or longitude of 0
                            // is treated as unset and is not sent. A null address becomes an empty
                            // string. Request code 402.
                            View view = filedLayout.findViewWithTag(vo.getFieldId());
                            if ((view instanceof FormMapView)) {
                                FormDataDetail dataDetail = ((FormMapView) view).getDataDetailValues();
                                Intent intent = new Intent();
                                intent.setClass(mContext, CustomerAddressActivity.class);
                                intent.putExtra("EXTRA_IS_FROM_MAP_VIEW", true);
                                if (dataDetail != null) {
                                    intent.putExtra("EXTRA_ADDRESS", dataDetail.getContent() != null ? dataDetail.getContent() : "");
                                    if (dataDetail.getLatitude() != 0) {
                                        intent.putExtra("EXTRA_LAT", dataDetail.getLatitude());
                                    }
                                    if (dataDetail.getLongitude() != 0) {
                                        intent.putExtra("EXTRA_LNG", dataDetail.getLongitude());
                                    }
                                    intent.putExtra("EXTRA_CANEDIT", formMapView.getPerimission());
                                    intent.putExtra("EXTRA_CUSTOMERNAME","");
                                    intent.putExtra("EXTRA_CUSTOMERID", "");
                                }
                                startActivityForResult(intent,402);
                                overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            }
                        }
                    });
                    filedLayout.addView(formMapView);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormSignatureVo) {
                try {
                    final FormSignatureVo f = (FormSignatureVo) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    final FormSignatureNew formSignatureNew = new FormSignatureNew(mContext, f, dataDetail);
                    formSignatureNew.setPermission(caneidt());
                    formSignatureNew.setIsCreate(false);
                    formSignatureNew.setSaveType(mSaveType);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                formSignatureNew.setPermission(false);
                                break;
                            }
                        }
                    }
                    formSignatureNew
                            .setOnClickSignatureListener(new FormSignatureNew.OnClickSignatureListener() {

                                @Override
                                public void onClickAddImage() {
                                    // 弹出框
                                    mFormSignatureNew = formSignatureNew;
                                    mFormSignatureVo = f;
                                    String[] items = { mContext.getResources().getString(R.string.hand_write_signature),
                                            mContext.getResources().getString(R.string.electronic_signature),
                                            mContext.getResources().getString(R.string.relieve_autograph)};
                                    mContext.setTheme(ThemeUtils.getCurrentTheme()
                                            .getTheme());
                                    AlertDialog takePhotodialog = new AlertDialog.Builder(
                                            mContext)
                                                    .setTitle(R.string.alertTitle)
                                                    .setItems(
                                                            items,
                                                            selectSignatureWay)
                                                    .create();
                                    takePhotodialog.show();
                                    takePhotodialog
                                            .setCanceledOnTouchOutside(true);
                                }
                            });
                    formSignatureNew.setonIformDataImplement(this);
                    filedLayout.addView(formSignatureNew);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormMutilSelectVo) {// 多选控件
                try {
                    FormMutilSelectVo f = (FormMutilSelectVo) object2;
                    FormMultiSpinnerViewNew formMultiSpinnerViewNew = new FormMultiSpinnerViewNew(
                                mContext, f);
                    formMultiSpinnerViewNew.setIsCreate(false);
                    List<FormDataDetail> dataDetails = new ArrayList<>();
                    if (f.getSelectIds() != null) {
                        for (int i = 0 ;i < f.getSelectIds().size(); i ++){
                            FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getSelectIds().get(i));
                            // Only details with both an id and a field id are passed to the
                            // multi-select view.
                            if (!TextUtils.isEmpty(dataDetail.getId()) && dataDetail.getField() != null
                                    && !TextUtils.isEmpty(dataDetail.getField().getId())) {
                                dataDetails.add(dataDetail);
                            }
                        }
                    }
                    formMultiSpinnerViewNew.setDtadetailValues(dataDetails);
                    formMultiSpinnerViewNew.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            // Multi-select permission is keyed by the first select id, not by f's
                            // field id. There is no break, so every map is checked, but the
                            // outcome is the same.
                            if (f.getOptions() != null && f.getSelectIds().size() > 0
                                    && !TextUtils.isEmpty(f.getSelectIds().get(0))
                                    && map.get(f.getSelectIds().get(0)) != null
                                    && !map.get(f.getSelectIds().get(0))) {
                                formMultiSpinnerViewNew.setPermission(false);
                            }
                        }
                    }
                    formMultiSpinnerViewNew.setonIformDataImplement(this);
                    filedLayout.addView(formMultiSpinnerViewNew);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormCommonRelateVo) {// 公联数据
                try {
                    final FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) object2;
                    FormCommonRelateNew fm = new FormCommonRelateNew(
                            mContext, formCommonRelateVo);
                    fm.setOnClickScan(new FormCommonRelateNew.OnClickScan() {
                        @Override
                        public void onScan(FormCommonRelateVo formText) {
                            Intent intent = new Intent();
                            intent.putExtra("OBJECT", formText);
                            intent.setClass(mContext, ScanActivity.class);
                            startActivityForResult(intent, 1099);
                            overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    });
                    // The tag is the field id, so other relate fields can find this view with
                    // findViewWithTag.
                    if (!TextUtils.isEmpty(formCommonRelateVo.getFieldId())) {
                        fm.setTag(formCommonRelateVo.getFieldId());
                    }
                    fm.setIsCreate(false);
                    // A FormComponent relate field starts as permitted. When isAllFormData() is
                    // true, no verification is requested and the entry stays true.
                    if (!TextUtils.isEmpty(formCommonRelateVo.getComponentKey())
                            && formCommonRelateVo.getComponentKey()
                            .equals("FormComponent")) {
                        mPermissionMap.put(formCommonRelateVo.getFieldId(), true);
                        if (!formCommonRelateVo.isAllFormData()) {
                            formManage
                                    .verifyFormPermission(formCommonRelateVo,
                                            formManageCallback.getCallbackId(),
                                            formCommonRelateVo.getFieldId());
                        }
                    }
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(formCommonRelateVo.getFieldId());
                    fm.setClickFormCommonRelateImpl(new FormCommonRelateNew.ClickFormCommonRelateImpl() {

                        @Override
                        public void clickAdd() {
                                    mTempFormCommonRelateVo = formCommonRelateVo;
                                    // 关联了客户控件时，带上已选客户的id
                                    if (!TextUtils.isEmpty(formCommonRelateVo.getRelvCustomer())) {
                                        View customerView = filedLayout.findViewWithTag(formCommonRelateVo
                                                .getRelvCustomer());
                                        if (customerView instanceof FormCommonRelateNew) {
                                            FormCommonRelateNew relateView = (FormCommonRelateNew) customerView;
                                            ArrayList<String> customerIds = new ArrayList<>();
                                            if (relateView != null && relateView.getFormDataDetail()
                                                    != null && relateView.getFormDataDetail()
                                                    .getDataOptions() != null) {
                                                for (int i = 0; i < relateView.getFormDataDetail()
                                                        .getDataOptions().size(); i ++) {
                                                    FormDataOption option = relateView
                                                            .getFormDataDetail().getDataOptions().get(i);
                                                    if (option != null
                                                            && !TextUtils.isEmpty(option.getOptionId())) {
                                                        customerIds.add(option.getOptionId());
                                                    }
                                                }
                                            }
                                            if (customerIds.size() > 0) {
                                                formCommonRelateVo.setCustomerId(TextUtils.join(",", customerIds));
                                            } else {
                                                formCommonRelateVo.setCustomerId("");
                                            }
                                        }
                                    } else {
                                        formCommonRelateVo.setCustomerId("");
                                    }
                            boolean isFormComponent = true;
                            if (!TextUtils.isEmpty(formCommonRelateVo.getComponentKey())
                                    && formCommonRelateVo.getComponentKey()
                                    .equals("FormComponent")) {
                                // isFormComponent defaults to true and is taken from
                                // mPermissionMap only for FormComponent keys that have an entry.
                                // The customers travel through setCustomerId, while the list
                                // passed here is always empty. Request code 35.
                                if (mPermissionMap.get(formCommonRelateVo.getFieldId()) != null) {
                                    isFormComponent = mPermissionMap.get(formCommonRelateVo.getFieldId());
                                }
                            }
                            ArrayList<String> customerIds = new ArrayList<>();
                            WidgetUtils.gotoAddRelate(NewWorkflowActivity.this,
                                    formCommonRelateVo, isFormComponent,
                                    35, customerIds);
                        }

                        @Override
                        public void clickItem(FormDataOption vo) {
                            WidgetUtils.gotoRelateDetail(
                                    NewWorkflowActivity.this,
                                    formCommonRelateVo, vo);
                        }

                        @Override
                        public void clickDelete(FormDataOption vo) {
                            // The option is removed from the stored detail before the drilled
                            // fields are updated. The last remaining option then drives the
                            // drilled fields.
                            try {
                                if (mFlowform != null && vo != null) {
                                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(
                                            formCommonRelateVo.getFieldId());
                                    if (dataDetail != null && dataDetail.getDataOptions() != null){
                                        dataDetail.getDataOptions().remove(vo);
                                        if (dataDetail.getDataOptions().size() > 0) {
                                            FormDataOption options = dataDetail.getDataOptions().get(dataDetail.getDataOptions().size() - 1);
                                            drillingCommonRelateWidget(formCommonRelateVo, options.getOptionId());
                                        } else {
                                            // 先清空数据，再保存
                                            clearDrillingData(formCommonRelateVo.getFieldId());
                                        }
                                        // The save runs in both branches, so it always sends the
                                        // detail without the removed option.
                                        SaveFormField(dataDetail);
                                        // For a DataSource field the show and hide rules are
                                        // re-applied. For the vacation module the operator values
                                        // are recomputed with an emptied skip list. That check
                                        // reads mTempFormCommonRelateVo, not this field.
                                        if (formCommonRelateVo != null && "DataSource".equals(formCommonRelateVo.getComponentKey())) {
                                            controlShowOrHide();
                                            if (!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule()) && mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {
                                                if (mNotCalculateListId != null) {
                                                    mNotCalculateListId.clear();
                                                }
                                                refreshOperatorValueNew(true);
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void clickWatchMore() {
                            mTempFormCommonRelateVo = formCommonRelateVo;

                            // The list screen gets the current options as Relevance entries with
                            // the option id and content. Request code 29.
                            FormDataDetail dataDetail = mFlowform
                                    .getDataDetailbyFeildId(formCommonRelateVo
                                            .getFieldId());
                            List<FormDataOption> optionsList = dataDetail
                                    .getDataOptions();
                            List<Relevance> data = new ArrayList<Relevance>();
                            if (optionsList != null && optionsList.size() > 0) {
                                for (int i = 0; i < optionsList.size(); i++) {
                                    FormDataOption option = optionsList.get(i);
                                    Relevance relevance = new Relevance();
                                    relevance.setTargetId(option.getOptionId());
                                    relevance.setTargetName(option
                                            .getContent());
                                    data.add(relevance);
                                }
                            }
                            WidgetUtils.gotoCommonRelateList(
                                    formCommonRelateVo,
                                    NewWorkflowActivity.this, caneidt(),
                                    mFieldWritesMapList, data,
                                    29
                            );
                        }
                    });
                    fm.setDatadetailValues(dataDetail);
                    fm.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(formCommonRelateVo.getFieldId()) != null && !map.get(formCommonRelateVo.getFieldId())) {
                                fm.setPermission(false);
                                break;
                            }
                        }
                    }
                    fm.setonIformDataImplement(this);
                    filedLayout.addView(fm);
                    if (formCommonRelateVo.getRelateField() != null){
                        relateFieldList.add(formCommonRelateVo.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormSingleImageVo) {
                try {
                    FormSingleImageVo f = (FormSingleImageVo) object2;
                    FormSingleImage formImage = new FormSingleImage(mContext,
                            f, true);
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    formImage.setIsCreate(false);
                    formImage.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                formImage.setPermission(false);
                                break;
                            }
                        }
                    }
                    formImage.setDatadetailValues(dataDetail);
                    formImage.setonIformDataImplement(this);
                    filedLayout.addView(formImage);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormMultiImageVo) {
                try {
                    FormMultiImageVo f = (FormMultiImageVo) object2;
                    FormMultiImage formImage = new FormMultiImage(mContext,
                            f, true);
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    formImage.setIsCreate(false);
                    formImage.setPermission(caneidt());
                    // 设置权限
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                formImage.setPermission(false);
                                break;
                            }
                        }
                    }
                    formImage.setDatadetailValues(dataDetail);
                    formImage.setonIformDataImplement(this);
                    filedLayout.addView(formImage);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormOperatorVo) {// 运算控件
                try {
                    FormOperatorVo f = (FormOperatorVo) object2;
                    FormOperationEditTextNew formOperation = new FormOperationEditTextNew(
                            mContext, f);
                    formOperation.setonIformDataImplement(this);
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    // An empty stored value is shown as an empty string. A config with isEdit()
                    // false stays read-only whatever caneidt() returns.
                    if (!TextUtils.isEmpty(dataDetail.getContent())){
                        formOperation.setvalue(dataDetail.getContent());
                    }else{
                        formOperation.setvalue("");
                    }
                    if (f.isEdit() == false){
                        formOperation.setPermission(false);
                    }
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                formOperation.setPermission(false);
                                break;
                            }
                        }
                    }
                    filedLayout.addView(formOperation);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof RatingBarVo) {// 评分控件
                try {
                    final RatingBarVo f = (RatingBarVo) object2;

                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormRatingBarViewNew fr = new FormRatingBarViewNew(
                            mContext, f);
                    fr.setSelectValues(dataDetail);
                    fr.setIsCreate(false);
                    // 设置权限
                    fr.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fr.setPermission(false);
                                break;
                            }
                        }
                    }
                    fr.setonIformDataImplement(this);
                    filedLayout.addView(fr);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormRadio) {// 单选按钮
                try {
                    final FormRadio f = (FormRadio) object2;
                    FormRadioNew fr = new FormRadioNew(mContext, f);
                    fr.setSelectValues(mFlowform.getDataDetailbyFeildId(f.getFieldId()));
                    fr.setIsCreate(false);
                    fr.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fr.setPermission(false);
                                break;
                            }
                        }
                    }
                    fr.setonIformDataImplement(this);
                    filedLayout.addView(fr);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof Form_select) {
                try {
                    final Form_select f = (Form_select) object2;
                    FormSpinnerViewNew fsvn = new FormSpinnerViewNew(mContext, f);
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    fsvn.setDtadetailValues(dataDetail);
                    fsvn.setIsCreate(false);
                    // 设置权限
                    fsvn.setPermission(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fsvn.setPermission(false);
                                break;
                            }
                        }
                    }
                    fsvn.setonIformDataImplement(this);
                    filedLayout.addView(fsvn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof DataTable) {
                try {
                    final DataTable f = (DataTable) object2;
                    final FormDataTable formDataTable = new FormDataTable(mContext);
                    // A subform with a relate data table is recorded in two parallel lists, so
                    // mRelateDataTableFields at index i belongs to the view in mRelateTableViews
                    // at index i. Both adds must stay together.
                    if (f != null && f.getRelateDataTable() != null) {
                        mRelateDataTableFields.add(f.getRelateDataTable());
                        mRelateTableViews.add(formDataTable);
                    }
                    formDataTable.setDataTable(f);
                    // The subform layout is parsed with the read maps. Fields it reports as
                    // invisible are kept in mObjectMap by field id, with their title set to show.
                    GetFormLayout formLayout = new GetFormLayout(1);
                    formLayout.setFieldReadList(mFieldReadsMapList);
                    try {
                        ArrayList<Object> dataTableObjects = formLayout
                                .getFormLayout(new JSONArray(f
                                        .getLayoutDetailStr()));
                        if (formLayout.getInvisiableList() != null
                                && formLayout.getInvisiableList().size() > 0) {
                            for (int i = 0; i < formLayout.getInvisiableList()
                                    .size(); i++) {
                                Object invisibleObject = formLayout
                                        .getInvisiableList().get(i);
                                if (invisibleObject instanceof FormBaseEntity) {
                                    FormBaseEntity baseEntity = (FormBaseEntity) invisibleObject;
                                    if (baseEntity != null
                                            && !TextUtils
                                                    .isEmpty(baseEntity
                                                            .getFieldId())) {
                                        mObjectMap
                                                .put(baseEntity.getFieldId(),
                                                        invisibleObject);
                                        baseEntity.setHideTitle(false);
                                    }
                                }
                            }
                        }
                        // mDataTableObjects keeps only the objects of the most recent subform,
                        // because it is cleared for each DataTable. mTempObjects accumulates every
                        // subform's objects so the tab and fold helpers can reach fields inside
                        // subforms.
                        mDataTableObjects.clear();
                        if (dataTableObjects != null
                                && dataTableObjects.size() > 0) {
                            mDataTableObjects.addAll(dataTableObjects);
                            mTempObjects.addAll(dataTableObjects);
                            formDataTable.setIsShowAddInvoice(isInvoiceShow(dataTableObjects));
                            formDataTable.setIsShowScan(isDataTableScanShow(dataTableObjects));
                            // 明细表中的多行文本：把内容补到DataText上
                            for (int i = 0; i < dataTableObjects.size(); i ++) {
                                Object object3 = dataTableObjects.get(i);
                                if (object3 instanceof FormText) {
                                    FormText formText = (FormText) object3;
                                    if (formText != null
                                            && !TextUtils.isEmpty(formText.getComponentKey())
                                            && formText.getComponentKey().equals("TextArea")) {
                                        if (formDataDetails.size() > 0) {
                                            for (int j = 0; j < formDataDetails.size(); j ++) {
                                                FormDataDetail dataDetail = formDataDetails.get(j);
                                                if (dataDetail != null
                                                        && dataDetail.getField() != null
                                                        && !TextUtils.isEmpty(dataDetail.getField().getId())
                                                        && !TextUtils.isEmpty(dataDetail.getContent())
                                                        && formText.getFieldId().equals(dataDetail.getField().getId())
                                                        && dataDetail.getDataText() == null) {
                                                    FormDataText formDataText = new FormDataText();
                                                    formDataText.setContent(dataDetail.getContent());
                                                    dataDetail.setDataText(formDataText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        formDataTable.setFormViews(f.getSubFormId(),
                                dataTableObjects);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    formDataTable.setFieldWriteMapList(mFieldWritesMapList);
                    formDataTable.setFormViewsData(mFlowform.getFormDataDetails());
                    String subformtitle = "";
                    
                    // Title rule: the table's own title wins. Without one, the form name, the
                    // sub_form string and the index are used. The generic sub-form title is used
                    // only when the form has no name.
                    if (mFlowform.getFrom() != null && !TextUtils.isEmpty(mFlowform.getFrom().getName())) {
                        subformtitle = mFlowform.getFrom().getName() + getString(R.string.sub_form) + subFormIndex;
                    }else {
                        subformtitle = getString(R.string.title_sub_form);
                    }
                    if (!TextUtils.isEmpty(f.getTitle())) {
                        subformtitle = f.getTitle();
                    }
                    formDataTable.setLabel(subformtitle);
                    formDataTable.setDesc(f.getDescribe());
                    formDataTable.setTag(f.getSubFormId());
                    // The index advances for every DataTable, even when the table's own title is
                    // used.
                    subFormIndex ++;
                    final String tempSubformtitle = subformtitle;
                    formDataTable
                            .setOnFormDataTableAddClickListener(new FormDataTable.IFormDataTableAddClickListener() {
                                @Override
                                public void onFormDataTableAddInVoiceClick(
                                        View view, String subformId,
                                        List<Object> formDatas,
                                        List<FormDataDetail> formDataDetails,
                                        FormDataTable table) {
                                    // The flag set to true tells the invoice result to go to
                                    // mClickFormDataTable rather than to a top-level invoice
                                    // field. The subform uses mDataTableFormInvoiceVo as its
                                    // invoice config.
                                    mTempFormInvoiceVo = mDataTableFormInvoiceVo;
                                    mClickFormDataTable = formDataTable;
                                    hasClickDataTableAddInvoice = true;
                                    wechatLogin();
                                }

                                @Override
                                public void onFormDataTablScanClick(View view,
                                        String subformId,
                                        List<Object> formDatas,
                                        List<FormDataDetail> formDataDetails,
                                        FormDataTable table) {
                                    // Request 1099 is shared with the text-field and relate-field
                                    // scans. This flag and mClickScanFormDataTable mark the result
                                    // as belonging to a subform.
                                    hasClickDataTableScan = true;
                                    mClickScanFormDataTable = formDataTable;
                                    Intent intent = new Intent();
                                    intent.putExtra("OBJECT", mDataTableFormCommonRelateVo);
                                    intent.setClass(mContext, ScanActivity.class);
                                    startActivityForResult(intent, 1099);
                                    overridePendingTransition(R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                                }

                                @Override
                                public void onFormDataTableAddClick(
                                        View view, String subformId,
                                        List<Object> formDatas,
                                        List<FormDataDetail> formDataDetails,
                                        FormDataTable formDataTable2) {
                                    tmpFormDataTable = formDataTable2;
                                    Intent intent = new Intent(
                                            mContext,
                                            FormDataTableDetailActivity.class);
                                    intent.putExtra("EXTRA_EIDTABLE", true);
                                    // The layout string and the detail list are handed over
                                    // through static Constants fields, not extras, so they must be
                                    // set before the activity starts. The list is this row's
                                    // details plus every top-level detail with dataIndex 0. The
                                    // add button always opens the row as editable; the row click
                                    // below uses caneidt() instead.
                                    Constants.mTempLayoutString = f.getLayoutDetailStr();
                                    intent.putExtra("EXTRA_FIELD_READS",
                                            (Serializable) mFieldReadsMapList);
                                    intent.putExtra("EXTRA_FIELD_WRITES",
                                            (Serializable) mFieldWritesMapList);
                                    intent.putExtra("EXTRA_TITLE", tempSubformtitle);
                                    intent.putExtra("EXTRA_ISCREATE", true);
                                    intent.putExtra("EXTRA_SUBFORMID", subformId);
                                    intent.putExtra("EXTRA_FORMID", mFlowform.getFrom().getId());
                                    ArrayList<FormDataDetail> detailList = new ArrayList<>();
                                    detailList.addAll(formDataDetails);
                                    for (int i = 0 ; i < NewWorkflowActivity.this.formDataDetails.size() ; i ++) {
                                        if (NewWorkflowActivity.this.formDataDetails.get(i) != null
                                                && NewWorkflowActivity.this.formDataDetails.get(i).getDataIndex() == 0) {
                                            detailList.add(NewWorkflowActivity.this.formDataDetails.get(i));
                                        }
                                    }
                                    Constants.mFormDataDetailList = detailList;
                                    startActivityForResult(intent,
                                            25);
                                }
                            });
                    formDataTable
                            .setOnTableRowClickListener(new FormDataTable.ITableRowClickListener() {
                                @Override
                                public void onTableRowClick(
                                        List<Object> formDatas,
                                        List<FormDataDetail> formDataDetails,
                                        int rowIndex,
                                        FormDataTable formDataTable) {
                                    tmpFormDataTable = formDataTable;
                                    Intent intent = new Intent(
                                            mContext,
                                            FormDataTableDetailActivity.class);
                                    intent.putExtra("EXTRA_EIDTABLE", caneidt());
                                    Constants.mTempLayoutString = f.getLayoutDetailStr();
                                    intent.putExtra("EXTRA_FIELD_READS",
                                            (Serializable) mFieldReadsMapList);
                                    intent.putExtra("EXTRA_FIELD_WRITES",
                                            (Serializable) mFieldWritesMapList);
                                    intent.putExtra("EXTRA_TITLE", tempSubformtitle);
                                    intent.putExtra("EXTRA_ISCREATE", false);
                                    intent.putExtra("EXTRA_ROWINDEX", rowIndex);
                                    intent.putExtra("EXTRA_SUBFORMID", f.getSubFormId());
                                    intent.putExtra("EXTRA_FORMID", mFlowform.getFrom().getId());
                                    ArrayList<FormDataDetail> detailList = new ArrayList<>();
                                    detailList.addAll(formDataDetails);
                                    for (int i = 0 ; i < NewWorkflowActivity.this.formDataDetails.size() ; i ++) {
                                        if (NewWorkflowActivity.this.formDataDetails.get(i) != null
                                                && NewWorkflowActivity.this.formDataDetails.get(i).getDataIndex() == 0) {
                                            detailList.add(NewWorkflowActivity.this.formDataDetails.get(i));
                                        }
                                    }
                                    Constants.mFormDataDetailList = detailList;
                                    startActivityForResult(intent,
                                            25);
                                }
                            });
                    formDataTable.setCanEdit(caneidt());
                    filedLayout.addView(formDataTable);
                    mTempFormDataTableList.add(formDataTable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormCash) {
                try {
                    FormCash f = (FormCash) object2;

                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormCashEditTextNew formCashEditText = new FormCashEditTextNew(
                            mContext, f, dataDetail);
                    formCashEditText.setPermission(caneidt());
                    formCashEditText.setIsCreate(false);
                    formCashEditText.setSaveType(mSaveType);
                    // 设置权限
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                formCashEditText.setPermission(false);
                                break;
                            }
                        }
                    }
                    formCashEditText.setonIformDataImplement(this);
                    filedLayout.addView(formCashEditText);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof DateInterval) {
                try {
                    DateInterval f = (DateInterval) object2;
                    DateIntervalViewNew divn = new DateIntervalViewNew(mContext);
                    divn.setDateInterval(f);
                    // Stored content is parsed with each end's own format. A result of 0 leaves
                    // that end unset. Permission follows the start field only.
                    String startFieldId = f.getStart().getFieldId();
                    FormDataDetail dataDetailStart = mFlowform.getDataDetailbyFeildId(startFieldId);
                    if (dataDetailStart != null){
                        long time = Utility.strToDate(dataDetailStart.getContent(),f.getStart().getFormat());
                        if (time != 0){
                            divn.setStartTime(time);
                        }
                    }
                    String endFieldId = f.getEnd().getFieldId();
                    FormDataDetail dataDetailEnd = mFlowform.getDataDetailbyFeildId(endFieldId);
                    if (dataDetailEnd != null){
                        long time = Utility.strToDate(dataDetailEnd.getContent(),f.getEnd().getFormat());
                        if (time != 0){
                            divn.setEndTime(time);
                        }
                    }
                    divn.setFormViewsDataResultListener(this);
                    divn.canEdit(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getStart().getFieldId()) != null && !map.get(f.getStart().getFieldId())) {
                                divn.canEdit(false);
                            }
                        }
                    }
                    filedLayout.addView(divn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof DateComponent) {
                try {
                    DateComponent f = (DateComponent) object2;
                    DateSelectViewNew view = new DateSelectViewNew(mContext);
                    view.setDateComponent(f);
                    String fieldId = f.getFieldId();

                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(fieldId);
                    // Only a positive parsed time is shown; otherwise the picker stays empty.
                    long time = Utility.strToDate(dataDetail.getContent(),f.getFormat());
                    if (time > 0) {
                        view.setTime(time);
                    }
                    view.setIsCreate(false);
                    view.setCanEdit(caneidt());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                view.setCanEdit(false);
                            }
                        }
                    }
                    view.setFormViewsDataResultListener(this);
                    filedLayout.addView(view);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormParagraph) {
                FormParagraph f = (FormParagraph) object2;
                FormParagraphView formParagraphView = new FormParagraphView(
                        mContext, f);
                filedLayout.addView(formParagraphView);
                // A paragraph and a dividing line are each followed by a separator line. These two
                // branches are not wrapped in a try.
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.form_line_view, null);
                filedLayout.addView(view);
            } else if (object2 instanceof DividingLine) {
                DividingLine f = (DividingLine) object2;
                DividingLineView dividingLineView = new DividingLineView(
                        mContext, f);
                filedLayout.addView(dividingLineView);
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.form_line_view, null);
                filedLayout.addView(view);
            } else if (object2 instanceof FormDepartment) {// 部门
                try {
                    final FormDepartment f = (FormDepartment) object2;
                    FormDeparmentSelectNew fdsn = new FormDeparmentSelectNew(mContext, f);
                    FormDataDetail dataDetail = mFlowform
                            .getDataDetailbyFeildId(f.getFieldId());
                    // Stored options become Department entries with the option id and content. No
                    // options gives an empty selection.
                    ArrayList<Department> departments = new ArrayList<Department>();
                    if (dataDetail.getDataOptions() != null) {
                        for (FormDataOption option : dataDetail.getDataOptions()) {
                            Department department = new Department();
                            department.setId(option.getOptionId());
                            department.setName(option.getContent());
                            departments.add(department);
                        }
                    }
                    fdsn.setValues(departments);
                    fdsn.setCanEdit(caneidt());
                    fdsn.setIsCreate(false);
                    fdsn.setFormDepartmentSelectCallback(new FormDeparmentSelectNew.IFormDepartmentSelectCallback() {
                                @Override
                                public void onFormdepartmentSelect(
                                        View view, Intent intent,
                                        FormDeparmentSelectNew formEmployeeSelectNew) {
                                    // The widget is remembered so the result of request 23 can be
                                    // written back to it.
                                    tmpFormDepartmentSelect = formEmployeeSelectNew;
                                    startActivityForResult(intent,23);
                                    overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation_left_out);
                                }

                            });
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fdsn.setCanEdit(false);
                            }
                        }
                    }
                    fdsn.setonIformDataImplement(this);
                     filedLayout.addView(fdsn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormEmployee) {// 人员
                try {
                    final FormEmployee f = (FormEmployee) object2;

                    FormEmployeeSelectNew fesn = new FormEmployeeSelectNew(
                            mContext, f);
                    FormDataDetail dataDetail = mFlowform
                            .getDataDetailbyFeildId(f.getFieldId());

                    ArrayList<EmployeeInfo> employeeInfos = new ArrayList<EmployeeInfo>();
                    if (dataDetail.getDataOptions() != null) {
                        for (FormDataOption option : dataDetail
                                .getDataOptions()) {
                            EmployeeInfo employeeInfo = new EmployeeInfo();
                            employeeInfo.setId(option.getOptionId());
                            employeeInfo.setName(option.getContent());
                            employeeInfos.add(employeeInfo);
                        }
                    }
                    fesn.setValues(employeeInfos);
                    fesn.setFormEmplyeeSelectCallback(new FormEmployeeSelectNew.IFormEmployeeSelectCallback() {
                        @Override
                        public void onFormEmplyeeSelect(
                                View view, int type, Intent intent,
                                FormEmployeeSelectNew formEmployeeSelectNew) {
                            tmpFormEmployeeSelect = formEmployeeSelectNew;
                            // 设置特殊逻辑
                            Intent intent2 = Utility.getFormEmployeeIntent(
                                    intent, f,formDataDetails,
                                    NewWorkflowActivity.this);
                            startActivityForResult(intent2,
                                    24);
                            overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    });
                    fesn.setCanEdit(caneidt());
                    fesn.setIsCreate(false);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fesn.setCanEdit(false);
                            }
                        }
                    }
                    fesn.setonIformDataImplement(this);
                     filedLayout.addView(fesn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormNumber) {
                try {
                    FormNumber f = (FormNumber) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormNumberEditTextNew fnetn = new FormNumberEditTextNew(
                            mContext, f, dataDetail);
                    fnetn.setPermission(caneidt());
                    fnetn.setSaveType(mSaveType);
                    fnetn.setIsCreate(false);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fnetn.setPermission(false);
                                break;
                            }
                        }
                    }
                    fnetn.setonIformDataImplement(this);
                     filedLayout.addView(fnetn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormEmail) {
                try {
                    FormEmail f = (FormEmail) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormEmailEditTextNew fetn = new FormEmailEditTextNew(
                            mContext, f, dataDetail);
                    fetn.setPermission(caneidt());
                    fetn.setSaveType(mSaveType);
                    fetn.setIsCreate(false);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fetn.setPermission(false);
                                break;
                            }
                        }
                    }
                    fetn.setonIformDataImplement(this);
                     filedLayout.addView(fetn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormMobile) {
                try {
                    FormMobile f = (FormMobile) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormMobileEditTextNew fmetn = new FormMobileEditTextNew(
                            mContext, f, dataDetail);
                    fmetn.setPermission(caneidt());
                    fmetn.setSaveType(mSaveType);
                    fmetn.setIsCreate(false);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                fmetn.setPermission(false);
                                break;
                            }
                        }
                    }
                    fmetn.setonIformDataImplement(this);
                   filedLayout.addView(fmetn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormTelphone) {
                try {
                    FormTelphone f = (FormTelphone) object2;
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(f.getFieldId());
                    FormTelephoneEditTextNew ftetn = new FormTelephoneEditTextNew(
                            mContext, f, dataDetail);
                    ftetn.setPermission(caneidt());
                    ftetn.setSaveType(mSaveType);
                    ftetn.setIsCreate(false);
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size();  i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(f.getFieldId()) != null && !map.get(f.getFieldId())) {
                                ftetn.setPermission(false);
                                break; 
                            }
                        }
                    }
                    ftetn.setonIformDataImplement(this);
                   filedLayout.addView(ftetn);
                    if (f.getRelateField() != null){
                        relateFieldList.add(f.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof ColumnPanel) {
            } else if (object2 instanceof FormFileComponent) {
                try {
                    final FormFileComponent filecomponent = (FormFileComponent) object2;
                    final FormfileNewView formfileView = new FormfileNewView(
                            mContext, filecomponent);
                    formfileView.setCanEditAble(caneidt());
                    FormDataDetail dataDetail = mFlowform.getDataDetailbyFeildId(filecomponent.getFieldId());
                    formfileView.setVaules(dataDetail);
                    formfileView.setTag(filecomponent.getFieldId());

                    formfileView.setIsCreate(false);
                    formfileView
                            .setOnClickfileItemListener(new FormfileNewView.onClickfileItemListener() {
                                @Override
                                public void onClickWatchMore(
                                        ArrayList<FormDataOption> files) {
                                    // The component is remembered so the result of request 10010
                                    // from the attachment list can be applied to it.
                                    mTempFormFileComponent = filecomponent;
                                    // 跳转到附件列表界面
                                    List<Relevance> datalist = new ArrayList<Relevance>();
                                    if (files != null && files.size() > 0) {
                                        for (int i = 0; i < files.size(); i++) {
                                            FormDataOption option = files.get(i);
                                            Relevance relevance = new Relevance();
                                            relevance.setTargetId(option
                                                    .getOptionId());
                                            relevance.setTargetName(option
                                                    .getContent());
                                            datalist.add(relevance);
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(NewWorkflowActivity.this,
                                            CommonRelateSelectActivity.class);
                                    intent.putExtra("is_from_file", true);
                                    intent.putExtra("common_relate_revevance_list",(Serializable) datalist);
                                    intent.putExtra("formFiles",
                                            files);
                                    intent.putExtra("title",
                                            getString(R.string.attachments));
                                    intent.putExtra("common_relate_iscanedit",
                                            formfileView.getCanEdit());
                                    startActivityForResult(intent,
                                            10010);
                                }
                                @Override
                                public void onclickfileListener(
                                        int position,
                                        ArrayList<FormDataOption> data) {
                                    try {
                                        FormDataOption formDataOption = data.get(position);
                                        // An option without an id is still uploading, so a toast
                                        // is shown and nothing opens.
                                        if (formDataOption == null || TextUtils.isEmpty(formDataOption.getOptionId())) {
                                            Toast.makeText(mContext,
                                                    mContext.getResources().getString
                                                            (R.string.the_file_is_uploading), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // 视频直接播放，其他附件进入浏览
                                        if (!TextUtils.isEmpty(formDataOption.getContent())
                                                && Utility.isVideo(formDataOption.getContent())) {
                                            OpenIntentUtilty.previewVideo(mContext, formDataOption.getOptionId());
                                        } else {
                                            ArrayList<Attachment> attachments = new ArrayList<>();
                                            for (FormDataOption option : data) {
                                                Attachment attachment = new Attachment();
                                                attachment.setId(option.getOptionId());
                                                attachment.setName(option.getContent());
                                                if (!TextUtils.isEmpty(option.getType())) {
                                                    attachment.setType(option.getType());
                                                }
                                                attachments.add(attachment);
                                            }
                                            Intent intent = new Intent(mContext, ImagePagerActivity.class);
                                            intent.putExtra("EXTRA_ATTACHEMNTS", attachments);
                                            intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
                                            intent.putExtra("ISSHOWDELETE", false);
                                            intent.putExtra("ISBACKRESULTOK", false);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.animation_right_in,
                                                    R.anim.animation_left_out);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onclickfileDeleteListener(
                                        final FormDataOption optionitem) {
                                    AlertDialog.Builder dialogConfirm = new AlertDialog.Builder(
                                            mContext);
                                    dialogConfirm
                                            .setTitle(R.string.delete)
                                            .setMessage(
                                                    getString(R.string.work_flow_is_delete)
                                                            + optionitem.getContent() + "？")
                                            .setPositiveButton(
                                                    getString(R.string.ok),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // The option is removed from the view and from the
                                                            // stored detail, and that detail is saved. If there
                                                            // is no stored detail, only the view changes.
                                                            formfileView
                                                                    .deletfileItem(optionitem);
                                                            FormDataDetail dataDetail = mFlowform
                                                                    .getDataDetailbyFeildId(filecomponent
                                                                            .getFieldId());
                                                            if (dataDetail != null
                                                                    && dataDetail.getDataOptions() != null
                                                                    && optionitem != null) {
                                                                dataDetail.getDataOptions().remove(optionitem);
                                                                SaveFormField(dataDetail);
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    getString(R.string.cancel),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                    dialogConfirm.show().setCanceledOnTouchOutside(true);
                                }

                                @Override
                                public void onclickAddlistener() {
                                    // 上传文件
                                    AlertDialog.Builder selDialog = new AlertDialog.Builder(NewWorkflowActivity.this);
                                    selDialog.setTitle(getResourcesString(R.string.select_way_to_upload));
                                    String[] items = getResources().getStringArray(R.array.form_drop_select_file_menu);
                                    selDialog.setItems(items,new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // The target field id and isSelectFile are set
                                                    // before any picker opens, so the result knows where
                                                    // to go. Item 0 opens the album (request 28), item 1
                                                    // the camera, and any other item the file picker
                                                    // (request 1000).
                                                    mTempFormFileFieldId = filecomponent.getFieldId();
                                                    isSelectFile = true;
                                                    if (which == 0) {
                                                        // 打开相册
                                                        OpenIntentUtilty.selectMultiPhoto(NewWorkflowActivity.this,
                                                                28, 0, filecomponent.isSingle());
                                                    } else if (which == 1) {
                                                        // 打开相机
                                                        doCapturePhotoFromCamera();
                                                    } else {
                                                        // 打开文件
                                                        OpenIntentUtilty.selectFile(NewWorkflowActivity.this,1000,
                                                                filecomponent.getFieldId(), filecomponent.isSingle());
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                    selDialog.show();
                                }
                            });
                    // 设置权限
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(filecomponent.getFieldId()) != null && !map.get(filecomponent.getFieldId())) {
                                formfileView.setCanEditAble(false);
                                break;
                            }
                        }
                    }
                    formfileView.setonIformDataImplement(this);
                    filedLayout.addView(formfileView);
                    if (filecomponent.getRelateField() != null){
                        relateFieldList.add(filecomponent.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormImageComponent) {
                try {
                    final FormImageComponent formImageComponent = (FormImageComponent) object2;
                    final FormImageNewView formimageview = new FormImageNewView(
                            mContext, formImageComponent);
                    formimageview.setCanEditAble(caneidt());
                    formimageview.setTag(formImageComponent.getFieldId());
                    FormDataDetail dataDetail = mFlowform
                            .getDataDetailbyFeildId(formImageComponent
                                    .getFieldId());
                    formimageview.setIsCreate(false);
                    formimageview
                            .setOnClickImageItemListener(new FormImageNewView.onClickImageItemListener() {
                                @Override
                                public void onDeleteImage(
                                        FormDataOption formdataoption) {
                                    // 删除记录本地上传的图片数据
                                    if (formImageuploadlist != null
                                            && formImageuploadlist.size() > 0) {
                                        FormlocaImage ImageDeleteitem = new FormlocaImage();
                                        for (FormlocaImage formlocaImage : formImageuploadlist) {
                                            if (formlocaImage
                                                    .getId()
                                                    .equals(formdataoption
                                                            .getOptionId())) {
                                                ImageDeleteitem = formlocaImage;
                                                break;
                                            }
                                        }
                                        formImageuploadlist.remove(ImageDeleteitem);
                                    }
                                    // 保存数据
                                    FormDataDetail formDataDetail = new FormDataDetail();
                                    formDataDetail.setDataOptions(formimageview
                                            .getImageOptions());
                                    FormField field = new FormField();
                                    field.setId(formImageComponent.getFieldId());
                                    formDataDetail.setField(field);
                                    saveFormDataDatails(formImageComponent.getFieldId(), formDataDetail);
                                    // 调用保存接口
                                    SaveFormField(formDataDetail);
                                    dataDetailMap.put(formImageComponent.getFieldId(), formDataDetail);
                                }

                                @Override
                                public void onClickItemImage(
                                        FormDataOption option) {
                                    ArrayList<FormDataOption> options = formimageview
                                            .getImageOptions();
                                    ArrayList<Attachment> imageData = new ArrayList<>();
                                    for (FormDataOption formDataOption : options) {
                                        // The placeholders "addimageview" and "empty" are not
                                        // previewed. An option whose id equals its local path is
                                        // still local and is previewed by path.
                                        if (!formDataOption.getOptionId()
                                                .equals("addimageview") && !formDataOption.getOptionId().equals("empty")) {
                                            Attachment image = new Attachment();
                                            if (formDataOption.getOptionId()
                                                    .equals(formDataOption
                                                            .getLocalpath())) {
                                                image.setLocapath(formDataOption
                                                        .getOptionId());
                                            } else {
                                                image.setId(formDataOption.getOptionId());
                                            }
                                            image.setName(formDataOption
                                                    .getContent());
                                            imageData.add(image);
                                        }
                                    }
                                    // 设置currentItem
                                    int currentItem = 0;
                                    for (Attachment attachment : imageData) {
                                        if (TextUtils.isEmpty(attachment.getId())) {
                                            if (option.getOptionId().equals(
                                                    attachment.getLocapath())) {
                                                currentItem = imageData.indexOf(attachment);
                                            }
                                        } else {
                                            if (option.getOptionId().equals(
                                                    attachment.getId())) {
                                                currentItem = imageData.indexOf(attachment);
                                            }
                                        }
                                    }
                                    // 携带图片对象跳转到图片imageviewpaper浏览。
                                    if (imageData != null && imageData.size() > 0) {
                                        WidgetUtils.previewWorkflowImage(NewWorkflowActivity.this,
                                                findViewById(R.id.root_layout), filedLayout, formimageview,
                                                currentItem, imageData);
                                    }
                                }

                                @Override
                                public void onClickAddImage() {
                                    AlertDialog.Builder selDialog = new AlertDialog.Builder(NewWorkflowActivity.this);
                                    selDialog.setTitle(getString(R.string.select_way_to_upload));
                                    // For photo-only fields every menu item opens the camera. The
                                    // album and the doodle screen both use request 28.
                                    String[] items = formImageComponent.isOnlyPhoto() ? 
                                            getResources().getStringArray(R.array.form_drop_menu_only_take_photo) : 
                                                getResources().getStringArray(R.array.form_drop_menu);
                                    selDialog.setItems(items,new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    mTempTakePhotoFormImageFiledId = formImageComponent
                                                            .getFieldId();
                                                    if (formImageComponent.isOnlyPhoto()) {
                                                        doCapturePhotoFromCamera();
                                                    } else if (which == 0) {
                                                        // 打开相册
                                                        if (formImageComponent.isSingle()) {
                                                            OpenIntentUtilty.selectPhotot(NewWorkflowActivity.this,
                                                                    28, false,
                                                                    true, false, false);
                                                        } else {
                                                            OpenIntentUtilty.selectMultiPhoto(NewWorkflowActivity.this,
                                                                    28, false);
                                                        }
                                                    } else if (which == 1) {
                                                        // 拍摄
                                                        doCapturePhotoFromCamera();
                                                    } else {
                                                        Intent intent = new Intent(
                                                                NewWorkflowActivity.this,
                                                                DoodleActivity.class);
                                                        startActivityForResult(
                                                                intent,
                                                                28);
                                                    }
                                                }
                                            });
                                    selDialog.show();
                                }
                            });
                    // Stored options are set after the listener is attached.
                    formimageview.setformImageVauls(dataDetail.getDataOptions());
                    if (caneidt() && mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
                        for (int i = 0; i < mFieldWritesMapList.size(); i++) {
                            Map<String, Boolean> map = mFieldWritesMapList.get(i);
                            if (map.get(formImageComponent.getFieldId()) != null && !map.get(formImageComponent.getFieldId())) {
                                formimageview.setCanEditAble(false);
                                break;
                            }
                        }
                    }
                    formimageview.setonIformDataImplement(this);
                    filedLayout.addView(formimageview);
                    if (formImageComponent.getRelateField() != null){
                        relateFieldList.add(formImageComponent.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object2 instanceof FormOthers) {
                FormOthers f = (FormOthers) object2;
                FormOtherNew formOtherNew = new FormOtherNew(mContext,f);
                filedLayout.addView(formOtherNew);
            }
        }

        // These passes run after the loop because the helpers search filedLayout and mTempObjects,
        // which are complete only now. The required and read-only check runs only when caneidt()
        // is true. Default tabs are applied before the folds recorded as hidden are collapsed.
        if (caneidt()) {
            WidgetUtils.readOnlyOrRequireCheck(mObjects, filedLayout, mContext, formDataDetails);
        }
        // 设置默认隐藏的tab属性
        if (mDefaultTabUids.size() > 0) {
            WidgetUtils.setShorOrHideTabWidget("",mTempObjects,filedLayout,mDefaultTabUids);
        }
        if (mDefaultFoldHideUids.size() > 0) {
            for (int i = 0 ; i < mDefaultFoldHideUids.size() ; i ++) {
                WidgetUtils.setShorOrHideFoldWidget(mDefaultFoldHideUids.get(i),false,mTempObjects,filedLayout);
            }
        }
    }

}
