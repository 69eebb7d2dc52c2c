package com.zalmevel.teams.custom.form;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.internal.LinkedTreeMap;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonRelateSelectActivity;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.activity.FormDataTableDetailActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.ScanActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.customer.CustomerAddressActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormFileItem;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.Relevance;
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
import com.zalmevel.teams.model.form.FormSingleImageOptionVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.form.FormTabOptionTitle;
import com.zalmevel.teams.model.form.FormTabVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds one editable form screen inside filedLayout from mFlowform. Each layout object becomes a
 * widget, in list order, with its saved or default value, its permission and its click handlers.
 * Pickers are started with startActivityForResult on the hosting Activity. The field that launched
 * a picker is held in one of the mTemp* or mForm*Select fields so the result can be routed back,
 * and only one such pending field of each kind is kept at a time.
 */
public class CustomView extends LinearLayout {

    private Resources mResources;
    private EmployeeInfo mEmployeeInfo;
    private FormSignatureVo mFormSignatureVo;
    private FormSignatureNew mFormSignatureNew;

    private CustomViewListenter customViewListenter;
    private LinearLayout filedLayout;
    private FormCommonRelateVo mTempFormCommonRelateVo;
    private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
    Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
    private String TAG = CustomView.class.getSimpleName();
    private boolean mCanEdit;
    private FormDeparmentSelectNew mFormDepartmentSelect;
    private FormEmployeeSelectNew mFormEmployeeSelect;
    private List<Map<String, Boolean>> mFieldReadsMapList;
    private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<RelateDataTableVo>();
    private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<FormDataTable>();
    private Flowform mFlowform;
    private int mType = -1;

    private boolean isSelectFile = false;
    private FormMapVo mTempFormMapVo;
    private FormFileComponent mTempFormFileComponent;

    private ArrayList<FormDataTable> mTempFormDataList = new ArrayList<FormDataTable>();
    private ArrayList<View> mOperateViewList = new ArrayList<View>();
    private ArrayList<Object> mTempObjects = new ArrayList<Object>();
    private Map<String, Object> mObjectMap = new HashMap<String, Object>();
    private ArrayList<String> mDefaultTabUids = new ArrayList<String>();
    private ArrayList<String> mCurrentTabUids = new ArrayList<String>();
    private ArrayList<String> mDefaultFoldHideUids = new ArrayList<String>();
    private boolean isFromCopy;

    private List<Map<String, Boolean>> mFieldWritesMapList;
    private Context mContext;
    public ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
    private FormDataTable tmpFormDataTable;
    public String mTempTakePhotoFormImageFiledId;
    private String mTempFormFileFieldId;
    private FormEmployeeSelectNew mDrallingEmployeeSelectNew;
    private FormCommonRelateVo mDrallingRleateVo;
    private FormDataDetail mDrallingDataDetail;
    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
    private Map<String, Object> mCollectMap = new HashMap<String, Object>();//收集子组件

    private boolean isReady = true;
    private ArrayList<Object> objects = new ArrayList<Object>();
    private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();

    /**
     * Rebuilds every widget from mFlowform. Returns at once when mFlowform is null. When the field
     * list is null it returns after the layout and mObjectMap are cleared, which leaves an empty
     * form. The steps are ordered: saved details are indexed first, widgets are built in list
     * order, and tab, fold and show/hide rules run only after every widget is in filedLayout.
     */
    public void initData() {

        if (mFlowform == null) {
            return;
        }
        filedLayout.removeAllViews();
        mObjectMap.clear();

        ArrayList<Object> formfeildList = mFlowform.getFormfeildList();
        if (formfeildList == null) {
            return;
        }

        // These lists describe only the form being built and are refilled below. Clearing them
        // first keeps a second call from adding duplicate tab, fold or operator entries.
        mTempObjects.clear();
        mDefaultTabUids.clear();
        mCurrentTabUids.clear();
        mDefaultFoldHideUids.clear();
        mOperateViewList.clear();
        mCollectMap.clear();

        if (formfeildList.size() > 0) {
            // mTempObjects gets the raw layout objects, before the per-object language conversion
            // done in the loop. Tab and fold switching later search this list, and sub-form
            // children are appended to it as each table is built.
            mTempObjects.addAll(formfeildList);
        }

        // When the flowform carries no data details, formDataDetails is not cleared here and keeps
        // what it held before.
        if (mFlowform.getFormDataDetails() != null) {
            formDataDetails.clear();
            for (FormDataDetail FormDataDetail : mFlowform.getFormDataDetails()) {
                if (FormDataDetail != null && FormDataDetail.getField() != null && !TextUtils.isEmpty(FormDataDetail.getField().getId())) {
                    // Only details with a non-empty field id feed the result calculation.
                    CalculateResultData(FormDataDetail.getField().getId(), FormDataDetail);
                }

                // Indexed by field id, so a later detail with the same id replaces the earlier
                // one. A detail whose field has a null id is still stored under that null key.
                if (FormDataDetail != null && FormDataDetail.getField() != null) {
                    dataDetailMap.put(FormDataDetail.getField().getId(), FormDataDetail);
                }
            }
        }
        ArrayList<Object> mormfeildList = new ArrayList<>();

        // isReady stays false for the whole build. It becomes true only after drilling has run,
        // just before default tab and fold state and the show/hide rules are applied.
        isReady = false;
        relateFieldList.clear();

        // Related fields start from the shared Constants.mTempRelateFields list. Every widget
        // whose entity has a relate field appends it during the loop.
        if (Constants.mTempRelateFields != null && Constants.mTempRelateFields.size() > 0) {
            relateFieldList.addAll(Constants.mTempRelateFields);
        }

        // Counts sub-forms from 1 in layout order. It advances for every DataTable, including
        // tables with their own title. For example, with a form named "Order" and three tables
        // where only the second has a title, the third table's default title is "Order" + the
        // sub-form string + "3".
        int tableSequence = 1;

        for (Iterator<Object> iterator = formfeildList.iterator(); iterator.hasNext(); ) {
            Object object = (Object) iterator.next();
            // The converted object replaces the original for the rest of this iteration. It is
            // what goes into objects and mCollectMap, and what the widget is built from.
            object = Utility.convertLanaguageObject(object, mContext);
            objects.add(object);

            if (object instanceof FormBaseEntity) {
                FormBaseEntity entity = (FormBaseEntity) object;
                // Keyed by field id. Entities without an id are left out, and a repeated id keeps
                // the last object.
                if (entity != null && !TextUtils.isEmpty(entity.getFieldId())) {
                    mCollectMap.put(entity.getFieldId(), object);
                }
            }

            if (object instanceof FormText) {
                final FormText mFormText = (FormText) object;
                FormDataDetail mFormDataDetail = null;
                // This pattern repeats for most field types. On a copied form the saved detail for
                // this field is handed to the widget. Otherwise the widget gets null, and
                // returnDefaultValue fills in the configured default as the last step, after the
                // listener and permissions are set.
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormText.getFieldId());
                }
                FormEditTextNew formEditTextNew = new FormEditTextNew(mContext, mFormText, mFormDataDetail);
                formEditTextNew.setOnClickEditRich(new FormEditTextNew.OnClickEditRich() {
                    @Override
                    public void onClick(FormText formText, String content) {
                        // Rich text editing needs an Activity to receive the result. With any
                        // other context the click is only logged.
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            // Request code 132 must match the code the host Activity checks in
                            // onActivityResult. Every launch in this view first calls
                            // onDoActivityResult on the listener, when one is set.
                            OpenIntentUtilty.gotoRichEdit(((Activity) mContext), 132, formText, content);

                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });
                formEditTextNew.setSaveType(mType);
                // The field is editable only when the whole form is editable and the field is not
                // read-only. setPermissionToView runs afterwards with the custom permission list,
                // so whatever it sets is applied last.
                formEditTextNew.setPermission(mCanEdit && !mFormText.isReadOnly());
                formEditTextNew.setOnClickScan(new FormEditTextNew.OnClickScan() {
                    @Override
                    public void onScan(FormText text) {
                        // The scanned FormText travels in the "OBJECT" extra, and the result comes
                        // back with request code 99. With a non-Activity context nothing is
                        // started and nothing is logged.
                        Intent intent = new Intent();
                        intent.putExtra("OBJECT", text);
                        intent.setClass(mContext, ScanActivity.class);
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(intent, 99);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    }
                });
                WidgetUtils.setPermissionToView(mCustomPermissionList, formEditTextNew, mFormText, mCanEdit);
                filedLayout.addView(formEditTextNew);
                if (mFormText.getRelateField() != null) {
                    relateFieldList.add(mFormText.getRelateField());
                }
                formEditTextNew.setFromCustomView(true);
                formEditTextNew.setonIformDataImplement(mListener);
                // The current value is fed to the calculation right after the widget is created,
                // so copied values take part in formulas before any edit.
                CalculateResultData(mFormText.getFieldId(), formEditTextNew.getFormDataDetailValues());
                if (!isFromCopy) {
                    formEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormSlider) {
                // The slider, fold, tab and multi-select builds are each wrapped so that an
                // exception drops only that one field. The loop then continues with the next
                // object.
                try {

                    FormSlider mFormSlider = (FormSlider) object;
                    FormSliderCompontNew mFormSliderCompontNew = new FormSliderCompontNew(mContext, mFormSlider);
                    if (mFormSlider.getRelateField() != null) {
                        relateFieldList.add(mFormSlider.getRelateField());
                    }
                    WidgetUtils.setPermissionToView(mCustomPermissionList, mFormSliderCompontNew, mFormSlider, mCanEdit);
                    filedLayout.addView(mFormSliderCompontNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormFold) {
                try {
                    final FormFold mFormFold = (FormFold) object;
                    FormFoldViewNew mFormFoldView = new FormFoldViewNew(mContext, mFormFold);
                    if (mFormFold != null) {
                        // Folds that start closed are only recorded here. They are collapsed after
                        // the loop, once the fields that follow the fold exist in filedLayout.
                        if (mFormFold.isHide()) {
                            if (!TextUtils.isEmpty(mFormFold.getFieldId())) {
                                mDefaultFoldHideUids.add(mFormFold.getFieldId());
                            }
                        }
                    }
                    mFormFoldView.setOnClickImp(new FormFoldViewNew.OnClickImp() {
                        @Override
                        public void onClick() {
                            // The flag still holds the state from before the click. A hidden fold
                            // is opened (true) and an open fold is closed (false), and only
                            // afterwards is the flag flipped.
                            if (mFormFold.isHide()) {
                                WidgetUtils.setShorOrHideFoldWidget(mFormFold.getFieldId(), true, mTempObjects, filedLayout);
                            } else {
                                WidgetUtils.setShorOrHideFoldWidget(mFormFold.getFieldId(), false, mTempObjects, filedLayout);

                            }
                            mFormFold.setHide(!mFormFold.isHide());

                            // After a fold opens, the show/hide rules run again so that fields
                            // hidden by a rule stay hidden even though the fold has shown them.
                            if (!mFormFold.isHide()) {
                                controlShowOrHide();
                            }
                        }
                    });
                    filedLayout.addView(mFormFoldView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormIdCard) {
                FormIdCard mFormIdCard = (FormIdCard) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormIdCard.getFieldId());
                }
                FormIdCardTextNew formIdCardTextNew = new FormIdCardTextNew(mContext, mFormIdCard, mFormDataDetail);
                formIdCardTextNew.setSaveType(mType);
                formIdCardTextNew.setPermission(mCanEdit && !mFormIdCard.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, formIdCardTextNew, mFormIdCard, mCanEdit);
                filedLayout.addView(formIdCardTextNew);
                if (mFormIdCard.getRelateField() != null) {
                    relateFieldList.add(mFormIdCard.getRelateField());
                }
                formIdCardTextNew.setFromCustomView(true);
                formIdCardTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormIdCard.getFieldId(), formIdCardTextNew.getFormDataDetailValues());
                if (!isFromCopy) {
                    formIdCardTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormProgressBar) {
                FormProgressBar mFormProgressBar = (FormProgressBar) object;
                FormProgressBarView mFormProgressBarView = new FormProgressBarView(mContext, mFormProgressBar);
                mFormProgressBarView.setonIformDataImplement(mListener);
                if (isFromCopy) {
                    FormDataDetail mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormProgressBar.getFieldId());
                    if (mFormDataDetail != null) {
                        mFormProgressBarView.setSelectValues(mFormDataDetail);
                    }
                }
                CalculateResultData(mFormProgressBar.getFieldId(), mFormProgressBarView.getDataDetailValues());
                mFormProgressBarView.setPermission(mCanEdit && !mFormProgressBar.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormProgressBarView, mFormProgressBar, mCanEdit);
                filedLayout.addView(mFormProgressBarView);
                if (mFormProgressBar.getRelateField() != null) {
                    relateFieldList.add(mFormProgressBar.getRelateField());
                }
                if (!isFromCopy) {
                    mFormProgressBarView.returnDefaultValue();
                }
            } else if (object instanceof FormTabVo) {
                try {
                    FormTabVo mFormTabVo = (FormTabVo) object;
                    // The first tab option is recorded as the default selection, applied once the
                    // whole form is built.
                    if (mFormTabVo.getTabOptionTitle() != null && mFormTabVo.getTabOptionTitle().size() > 0) {
                        FormTabOptionTitle mFormTabOptionTitle = mFormTabVo.getTabOptionTitle().get(0);
                        mDefaultTabUids.add(mFormTabOptionTitle.getUid());
                    }
                    FormTabNew formTabNew = new FormTabNew(mContext, mFormTabVo);
                    // The tab's current selection is recorded only when it has one.
                    if (!TextUtils.isEmpty(formTabNew.getSelectedUid())) {
                        mCurrentTabUids.add(formTabNew.getSelectedUid());
                    }
                    formTabNew.setOnClickTabImpl(new FormTabNew.OnClickTabImpl() {
                        @Override
                        public void onClick(String uId) {
                            // Replaces this group's old selection with the clicked uid. The first
                            // uid in mCurrentTabUids that belongs to this group is removed and the
                            // new one is appended. When mCurrentTabUids is empty, or the group has
                            // no uids, the list is left unchanged and the clicked uid is not
                            // recorded.
                            if (mCurrentTabUids.size() > 0 && formTabNew != null) {
                                if (formTabNew.getTabUids() != null && formTabNew.getTabUids().size() > 0) {
                                    for (int i = 0; i < mCurrentTabUids.size(); i++) {
                                        if (formTabNew.getTabUids().contains(mCurrentTabUids.get(i))) {
                                            mCurrentTabUids.remove(i);
                                            break;
                                        }
                                    }
                                    mCurrentTabUids.add(uId);
                                }

                            }
                            // Tab widgets are switched first and the show/hide rules run after, so
                            // rule-hidden fields stay hidden on the newly shown tab.
                            WidgetUtils.setShorOrHideTabWidget(uId, mTempObjects, filedLayout);
                            controlShowOrHide(uId);
                        }
                    });
                    filedLayout.addView(formTabNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormMapVo) {
                final FormMapVo mFormMapVo = (FormMapVo) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormMapVo.getFieldId());
                }
                final FormMapView mFormMapView = new FormMapView(mContext, mFormMapVo, mFormDataDetail);
                mFormMapView.setPermission(mCanEdit && !mFormMapVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormMapView, mFormMapVo, mCanEdit);
                mFormMapView.setFromCustomView(true);
                filedLayout.addView(mFormMapView);
                if (mFormMapVo.getRelateField() != null) {
                    relateFieldList.add(mFormMapVo.getRelateField());
                }

                mFormMapView.setonIformDataImplement(mListener);
                mFormMapView.setOnClickAddLoactionListenerImpl(new FormMapView.OnClickAddLoactionListenerImpl() {
                    @Override
                    public void clickAddAddress(FormMapVo mfMapVo) {
                        // Kept so the address returned for request code 4215 can be written back
                        // into this map field.
                        mTempFormMapVo = mfMapVo;
                        // The widget is found again by its tag, which equals the field id. If no
                        // FormMapView carries that tag, nothing is launched.
                        View view = filedLayout.findViewWithTag(mfMapVo.getFieldId());
                        if (view instanceof FormMapView) {
                            FormDataDetail formDataDetailValues = ((FormMapView) view).getDataDetailValues();

                            Intent addressIntent = new Intent();
                            addressIntent.setClass(mContext, CustomerAddressActivity.class);
                            addressIntent.putExtra("EXTRA_IS_FROM_MAP_VIEW", true);
                            // With no current value, only EXTRA_IS_FROM_MAP_VIEW is sent. A
                            // latitude or longitude of exactly 0.0 is not passed.
                            if (formDataDetailValues != null) {
                                addressIntent.putExtra("EXTRA_ADDRESS", formDataDetailValues.getContent() != null ? formDataDetailValues.getContent() : "");
                                if (formDataDetailValues.getLatitude() != 0.0) {
                                    addressIntent.putExtra("EXTRA_LAT", formDataDetailValues.getLatitude());
                                }
                                if (formDataDetailValues.getLongitude() != 0.0) {
                                    addressIntent.putExtra("EXTRA_LNG", formDataDetailValues.getLongitude());
                                }
                                addressIntent.putExtra("EXTRA_CANEDIT", mFormMapView.getPerimission());
                                addressIntent.putExtra("EXTRA_CUSTOMERNAME", "");
                                addressIntent.putExtra("EXTRA_CUSTOMERID", "");
                            }

                            if (mContext instanceof Activity) {
                                if (customViewListenter != null) {
                                    customViewListenter.onDoActivityResult();
                                }
                                ((Activity) mContext).startActivityForResult(addressIntent, 4215);
                                ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else {
                                LogUtil.e(TAG, "mContext必须为Activity");
                            }
                        }
                    }
                });
                CalculateResultData(mFormMapVo.getFieldId(), mFormMapView.getDataDetailValues());
                if (!isFromCopy) {
                    mFormMapView.returnDefaultValue();
                }
            } else if (object instanceof FormSerialNumberVo) {
                FormSerialNumberVo mFormSerialNumberVo = (FormSerialNumberVo) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormSerialNumberVo.getFieldId());
                }
                SerialNumberView mSerialNumberView = new SerialNumberView(mContext, mFormSerialNumberVo, mFormDataDetail);
                filedLayout.addView(mSerialNumberView);
                mSerialNumberView.setFromCustomView(true);
                mSerialNumberView.setonIformDataImplement(mListener);
                WidgetUtils.setPermissionToView(mCustomPermissionList, mSerialNumberView, mFormSerialNumberVo, mCanEdit);
                CalculateResultData(mFormSerialNumberVo.getFieldId(), mSerialNumberView.getFormDataDetailValues());
            } else if (object instanceof FormSignatureVo) {
                // The signed-in user is reloaded from EmployeeManage each time a signature field
                // is built and is kept in mEmployeeInfo.
                mEmployeeInfo = EmployeeManage.getInstance(mContext).loadUser(
                        SharedPreferencesUtil.getLoginUserId(mContext));
                final FormSignatureVo mFormSignatureVo = (FormSignatureVo) object;
                FormDataDetail mFormDataDetail = null;

                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormSignatureVo.getFieldId());
                }
                final FormSignatureNew formSignatureNew = new FormSignatureNew(mContext, mFormSignatureVo, mFormDataDetail);
                formSignatureNew.setSaveType(mType);
                formSignatureNew.setPermission(mCanEdit && !mFormSignatureVo.isReadOnly());
                filedLayout.addView(formSignatureNew);
                if (mFormSignatureVo.getRelateField() != null) {
                    relateFieldList.add(mFormSignatureVo.getRelateField());
                }
                formSignatureNew.setFromCustomView(true);
                formSignatureNew.setOnClickSignatureListener(new FormSignatureNew.OnClickSignatureListener() {

                    @Override
                    public void onClickAddImage() {

                        // The dialog listener selectSignatureWay reads these two fields, so they
                        // must point at the clicked signature before the dialog opens. The local
                        // mFormSignatureVo shadows the field, which is why the assignment is
                        // qualified.
                        mFormSignatureNew = formSignatureNew;
                        CustomView.this.mFormSignatureVo = mFormSignatureVo;

                        String[] str_items = {
                                mContext.getResources().getString(R.string.hand_write_signature),
                                mContext.getResources().getString(R.string.electronic_signature),
                                mContext.getResources().getString(R.string.relieve_autograph)};
                        // The theme is set on the context before the builder is created so the
                        // dialog takes the current theme.
                        mContext.setTheme(ThemeUtils.getCurrentTheme().getTheme());
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.alertTitle)
                                .setItems(str_items, selectSignatureWay).create();
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(true);
                    }

                });
                formSignatureNew.setonIformDataImplement(mListener);
                WidgetUtils.setPermissionToView(mCustomPermissionList, formSignatureNew, mFormSignatureVo, mCanEdit);
                CalculateResultData(mFormSignatureVo.getFieldId(), formSignatureNew.getFormDataDetailValues());
            } else if (object instanceof FormMutilSelectVo) {
                try {
                    final FormMutilSelectVo mFormMutilSelectVo = (FormMutilSelectVo) object;
                    FormMultiSpinnerViewNew formMultiSpinnerViewnew = new FormMultiSpinnerViewNew(mContext, mFormMutilSelectVo);

                    // On a copied form, each id in getSelectIds is resolved to a detail. Only
                    // details with both a non-empty id and a non-empty field id are kept, and the
                    // widget always receives the list, even when it is empty.
                    if (isFromCopy) {
                        List<FormDataDetail> mDetailList = new ArrayList<FormDataDetail>();
                        if (mFormMutilSelectVo.getSelectIds() != null) {
                            for (int i = 0; i < mFormMutilSelectVo.getSelectIds().size(); i++) {
                                FormDataDetail mFormDataDetail = getFormDataDetailByFieldId(mFormMutilSelectVo.getSelectIds().get(i));
                                if (mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getId())
                                        && mFormDataDetail.getField() != null && !TextUtils.isEmpty(mFormDataDetail.getField().getId())) {
                                    mDetailList.add(mFormDataDetail);
                                }
                            }
                        }
                        formMultiSpinnerViewnew.setDtadetailValues(mDetailList);
                    }
                    if (!isFromCopy) {
                        formMultiSpinnerViewnew.setIsCreate(true);
                    }
                    formMultiSpinnerViewnew.setSaveType(mType);
                    formMultiSpinnerViewnew.setFormCustomView(true);
                    formMultiSpinnerViewnew.setonIformDataImplement(mListener);
                    formMultiSpinnerViewnew.setPermission(mCanEdit && !mFormMutilSelectVo.isReadOnly());
                    WidgetUtils.setPermissionToView(mCustomPermissionList, formMultiSpinnerViewnew, mFormMutilSelectVo, mCanEdit);
                    filedLayout.addView(formMultiSpinnerViewnew);
                    if (mFormMutilSelectVo.getRelateField() != null) {
                        relateFieldList.add(mFormMutilSelectVo.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormSingleImageVo) {
                final FormSingleImageVo mFormSingleImageVo = (FormSingleImageVo) object;
                final FormSingleImage mFormSingleImage = new FormSingleImage(mContext, mFormSingleImageVo);
                if (isFromCopy) {
                    FormDataDetail mSingleFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormSingleImageVo.getFieldId());
                    if (mSingleFormDataDetail != null) {
                        mFormSingleImage.setDatadetailValues(mSingleFormDataDetail);
                    }
                }
                // CalculateResultData runs once for every option flagged as default. A
                // single-image field with several default options is therefore calculated several
                // times, one option each time.
                if (mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {

                    for (FormSingleImageOptionVo option : mFormSingleImageVo.getOptions()) {
                        if (option.isDefOption()) {
                            CalculateResultData(mFormSingleImageVo.getFieldId(), mFormSingleImage.getFormDataDetailValues(option));
                        }
                    }
                }
                mFormSingleImage.setFromCustomView(true);
                mFormSingleImage.setonIformDataImplement(mListener);
                mFormSingleImage.setPermission(mCanEdit && !mFormSingleImageVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormSingleImage, mFormSingleImageVo, mCanEdit);
                filedLayout.addView(mFormSingleImage);
                if (mFormSingleImageVo.getRelateField() != null) {
                    relateFieldList.add(mFormSingleImageVo.getRelateField());
                }
                if (!isFromCopy) {
                    mFormSingleImage.returnDefaultValue();
                }

            } else if (object instanceof FormMultiImageVo) {

                final FormMultiImageVo mFormMultiImageVo = (FormMultiImageVo) object;
                final FormMultiImage mFormMultiImage = new FormMultiImage(mContext, mFormMultiImageVo);
                if (isFromCopy) {
                    FormDataDetail mSingleFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormMultiImageVo.getFieldId());
                    if (mSingleFormDataDetail != null) {
                        mFormMultiImage.setDatadetailValues(mSingleFormDataDetail);
                    }
                }
                // All default options are gathered and calculated in one call, and no call is made
                // when none is flagged.
                if (mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
                    List<FormSingleImageOptionVo> mDefOptions = new ArrayList<FormSingleImageOptionVo>();
                    for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                        FormSingleImageOptionVo mOptionVo = mFormMultiImageVo.getOptions().get(i);
                        if (mOptionVo.isDefOption()) {
                            mDefOptions.add(mOptionVo);
                        }
                    }
                    if (mDefOptions.size() > 0) {
                        CalculateResultData(mFormMultiImageVo.getFieldId(), mFormMultiImage.getFormDataDetailValues(mDefOptions));
                    }
                }
                mFormMultiImage.setFromCustomView(true);
                mFormMultiImage.setonIformDataImplement(mListener);
                mFormMultiImage.setPermission(mCanEdit && !mFormMultiImageVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormMultiImage, mFormMultiImageVo, mCanEdit);
                filedLayout.addView(mFormMultiImage);
                if (mFormMultiImageVo.getRelateField() != null) {
                    relateFieldList.add(mFormMultiImageVo.getRelateField());
                }
                if (!isFromCopy) {
                    mFormMultiImage.returnDefaultValue();
                }

            } else if (object instanceof RatingBarVo) {
                RatingBarVo mRatingBarVo = (RatingBarVo) object;
                FormRatingBarViewNew mFormRatingBarView = new FormRatingBarViewNew(mContext, mRatingBarVo);
                mFormRatingBarView.setonIformDataImplement(mListener);
                if (isFromCopy) {
                    FormDataDetail mRatingBarFormDataDetail = mFlowform.getDataDetailbyFeildId(mRatingBarVo.getFieldId());
                    if (mRatingBarFormDataDetail != null) {
                        mFormRatingBarView.setSelectValues(mRatingBarFormDataDetail);
                    }
                }
                CalculateResultData(mRatingBarVo.getFieldId(), mFormRatingBarView.getDataDetailValues());

                mFormRatingBarView.setPermission(mCanEdit && !mRatingBarVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormRatingBarView, mRatingBarVo, mCanEdit);
                filedLayout.addView(mFormRatingBarView);
                if (mRatingBarVo.getRelateField() != null) {
                    relateFieldList.add(mRatingBarVo.getRelateField());
                }
                if (!isFromCopy) {
                    mFormRatingBarView.returnDefaultValue();
                }

            } else if (object instanceof FormOperatorVo) {

                FormOperatorVo mFormOperatorVo = (FormOperatorVo) object;
                final FormOperationEditTextNew mFormOperationEditTextView = new FormOperationEditTextNew(mContext,
                        mFormOperatorVo);
                mFormOperationEditTextView.setonIformDataImplement(mListener);
                if (isFromCopy) {
                    FormDataDetail mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormOperatorVo.getFieldId());
                    // A copied value is applied only when its content is non-empty, so an empty
                    // saved result leaves the operator field as built.
                    if (mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getContent())) {
                        mFormOperationEditTextView.setvalue(mFormDataDetail.getContent());
                    }
                }
                mFormOperationEditTextView.setPermission(mCanEdit && !mFormOperatorVo.isReadOnly());
                // A formula field marked not editable is locked even on an editable form,
                // overriding the permission set just before.
                if (!mFormOperatorVo.isEdit()) {
                    mFormOperationEditTextView.setPermission(false);
                }
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormOperationEditTextView, mFormOperatorVo,
                        mCanEdit);
                CalculateResultData(mFormOperatorVo.getFieldId(), mFormOperationEditTextView.getFormDataDetailValues());
                // Operator, cash, date interval and number widgets are collected in
                // mOperateViewList in layout order.
                mOperateViewList.add(mFormOperationEditTextView);
                filedLayout.addView(mFormOperationEditTextView);
                if (mFormOperatorVo.getRelateField() != null) {
                    relateFieldList.add(mFormOperatorVo.getRelateField());
                }

            } else if (object instanceof FormRadio) {
                FormRadio mFormRadio = (FormRadio) object;
                FormRadioNew frn = new FormRadioNew(mContext, mFormRadio);
                if (isFromCopy) {
                    FormDataDetail mRadioFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormRadio.getFieldId());
                    if (mRadioFormDataDetail != null) {
                        frn.setSelectValues(mRadioFormDataDetail);
                    }
                }
                frn.setPermission(mCanEdit && !mFormRadio.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, frn, mFormRadio, mCanEdit);
                filedLayout.addView(frn);
                if (mFormRadio.getRelateField() != null) {
                    relateFieldList.add(mFormRadio.getRelateField());
                }
                CalculateResultData(mFormRadio.getFieldId(), frn.getDataDetailValues());
                frn.setFromCustomView(true);
                frn.setonIformDataImplement(mListener);
                if (!isFromCopy) {
                    frn.returnDefaultValue();
                }
            } else if (object instanceof Form_select) {
                final Form_select mForm_select = (Form_select) object;
                FormSpinnerViewNew mspinner = new FormSpinnerViewNew(mContext, mForm_select);
                if (isFromCopy) {
                    FormDataDetail mDetail = mFlowform.getDataDetailbyFeildId(mForm_select.getFieldId());
                    if (mDetail != null) {
                        mspinner.setDtadetailValues(mDetail);
                    }
                }
                mspinner.setPermission(mCanEdit && !mForm_select.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mspinner, mForm_select, mCanEdit);
                filedLayout.addView(mspinner);
                if (mForm_select.getRelateField() != null) {
                    relateFieldList.add(mForm_select.getRelateField());
                }
                mspinner.setFromCustomView(true);
                mspinner.setonIformDataImplement(mListener);
                CalculateResultData(mForm_select.getFieldId(), mspinner.getDataDetailValues());
                if (!isFromCopy) {
                    mspinner.returnDefaultValue();
                }
            } else if (object instanceof FormCash) {

                FormCash mFormCash = (FormCash) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormCash.getFieldId());
                }
                FormCashEditTextNew mFormCashEditTextNew = new FormCashEditTextNew(mContext, mFormCash, mFormDataDetail);
                mFormCashEditTextNew.setSaveType(mType);
                mFormCashEditTextNew.setFromCustomView(true);
                mFormCashEditTextNew.setPermission(mCanEdit && !mFormCash.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormCashEditTextNew, mFormCash, mCanEdit);
                mOperateViewList.add(mFormCashEditTextNew);
                filedLayout.addView(mFormCashEditTextNew);
                if (mFormCash.getRelateField() != null) {
                    relateFieldList.add(mFormCash.getRelateField());
                }
                mFormCashEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormCash.getFieldId(), mFormCashEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormCashEditTextNew.returnDefaultValue();
                }

            } else if (object instanceof DateInterval) {
                DateInterval mDateInterval = (DateInterval) object;

                DateIntervalViewNew mDateIntervalView = new DateIntervalViewNew(mContext);
                mDateIntervalView.setDateInterval(mDateInterval);
                if (isFromCopy) {
                    // Start and end are looked up by their own field ids and parsed with their own
                    // formats. Each side is set only when its saved detail exists.
                    FormDataDetail mDataDetailbyFeildId = mFlowform.getDataDetailbyFeildId(mDateInterval
                            .getStart().getFieldId());
                    if (mDataDetailbyFeildId != null) {

                        mDateIntervalView.setStartTime(Utility.strToDate(mDataDetailbyFeildId.getContent(),
                                mDateInterval.getStart().getFormat()));
                    }
                    FormDataDetail TendDataDetail = mFlowform.getDataDetailbyFeildId(mDateInterval.getEnd()
                            .getFieldId());
                    if (TendDataDetail != null) {
                        mDateIntervalView.setEndTime(Utility.strToDate(TendDataDetail.getContent(),
                                mDateInterval.getEnd().getFormat()));
                    }

                }
                mDateIntervalView.canEdit(mCanEdit);
                WidgetUtils.setPermissionToView(mCustomPermissionList, mDateIntervalView, mDateInterval, mCanEdit);
                mOperateViewList.add(mDateIntervalView);
                filedLayout.addView(mDateIntervalView);
                if (mDateInterval.getRelateField() != null) {
                    relateFieldList.add(mDateInterval.getRelateField());
                }
                mDateIntervalView.setFormViewsDataResultListener(mListener);

            } else if (object instanceof DateComponent) {

                DateComponent mDateComponent = (DateComponent) object;

                DateSelectViewNew mDateSelectView = new DateSelectViewNew(mContext);
                if (isFromCopy) {
                    FormDataDetail mDataDetailbyFeildId = mFlowform.getDataDetailbyFeildId(mDateComponent
                            .getFieldId());
                    if (mDataDetailbyFeildId != null) {
                        long mTimelong = Utility.strToDate(
                                mDataDetailbyFeildId.getContent(),
                                mDateComponent.getFormat());
                        // Only a positive parsed time is applied. Otherwise the picker keeps its
                        // initial state.
                        if (mTimelong > 0) {
                            mDateSelectView.setTime(mTimelong);
                        }
                    }
                }
                mDateSelectView.setDateComponent(mDateComponent);
                mDateSelectView.setCanEdit(mCanEdit && !mDateComponent.isReadonly());

                WidgetUtils.setPermissionToView(mCustomPermissionList, mDateSelectView, mDateComponent, mCanEdit);
                mDateSelectView.setFormViewsDataResultListener(mListener);
                filedLayout.addView(mDateSelectView);
                if (mDateComponent.getRelateField() != null) {
                    relateFieldList.add(mDateComponent.getRelateField());
                }
            } else if (object instanceof FormParagraph) {
                FormParagraph mFormParagraph = (FormParagraph) object;
                FormParagraphView mFormParagraphView = new FormParagraphView(mContext, mFormParagraph);
                filedLayout.addView(mFormParagraphView);

                // Each paragraph and dividing line is followed by a separator line. The layout is
                // inflated without a parent, so its root layout parameters are dropped and addView
                // gives it the LinearLayout defaults.
                View vLine = LayoutInflater.from(mContext).inflate(R.layout.form_line_view, null);
                filedLayout.addView(vLine);

            } else if (object instanceof DividingLine) {
                DividingLine mDividingLine = (DividingLine) object;
                DividingLineView mDividingLineView = new DividingLineView(mContext, mDividingLine);
                filedLayout.addView(mDividingLineView);

                View vLine = LayoutInflater.from(mContext).inflate(R.layout.form_line_view, null);
                filedLayout.addView(vLine);

            } else if (object instanceof FormNumber) {
                FormNumber mFormNumber = (FormNumber) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormNumber.getFieldId());
                }
                FormNumberEditTextNew mFormNumberEditTextNew = new FormNumberEditTextNew(mContext, mFormNumber, mFormDataDetail);
                mFormNumberEditTextNew.setSaveType(mType);
                mFormNumberEditTextNew.setPermission(mCanEdit && !mFormNumber.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormNumberEditTextNew, mFormNumber, mCanEdit);
                mOperateViewList.add(mFormNumberEditTextNew);
                filedLayout.addView(mFormNumberEditTextNew);
                if (mFormNumber.getRelateField() != null) {
                    relateFieldList.add(mFormNumber.getRelateField());
                }
                mFormNumberEditTextNew.setFromCustomView(true);
                mFormNumberEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormNumber.getFieldId(), mFormNumberEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormNumberEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormEmail) {
                FormEmail mFormEmail = (FormEmail) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormEmail.getFieldId());
                }
                FormEmailEditTextNew mFormEmailEditTextNew = new FormEmailEditTextNew(mContext, mFormEmail, mFormDataDetail);
                mFormEmailEditTextNew.setSaveType(mType);
                mFormEmailEditTextNew.setFromCustomView(true);
                mFormEmailEditTextNew.setPermission(mCanEdit && !mFormEmail.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormEmailEditTextNew, mFormEmail, mCanEdit);
                filedLayout.addView(mFormEmailEditTextNew);
                if (mFormEmail.getRelateField() != null) {
                    relateFieldList.add(mFormEmail.getRelateField());
                }
                mFormEmailEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormEmail.getFieldId(), mFormEmailEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormEmailEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormMobile) {
                FormMobile mFormMobile = (FormMobile) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormMobile.getFieldId());
                }
                FormMobileEditTextNew mFormMobileEditTextNew = new FormMobileEditTextNew(mContext, mFormMobile, mFormDataDetail);
                mFormMobileEditTextNew.setSaveType(mType);
                mFormMobileEditTextNew.setFromCustomView(true);
                mFormMobileEditTextNew.setPermission(mCanEdit && !mFormMobile.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormMobileEditTextNew, mFormMobile, mCanEdit);
                filedLayout.addView(mFormMobileEditTextNew);
                if (mFormMobile.getRelateField() != null) {
                    relateFieldList.add(mFormMobile.getRelateField());
                }
                mFormMobileEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormMobile.getFieldId(), mFormMobileEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormMobileEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormTelphone) {
                FormTelphone mFormTelphone = (FormTelphone) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormTelphone.getFieldId());
                }
                FormTelephoneEditTextNew mFormTelephoneEditTextNew = new FormTelephoneEditTextNew(mContext, mFormTelphone, mFormDataDetail);
                mFormTelephoneEditTextNew.setSaveType(mType);
                mFormTelephoneEditTextNew.setPermission(mCanEdit && !mFormTelphone.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormTelephoneEditTextNew, mFormTelphone, mCanEdit);
                mFormTelephoneEditTextNew.setFromCustomView(true);
                filedLayout.addView(mFormTelephoneEditTextNew);
                if (mFormTelphone.getRelateField() != null) {
                    relateFieldList.add(mFormTelphone.getRelateField());
                }
                mFormTelephoneEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormTelphone.getFieldId(), mFormTelephoneEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormTelephoneEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormDepartment) {
                FormDepartment mFormDepartment = (FormDepartment) object;
                FormDeparmentSelectNew formDepartmentSelectNew = new FormDeparmentSelectNew(mContext, mFormDepartment);
                FormDataDetail mFormDataDetail = null;

                if (isFromCopy) {

                    // Copied departments are rebuilt from the saved options, taking the id from
                    // optionId and the name from content. setValues is called only when the saved
                    // detail has an option list.
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormDepartment.getFieldId());
                    ArrayList<Department> arrayList = new ArrayList<Department>();
                    if (mFormDataDetail != null && mFormDataDetail.getDataOptions() != null) {

                        for (FormDataOption mFormDataOption : mFormDataDetail.getDataOptions()) {
                            Department mDepartment = new Department();
                            mDepartment.setId(mFormDataOption.getOptionId());
                            mDepartment.setName(mFormDataOption.getContent());
                            arrayList.add(mDepartment);
                        }

                        formDepartmentSelectNew.setValues(arrayList);
                    }
                }

                formDepartmentSelectNew.setCanEdit(mCanEdit && !mFormDepartment.isReadonly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, formDepartmentSelectNew, mFormDepartment,
                        mCanEdit);
                // The current-department default applies only when no saved option is present. If
                // the signed-in user or their department is missing, an empty option list is still
                // built and passed to CalculateResultData.
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {

                    if (mFormDepartment.isCurrentDepartment()) {
                        EmployeeInfo mUser = EmployeeManage.getInstance(mContext).getLoginUser();
                        ArrayList<Department> mArrayList = new ArrayList<Department>();
                        if (mUser != null && mUser.getDepartment() != null) {
                            Department mDepartment = mUser.getDepartment();
                            mArrayList.add(mDepartment);
                        }
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormDepartment.getFieldId();
                        mField.setId(id);
                        List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                        for (Department OtheDepartment : mArrayList) {
                            FormDataOption mFormDataOption = FormDataOption.newInstance();
                            mFormDataOption.setContent(OtheDepartment.getName());
                            mFormDataOption.setOptionId(OtheDepartment.getId());
                            mDefDataOptions.add(mFormDataOption);
                        }
                        mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                        mFormDataDetail.setField(mField);
                        formDepartmentSelectNew.setValues(mArrayList);
                        CalculateResultData(id, mFormDataDetail);
                    }
                }
                filedLayout.addView(formDepartmentSelectNew);
                if (mFormDepartment.getRelateField() != null) {
                    relateFieldList.add(mFormDepartment.getRelateField());
                }
                formDepartmentSelectNew.setFormDepartmentSelectCallback(new FormDeparmentSelectNew.IFormDepartmentSelectCallback() {

                    @Override
                    public void onFormdepartmentSelect(View view, Intent intent, FormDeparmentSelectNew mFormDeparmentSelect) {
                        if (intent == null) {
                            return;
                        }
                        // Kept so the selection returned for request code 80 can be applied to
                        // this widget.
                        mFormDepartmentSelect = mFormDeparmentSelect;
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(intent, 80);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }

                    }
                });
            } else if (object instanceof FormEmployee) {
                final FormEmployee mFormEmployee = (FormEmployee) object;
                FormEmployeeSelectNew mFormEmployeeSelectNew = new FormEmployeeSelectNew(mContext, mFormEmployee);
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {

                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormEmployee.getFieldId());
                    ArrayList<EmployeeInfo> arrayList = new ArrayList<EmployeeInfo>();
                    if (mFormDataDetail != null && mFormDataDetail.getDataOptions() != null) {
                        for (FormDataOption mformdataoption : mFormDataDetail.getDataOptions()) {
                            EmployeeInfo mEmployeeInfo = new EmployeeInfo();
                            mEmployeeInfo.setId(mformdataoption.getOptionId());
                            mEmployeeInfo.setName(mformdataoption.getContent());
                            arrayList.add(mEmployeeInfo);
                        }

                    }
                    // On a copied form setValues is always called, with an empty list when no
                    // saved options exist.
                    mFormEmployeeSelectNew.setValues(arrayList);
                }
                mFormEmployeeSelectNew.setCanEdit(mCanEdit && !mFormEmployee.isReadonly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormEmployeeSelectNew, mFormEmployee, mCanEdit);
                // The current-employee default applies only when no saved option is present. The
                // option content is the user name and the option id is the employee id.
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {
                    if (mFormEmployee.isCurrentEmployee()) {
                        EmployeeManage mEManage = EmployeeManage.getInstance(mContext);
                        ArrayList<EmployeeInfo> mArrayList = new ArrayList<EmployeeInfo>();
                        EmployeeInfo mEmployeeInfo = mEManage.getLoginUser();
                        if (mEmployeeInfo != null) {
                            mArrayList.add(mEmployeeInfo);
                        }
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormEmployee.getFieldId();
                        mField.setId(id);
                        List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                        for (EmployeeInfo OtherEmployeeInfo : mArrayList) {
                            FormDataOption mFormDataOption = FormDataOption.newInstance();
                            mFormDataOption.setContent(OtherEmployeeInfo.getUsername());
                            mFormDataOption.setOptionId(OtherEmployeeInfo.getId());
                            mDefDataOptions.add(mFormDataOption);
                        }
                        mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                        mFormDataDetail.setField(mField);
                        List<EmployeeInfo> TempEmployeeInfos = new ArrayList<EmployeeInfo>();
                        TempEmployeeInfos.add(mEmployeeInfo);
                        mFormEmployeeSelectNew.setValues(TempEmployeeInfos);
                        CalculateResultData(id, mFormDataDetail);
                    }
                }

                // Only on new forms, the last current-employee field built is remembered. Drilling
                // with the signed-in user's id then runs after all widgets exist.
                if (mFormEmployee.isCurrentEmployee() && !isFromCopy) {
                    mDrallingEmployeeSelectNew = mFormEmployeeSelectNew;
                }
                filedLayout.addView(mFormEmployeeSelectNew);
                if (mFormEmployee.getRelateField() != null) {
                    relateFieldList.add(mFormEmployee.getRelateField());
                }
                mFormEmployeeSelectNew.setFormEmplyeeSelectCallback(new FormEmployeeSelectNew.IFormEmployeeSelectCallback() {

                    @Override
                    public void onFormEmplyeeSelect(View view, int position, Intent intent, FormEmployeeSelectNew mFormEmployeeSelectNew) {
                        if (intent == null) {
                            return;
                        }
                        // Kept so the selection returned for request code 81 can be applied to
                        // this widget. The picker intent is built from formDataDetails and this
                        // field's settings.
                        mFormEmployeeSelect = mFormEmployeeSelectNew;
                        Intent mEmployeeIntent = Utility.getFormEmployeeIntent(intent,
                                mFormEmployee, formDataDetails, (Activity) mContext);
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(mEmployeeIntent, 81);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });
            } else if (object instanceof FormFileComponent) {
                final FormFileComponent mFormFileComponent = (FormFileComponent) object;
                // The widget starts editable so the saved or default files can be loaded into it.
                // The real permission is applied just before it is added to the layout.
                final FormfileNewView mFormfileView = new FormfileNewView(mContext, mFormFileComponent);
                //初始化组件是否可以编辑
                mFormfileView.setCanEditAble(true);
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormFileComponent.getFieldId());
                    if (mFormDataDetail != null) {

                        mFormfileView.setVaules(mFormDataDetail);
                    }
                }
                // Default files apply only when no saved option is present, the component is
                // marked default and it has at least one file. Null file entries are skipped, and
                // the field is set on the detail only in this branch.
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {
                    if (mFormFileComponent.isDefault()) {
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormFileComponent.getFieldId();
                        mField.setId(id);
                        if (mFormFileComponent.getFiles() != null
                                && mFormFileComponent.getFiles().size() > 0) {
                            mFormDataDetail.setField(mField);
                            List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                            for (int i = 0; i < mFormFileComponent.getFiles().size(); i++) {
                                FormFileItem defuploadOptionVo = mFormFileComponent.getFiles().get(i);
                                if (defuploadOptionVo != null) {
                                    FormDataOption mFormDataOption = new FormDataOption();
                                    mFormDataOption.setContent(defuploadOptionVo.getContent());
                                    mFormDataOption.setOptionId(defuploadOptionVo.getOptionId());
                                    mDefDataOptions.add(mFormDataOption);

                                }

                            }
                            mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                            mFormfileView.addFileItems((ArrayList<FormDataOption>) mDefDataOptions);
                            CalculateResultData(id, mFormDataDetail);
                        }
                    }
                }

                // The field id tag lets this widget be found in filedLayout with findViewWithTag.
                mFormfileView.setTag(mFormFileComponent.getFieldId());
                mFormfileView.setOnClickfileItemListener(new FormfileNewView.onClickfileItemListener() {

                    @Override
                    public void onClickWatchMore(
                            ArrayList<FormDataOption> formuploadOptionVos) {

                        // Kept so the list returned for request code 95 is written back into this
                        // file field. The current options are sent both as Relevance entries and
                        // as the raw list.
                        mTempFormFileComponent = mFormFileComponent;
                        List<Relevance> relevances = new ArrayList<Relevance>();
                        if (formuploadOptionVos != null && formuploadOptionVos.size() > 0) {
                            for (int i = 0; i < formuploadOptionVos.size(); i++) {
                                FormDataOption vo = formuploadOptionVos.get(i);
                                Relevance mMRelevance = new Relevance();
                                mMRelevance.setTargetId(vo.getOptionId());
                                mMRelevance.setTargetName(vo.getContent());
                                relevances.add(mMRelevance);
                            }
                        }
                        Intent mIntent = new Intent();
                        mIntent.setClass(mContext, CommonRelateSelectActivity.class);
                        mIntent.putExtra("is_from_file", true);
                        mIntent.putExtra("common_relate_revevance_list", (Serializable) relevances);
                        mIntent.putExtra("formFiles", formuploadOptionVos);
                        mIntent.putExtra("title", mContext.getResources().getString(R.string.attachments));
                        mIntent.putExtra("common_relate_iscanedit", mFormfileView.getCanEdit());
                        if (customViewListenter != null) {
                            customViewListenter.onDoActivityResult();
                        }
                        ((Activity) mContext).startActivityForResult(mIntent, 95);
                    }

                    @Override
                    public void onclickfileListener(int index, ArrayList<FormDataOption> formuploadOptionVos) {
                        try {
                            FormDataOption mFormDataOption = formuploadOptionVos.get(index);
                            // An option without an id has not finished uploading, so it cannot be
                            // opened yet.
                            if (mFormDataOption == null || TextUtils.isEmpty(mFormDataOption.getOptionId())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.the_file_is_uploading), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Videos are previewed straight from their server id and never enter
                            // the image pager.
                            if (!TextUtils.isEmpty(mFormDataOption.getContent()) && Utility.isVideo(mFormDataOption.getContent())) {
                                OpenIntentUtilty.previewVideo(mContext, mFormDataOption.getOptionId());
                                return;
                            }
                            ArrayList<Attachment> mmAttachments = new ArrayList<Attachment>();
                            for (FormDataOption mTempFormDataOption : formuploadOptionVos) {
                                Attachment mAttachment = new Attachment();
                                mAttachment.setId(mTempFormDataOption.getOptionId());
                                mAttachment.setName(mTempFormDataOption.getContent());
                                // If any file in the list still lacks an id, the whole preview is
                                // cancelled. As a result, index always points into a list where
                                // every entry has an id.
                                if (TextUtils.isEmpty(mTempFormDataOption.getOptionId())) {
                                    Utility.showResultDialog(
                                            mContext,
                                            mContext.getResources().getString(R.string.loading_please_wait),
                                            mContext.getResources().getString(R.string.alertTitle));
                                    return;
                                }
                                mmAttachments.add(mAttachment);
                            }
                            Intent mIntent = new Intent(mContext, ImagePagerActivity.class);
                            mIntent.putExtra("EXTRA_ATTACHEMNTS",
                                    (Serializable) mmAttachments);
                            mIntent.putExtra("EXTRA_ATTACHMENT_INDEX",
                                    index);
                            mIntent.putExtra("ISSHOWDELETE", false);
                            mIntent.putExtra("ISBACKRESULTOK", false);
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).startActivity(mIntent);
                                ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else {
                                LogUtil.e(TAG, "mContext必须为Activity");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onclickfileDeleteListener(final FormDataOption vo) {

                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.delete).setMessage(mContext.getResources().getString(R.string.work_flow_is_delete) + vo.getContent() + "？")
                                .setPositiveButton(mContext.getResources().getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                // The option is removed from the widget and then
                                                // from its option list. It is matched by equality
                                                // first, or else by the first entry with the same
                                                // non-empty optionId. Deleting the last file sends
                                                // an empty list.
                                                mFormfileView.deletfileItem(vo);
                                                FormDataDetail mFormDataDetail = new FormDataDetail();
                                                ArrayList<FormDataOption> formDataOptions = mFormfileView.getFileoptions();
                                                if (formDataOptions != null && formDataOptions.size() > 0) {
                                                    if (formDataOptions.contains(vo)) {

                                                        formDataOptions.remove(vo);
                                                    } else {
                                                        for (FormDataOption mFormDataOption : formDataOptions) {
                                                            if (!TextUtils.isEmpty(mFormDataOption.getOptionId()) && !TextUtils.isEmpty(vo.getOptionId())) {
                                                                if (mFormDataOption.getOptionId().equals(vo.getOptionId())) {
                                                                    formDataOptions.remove(mFormDataOption);
                                                                    break;
                                                                }
                                                            }

                                                        }

                                                    }
                                                }

                                                mFormDataDetail.setDataOptions(mFormfileView.getFileoptions());
                                                FormField mFormField = new FormField();
                                                mFormField.setId(mFormFileComponent.getFieldId());
                                                mFormDataDetail.setField(mFormField);
                                                mFormDataDetail.setField(mFormField);
                                                // The listener and the calculation both receive the
                                                // remaining files under this field's id.
                                                if (mListener != null) {
                                                    mListener.onFileResultData(mFormFileComponent.getFieldId(), mFormDataDetail);
                                                }
                                                CalculateResultData(mFormFileComponent.getFieldId(), mFormDataDetail);
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(mResources.getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                        AlertDialog dialog = mBuilder.show();
                        dialog.setCanceledOnTouchOutside(true);
                    }

                    @Override
                    public void onclickAddlistener() {
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                            mBuilder.setTitle(mContext.getResources().getString(R.string.select_way_to_upload));
                            mBuilder.setItems(
                                    getResources().getStringArray(R.array.form_drop_select_file_menu),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface paramDialogInterface,
                                                            int paramInt) {
                                            // Recorded before any branch so that returned photos
                                            // or files (request codes 1001 and 1000) are attached
                                            // to this field.
                                            mTempFormFileFieldId = mFormFileComponent.getFieldId();
                                            isSelectFile = true;
                                            // Menu positions: 0 picks photos from the gallery, 1
                                            // asks the host to capture with the camera, and
                                            // anything else opens the file picker.
                                            if (paramInt == 0) {
                                                if (mContext instanceof Activity) {
                                                    OpenIntentUtilty.selectMultiPhoto((Activity) mContext, 1001, 0, 4, mFormFileComponent.isSingle());
                                                    if (customViewListenter != null) {
                                                        customViewListenter.onDoActivityResult();
                                                    }
                                                } else {
                                                    LogUtil.e(TAG, "mContext必须为Activity");
                                                }
                                            } else if (paramInt == 1) {
                                                if (customViewListenter != null) {
                                                    customViewListenter.onCapturePhotoFromCamera();
                                                }
                                            } else {
                                                if (customViewListenter != null) {
                                                    customViewListenter.onDoActivityResult();
                                                }
                                                OpenIntentUtilty.selectFile(
                                                        (Activity) mContext, 1000, mFormFileComponent.getFieldId(), mFormFileComponent.isSingle());
                                            }
                                            paramDialogInterface.dismiss();
                                        }
                                    });
                            mBuilder.show();
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });

                mFormfileView.setCanEditAble(mCanEdit && !mFormFileComponent.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormfileView, mFormFileComponent, mCanEdit);
                filedLayout.addView(mFormfileView);
            } else if (object instanceof FormImageComponent) {

                final FormImageComponent mFormImageComponent = (FormImageComponent) object;
                final FormImageNewView mformimageview = new FormImageNewView(mContext, mFormImageComponent);
                //初始化组件是否可以编辑
                mformimageview.setCanEditAble(true);
                // New forms start with an empty, non-null option list. A copy without a saved
                // detail leaves the widget as constructed.
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormImageComponent.getFieldId());
                    if (mFormDataDetail != null) {
                        mformimageview.setformImageVauls(mFormDataDetail.getDataOptions());
                    }
                } else {
                    ArrayList<FormDataOption> formImageVauls = new ArrayList<>();
                    mformimageview.setformImageVauls(formImageVauls);
                }
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {
                    if (mFormImageComponent.isDefault()) {
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormImageComponent.getFieldId();
                        mField.setId(id);
                        if (mFormImageComponent.getImages() != null
                                && mFormImageComponent.getImages().size() > 0) {

                            // Default images are the component's own configured list. They apply
                            // only when no saved option exists and the component is marked
                            // default.
                            mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mFormImageComponent.getImages());
                            mFormDataDetail.setField(mField);
                            mformimageview.setformImageVauls((ArrayList<FormDataOption>) mFormImageComponent.getImages());
                            CalculateResultData(id, mFormDataDetail);
                        }
                    }
                }

                mformimageview.setOnClickImageItemListener(new FormImageNewView.onClickImageItemListener() {

                    @Override
                    public void onDeleteImage(FormDataOption vo) {
                        mformimageview.removeImageView(vo);
                        // Any pending local upload whose id equals the deleted option id is
                        // dropped from formImageuploadlist together with the widget entry.
                        if (formImageuploadlist != null && formImageuploadlist.size() > 0) {
                            FormlocaImage mFormlocaImage = new FormlocaImage();
                            for (FormlocaImage sFormlocaImage : formImageuploadlist) {
                                if (sFormlocaImage.getId().equals(vo.getOptionId())) {
                                    mFormlocaImage = sFormlocaImage;
                                    break;
                                }
                            }
                            formImageuploadlist.remove(mFormlocaImage);
                        }

                        FormDataDetail mFormDataDetail = new FormDataDetail();
                        mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mformimageview.getImageOptions());

                        FormField mFormField = new FormField();
                        mFormField.setId(mFormImageComponent.getFieldId());
                        mFormDataDetail.setField(mFormField);
                        // Image deletions are reported through onRelevanceResultData rather than
                        // onFileResultData, and they are not passed to CalculateResultData here.
                        if (mListener != null) {
                            mListener.onRelevanceResultData(mFormImageComponent.getFieldId(), mFormDataDetail);
                        }

                    }

                    @Override
                    public void onClickItemImage(FormDataOption vo) {
                        ArrayList<FormDataOption> formDataOptions = mformimageview.getImageOptions();
                        ArrayList<Attachment> attachments = new ArrayList<>();

                        for (FormDataOption formDataOption : formDataOptions) {
                            // "addimageview" and "empty" are placeholder options and are never
                            // previewed. An option whose id equals its local path is a local file
                            // not yet uploaded, and it is previewed from that path. All other
                            // options use the server id.
                            if (!formDataOption.getOptionId().equals("addimageview") && !formDataOption.getOptionId().equals("empty")) {
                                Attachment mAttachment = new Attachment();
                                if (formDataOption.getOptionId().equals(formDataOption.getLocalpath())) {
                                    mAttachment.setLocapath(formDataOption.getOptionId());
                                } else {
                                    mAttachment.setId(formDataOption.getOptionId());
                                }
                                mAttachment.setName(formDataOption.getContent());
                                attachments.add(mAttachment);
                            }
                        }
                        // The position defaults to the first image. If the clicked option appears
                        // more than once, the last match wins.
                        int postion = 0;
                        try {
                            for (Attachment mAttachment : attachments) {
                                if (TextUtils.isEmpty(mAttachment.getId())) {
                                    if (vo.getOptionId().equals(mAttachment.getLocapath())) {
                                        postion = attachments.indexOf(mAttachment);
                                    }
                                } else {
                                    if (vo.getOptionId().equals(mAttachment.getId())) {
                                        postion = attachments.indexOf(mAttachment);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (attachments.size() > 0) {
                            if (mContext instanceof Activity) {
                                WidgetUtils.previewWorkflowImage((Activity) mContext, getRootView(), filedLayout, mformimageview, postion, attachments);
                            } else {
                                LogUtil.e(TAG, "mContext必须为Activity");
                            }
                        }
                    }

                    @Override
                    public void onClickAddImage() {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.select_way_to_upload);
                        mBuilder.setItems(mFormImageComponent.isOnlyPhoto() ? mContext.getResources().getStringArray(R.array.form_drop_menu_only_take_photo) : mContext.getResources().getStringArray(R.array.form_drop_menu),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                        // Recorded before any branch so the photo returned by the
                                        // camera, gallery or doodle screen is attached to this
                                        // field.
                                        mTempTakePhotoFormImageFiledId = mFormImageComponent.getFieldId();
                                        // With the photo-only menu, every item goes to the camera.
                                        if (mFormImageComponent.isOnlyPhoto()) {
                                            if (customViewListenter != null) {
                                                customViewListenter.onCapturePhotoFromCamera();
                                            }
                                        } else {
                                            if (paramInt == 0) {
                                                if (mContext instanceof Activity) {
                                                    if (customViewListenter != null) {
                                                        customViewListenter.onDoActivityResult();
                                                    }
                                                    OpenIntentUtilty.selectPhotot(((Activity) mContext), 1001, false, mFormImageComponent.isSingle(), false, true,
                                                            4);
                                                } else {
                                                    LogUtil.e(TAG, "mContext必须为Activity");
                                                }
                                            } else if (paramInt == 1) {
                                                if (customViewListenter != null) {
                                                    customViewListenter.onCapturePhotoFromCamera();
                                                }
                                            } else {
                                                // The doodle screen returns with the same request
                                                // code 1001 as the gallery, so its result is handled
                                                // as a picked photo.
                                                Intent mIntent = new Intent(mContext, DoodleActivity.class);
                                                if (mContext instanceof Activity) {
                                                    if (customViewListenter != null) {
                                                        customViewListenter.onDoActivityResult();
                                                    }
                                                    ((Activity) mContext).startActivityForResult(mIntent, 1001);
                                                } else {
                                                    LogUtil.e(TAG, "mContext必须为Activity");
                                                }
                                            }
                                        }
                                    }
                                });
                        mBuilder.show();
                    }
                });

                mformimageview.setTag(mFormImageComponent.getFieldId());
                mformimageview.setCanEditAble(mCanEdit && !mFormImageComponent.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mformimageview, mFormImageComponent, mCanEdit);
                filedLayout.addView(mformimageview);
                if (mFormImageComponent.getRelateField() != null) {
                    relateFieldList.add(mFormImageComponent.getRelateField());
                }
            } else if (object instanceof FormCommonRelateVo) {
                final FormCommonRelateVo mFormCommonRelateVo = (FormCommonRelateVo) object;
                final FormCommonRelateNew mFormCommonRelateNew = new FormCommonRelateNew(mContext,
                        mFormCommonRelateVo);

                // The scan button is always hidden for relate fields built here.
                mFormCommonRelateNew.setShowScan(false);
                FormDataDetail mRelateDataDetail = null;
                if (isFromCopy) {
                    mRelateDataDetail = mFlowform.getDataDetailbyFeildId(mFormCommonRelateVo.getFieldId());
                    if (mRelateDataDetail != null) {
                        mFormCommonRelateNew.setDatadetailValues(mRelateDataDetail);
                    }
                }

                if (mRelateDataDetail == null || mRelateDataDetail.getDataOptions() == null || mRelateDataDetail.getDataOptions().size() == 0) {
                    if (mFormCommonRelateVo.isDefault()) {
                        FormDataDetail mDefRelateDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormCommonRelateVo.getFieldId();
                        mField.setId(id);
                        // Default content must be a non-empty ArrayList whose entries are
                        // LinkedTreeMap (Gson's map for a JSON object) or null. Each map's
                        // "content" and "optionId" values become one option, and any other element
                        // type fails the cast.
                        if (mFormCommonRelateVo.getContent() != null
                                && mFormCommonRelateVo.getContent() instanceof ArrayList
                                && ((ArrayList<Object>) mFormCommonRelateVo.getContent()).size() > 0) {
                            mDefRelateDataDetail.setField(mField);
                            List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                            ArrayList<Object> defCustomerVos = (ArrayList<Object>) mFormCommonRelateVo.getContent();
                            for (int i = 0; i < defCustomerVos.size(); i++) {
                                LinkedTreeMap mLinkedTreeMap = (LinkedTreeMap) defCustomerVos.get(i);
                                if (mLinkedTreeMap != null) {
                                    FormDataOption mFormDataOption = new FormDataOption();
                                    mFormDataOption.setContent((String) mLinkedTreeMap.get("content"));
                                    mFormDataOption.setOptionId((String) mLinkedTreeMap.get("optionId"));
                                    mDefDataOptions.add(mFormDataOption);
                                }
                            }
                            mDefRelateDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                            mFormCommonRelateNew.setDatadetailValues(mDefRelateDataDetail);
                            CalculateResultData(id, mDefRelateDataDetail);
                        }
                    }
                }

                // The tag is set only for a non-empty field id. Other relate fields find this one
                // by that tag through getRelvCustomer.
                if (!TextUtils.isEmpty(mFormCommonRelateVo.getFieldId())) {
                    mFormCommonRelateNew.setTag(mFormCommonRelateVo.getFieldId());

                }

                //判断是否为表单组件，是的话了尝试判断参与者
                if (!TextUtils.isEmpty(mFormCommonRelateVo.getComponentKey())
                        && mFormCommonRelateVo.getComponentKey().equals("FormComponent")) {
                    // Only "FormComponent" fields that are not open to all form data are checked.
                    // The answer comes back through formManageCallback, identified by its callback
                    // id and this field id.
                    if (!mFormCommonRelateVo.isAllFormData()) {
                        FormManage.getInstance(mContext).verifyFormPermission(mFormCommonRelateVo, formManageCallback.getCallbackId(), mFormCommonRelateVo.getFieldId());
                    }

                }

                mFormCommonRelateNew.setClickFormCommonRelateImpl(new FormCommonRelateNew.ClickFormCommonRelateImpl() {

                    @Override
                    public void clickAdd() {
                        mTempFormCommonRelateVo = mFormCommonRelateVo;

                        if (mContext instanceof Activity) {
                            // When this field depends on a customer field, the customer ids chosen
                            // there are joined with commas. For example, options "c1" and "c2"
                            // give "c1,c2", and no chosen customers gives "". If the tag does not
                            // resolve to a relate widget, the customer id is left as it was.
                            if (!TextUtils.isEmpty(mFormCommonRelateVo.getRelvCustomer())) {
                                View mRelateView = filedLayout.findViewWithTag(mFormCommonRelateVo.getRelvCustomer());
                                if (mRelateView instanceof FormCommonRelateNew) {
                                    FormCommonRelateNew mFormCommonRelateNew = (FormCommonRelateNew) mRelateView;
                                    ArrayList<String> arrayList = new ArrayList<String>();
                                    FormDataOption mFormDataOption;
                                    if (mFormCommonRelateNew != null && mFormCommonRelateNew.getFormDataDetail() != null && mFormCommonRelateNew.getFormDataDetail().getDataOptions() != null) {
                                        for (int j = 0; j < mFormCommonRelateNew.getFormDataDetail().getDataOptions().size(); j++) {
                                            mFormDataOption = mFormCommonRelateNew.getFormDataDetail().getDataOptions().get(j);
                                            if (mFormDataOption != null && !TextUtils.isEmpty(mFormDataOption.getOptionId())) {
                                                arrayList.add(mFormDataOption.getOptionId());
                                            }
                                        }
                                    }
                                    if (arrayList.size() > 0) {
                                        mFormCommonRelateVo.setCustomerId(TextUtils.join(",", arrayList));
                                    } else {
                                        mFormCommonRelateVo.setCustomerId("");
                                    }
                                }
                            } else {
                                mFormCommonRelateVo.setCustomerId("");
                            }
                            // mTempFormCommonRelateVo names this field when request code 83
                            // returns.
                            WidgetUtils.gotoAddRelate(((Activity) mContext), mFormCommonRelateVo,
                                    new ArrayList<String>(), true,
                                    83, customViewListenter);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }

                    @Override
                    public void clickItem(FormDataOption option) {
                        WidgetUtils.gotoRelateDetail(((Activity) mContext), mFormCommonRelateVo, option);
                    }

                    @Override
                    public void clickDelete(FormDataOption option) {
                        // Deletion works on the detail stored in mFlowform for this field. After
                        // the removal, drilling reruns with the last remaining option, or is
                        // cleared when none is left.
                        FormDataDetail mRelateDataDetail = mFlowform.getDataDetailbyFeildId(mFormCommonRelateVo.getFieldId());
                        if (mRelateDataDetail != null && mRelateDataDetail.getDataOptions() != null) {

                            if (option != null) {
                                mRelateDataDetail.getDataOptions().remove(option);

                                if (mRelateDataDetail.getDataOptions().size() > 0) {
                                    FormDataOption moOption = mRelateDataDetail.getDataOptions().get(mRelateDataDetail.getDataOptions().size() - 1);
                                    drillingCommonRelateWidget(mFormCommonRelateVo, moOption.getOptionId());
                                } else {
                                    clearDrillingData(mFormCommonRelateVo.getFieldId());
                                }
                                // For "DataSource" fields the visibility rules run again. The
                                // vacation check reads mTempFormCommonRelateVo, which is set by
                                // the last add or watch-more click. mNotCalculateListId is cleared
                                // before refreshOperatorValueNew(true).
                                if (mFormCommonRelateVo != null && "DataSource".equals(mFormCommonRelateVo.getComponentKey())) {
                                    controlShowOrHide();
                                    if (!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule()) && mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {
                                        if (mNotCalculateListId != null) {
                                            mNotCalculateListId.clear();
                                        }
                                        refreshOperatorValueNew(true);
                                    }
                                }
                                if (mListener != null) {
                                    mListener.onRelevanceResultData(mFormCommonRelateVo.getFieldId(), mRelateDataDetail);
                                }
                            }
                        }
                    }

                    @Override
                    public void clickWatchMore() {
                        mTempFormCommonRelateVo = mFormCommonRelateVo;
                        // Kept so the list returned for request code 84 maps back to this field.
                        FormDataDetail MDetail = mFlowform.getDataDetailbyFeildId(mFormCommonRelateVo.getFieldId());
                        List<FormDataOption> FormDataOptions = MDetail.getDataOptions();
                        List<Relevance> relevances = new ArrayList<Relevance>();
                        if (FormDataOptions != null && FormDataOptions.size() > 0) {
                            for (int i = 0; i < FormDataOptions.size(); i++) {
                                FormDataOption vo = FormDataOptions.get(i);
                                Relevance mMRelevance = new Relevance();
                                mMRelevance.setTargetId(vo.getOptionId());
                                mMRelevance.setTargetName(vo.getContent());
                                relevances.add(mMRelevance);
                            }
                        }
                        WidgetUtils.gotoCommonRelateList(mFormCommonRelateVo, ((Activity) mContext), mCanEdit, null,
                                relevances, 84);
                    }
                });

                mFormCommonRelateNew.setPermission(mCanEdit && !mFormCommonRelateVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormCommonRelateNew, mFormCommonRelateVo, mCanEdit);
                filedLayout.addView(mFormCommonRelateNew);
                if (mFormCommonRelateVo.isDefault() && mRelateDataDetail != null
                        && mRelateDataDetail.getDataOptions() != null && mRelateDataDetail.getDataOptions().size() > 0) {
                    if (!isFromCopy) {

                        mDrallingDataDetail = mRelateDataDetail;
                        mDrallingRleateVo = mFormCommonRelateVo;
                    }
                }
                if (mFormCommonRelateVo.getRelateField() != null) {
                    relateFieldList.add(mFormCommonRelateVo.getRelateField());
                }
            } else if (object instanceof DataTable) {
                DataTable mDataTable = (DataTable) object;
                String mTitle;
                FormDataTable mFormDataTable = new FormDataTable(mContext);
                mFormDataTable.setDataTable(mDataTable);
                // Tables with a relate definition are tracked in two parallel lists, with the
                // definition and its view at the same index.
                if (mDataTable != null && mDataTable.getRelateDataTable() != null) {
                    mRelateDataTableFields.add(mDataTable.getRelateDataTable());
                    mRelateTableViews.add(mFormDataTable);
                }
                // The sub-form layout is parsed from the table's JSON layout string, using the
                // same read permissions as the main form.
                GetFormLayout mGetFormLayout = new GetFormLayout(1);
                mGetFormLayout.setFieldReadList(mFieldReadsMapList);
                try {
                    ArrayList<Object> FormLayouts = mGetFormLayout.getFormLayout(new JSONArray(mDataTable.getLayoutDetailStr()));
                    if (FormLayouts != null && FormLayouts.size() > 0) {
                        // Sub-form fields are added to mTempObjects so tab and fold switching also
                        // reaches them. Each is indexed in mObjectMap by field id with its title
                        // forced visible.
                        mTempObjects.addAll(FormLayouts);
                        FormBaseEntity entity = null;
                        FormText mFormText = null;
                        for (int i = 0; i < FormLayouts.size(); i++) {
                            Object itemObject = FormLayouts.get(i);
                            if (itemObject instanceof FormBaseEntity) {
                                entity = (FormBaseEntity) itemObject;
                                if (entity != null) {
                                    entity.setHideTitle(false);
                                    mObjectMap.put(entity.getFieldId(), entity);
                                }
                            }

                            if (itemObject instanceof FormText) {
                                mFormText = (FormText) itemObject;
                                // For TextArea fields, any saved detail that has content but no
                                // FormDataText gets one built from that content.
                                if (mFormText != null && !TextUtils.isEmpty(mFormText.getComponentKey()) && mFormText.getComponentKey().equals("TextArea") && formDataDetails.size() > 0) {
                                    for (int j = 0; j < formDataDetails.size(); j++) {
                                        FormDataDetail mDataDetail = formDataDetails.get(j);
                                        if (mDataDetail != null && mDataDetail.getField() != null && !TextUtils.isEmpty(mDataDetail.getField().getId()) && !TextUtils.isEmpty(mDataDetail.getContent()) && mFormText.getFieldId().equals(mDataDetail.getField().getId())) {

                                            if (mDataDetail.getDataText() == null) {
                                                FormDataText mFormDataText = new FormDataText();
                                                mFormDataText.setContent(mDataDetail.getContent());
                                                mDataDetail.setDataText(mFormDataText);
                                            }
                                        }

                                    }
                                }


                            }
                        }

                    }
                    // If the layout string is not valid JSON, the table gets no field views but is
                    // still labelled, wired and added.
                    mFormDataTable.setFormViews(mDataTable.getSubFormId(), FormLayouts);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mFormDataTable.setFieldWriteMapList(mFieldWritesMapList);
                mFormDataTable.setFormViewsData(mFlowform.getFormDataDetails());
                if (mFlowform.getFrom() != null && !TextUtils.isEmpty(mFlowform.getFrom().getName())) {
                    mTitle = mFlowform.getFrom().getName() + mContext.getResources().getString(R.string.sub_form) + tableSequence;
                } else {
                    mTitle = mContext.getResources().getString(R.string.title_sub_form);
                }
                // A table's own non-empty title always wins over the numbered default.
                if (!TextUtils.isEmpty(mDataTable.getTitle())) {
                    mTitle = mDataTable.getTitle();
                }
                final String subformtitle = mTitle;
                mFormDataTable.setLabel(mTitle);
                mFormDataTable.setDesc(mDataTable.getDescribe());
                mFormDataTable.setTag(mDataTable.getSubFormId());
                tableSequence++;
                mFormDataTable.setOnFormDataTableAddClickListener(new FormDataTable.IFormDataTableAddClickListener() {

                    @Override
                    public void onFormDataTableAddClick(View view, String subFormId, List<Object> layoutViews,
                                                        List<FormDataDetail> formDataDetails, FormDataTable formDataTable) {
                        tmpFormDataTable = formDataTable;
                        Intent mIntent = new Intent(mContext, FormDataTableDetailActivity.class);
                        // The add screen always opens editable, whereas a row click passes
                        // mCanEdit. Both use request code 92, and tmpFormDataTable records which
                        // table the result belongs to.
                        mIntent.putExtra("EXTRA_EIDTABLE", true);
                        // The layout string and the detail list are handed to the row editor
                        // through static Constants fields, not through the intent. Each launch
                        // overwrites them.
                        Constants.mTempLayoutString = mDataTable.getLayoutDetailStr();
                        mIntent.putExtra("EXTRA_FIELD_WRITES", (Serializable) mFieldWritesMapList);
                        mIntent.putExtra("EXTRA_FIELD_READS", (Serializable) mFieldReadsMapList);
                        mIntent.putExtra("EXTRA_TITLE", subformtitle);
                        mIntent.putExtra("EXTRA_ISCREATE", true);
                        mIntent.putExtra("EXTRA_SUBFORMID", subFormId);
                        mIntent.putExtra("EXTRA_FORMID", mFlowform.getFrom().getId());
                        ArrayList<FormDataDetail> mSubDataDetail = new ArrayList<FormDataDetail>();
                        // The row editor receives this table's own details followed by every
                        // main-form detail whose data index is 0.
                        mSubDataDetail.addAll(formDataDetails);

                        for (int j = 0; j < CustomView.this.formDataDetails.size(); j++) {
                            if (CustomView.this.formDataDetails.get(j) != null) {
                                if (CustomView.this.formDataDetails.get(j).getDataIndex() == 0) {
                                    mSubDataDetail.add(CustomView.this.formDataDetails.get(j));
                                }
                            }
                        }

                        Constants.mFormDataDetailList = mSubDataDetail;
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(mIntent, 92);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }

                    @Override
                    public void onFormDataTablScanClick(View Tablview, String subFormId,
                                                        List<Object> layoutViews, List<FormDataDetail> formDataDetails, FormDataTable formDataTable) {
                    }

                    @Override
                    public void onFormDataTableAddInVoiceClick(View view, String subFormId,
                                                               List<Object> layoutViews, List<FormDataDetail> formDataDetails, FormDataTable formDataTable) {
                    }
                });
                mFormDataTable.setOnTableRowClickListener(new FormDataTable.ITableRowClickListener() {

                    @Override
                    public void onTableRowClick(List<Object> layoutViews, List<FormDataDetail> formDataDetails, int postion, FormDataTable formDataTable) {
                        tmpFormDataTable = formDataTable;
                        Intent mIntent = new Intent(mContext, FormDataTableDetailActivity.class);
                        mIntent.putExtra("EXTRA_EIDTABLE", mCanEdit);
                        Constants.mTempLayoutString = mDataTable.getLayoutDetailStr();
                        mIntent.putExtra("EXTRA_FIELD_WRITES", (Serializable) mFieldWritesMapList);
                        mIntent.putExtra("EXTRA_FIELD_READS", (Serializable) mFieldReadsMapList);
                        mIntent.putExtra("EXTRA_TITLE", subformtitle);
                        mIntent.putExtra("EXTRA_ISCREATE", false);
                        mIntent.putExtra("EXTRA_ROWINDEX", postion);
                        mIntent.putExtra("EXTRA_SUBFORMID", mDataTable.getSubFormId());
                        mIntent.putExtra("EXTRA_FORMID", mFlowform.getFrom().getId());
                        ArrayList<FormDataDetail> mSubDataDetail = new ArrayList<FormDataDetail>();
                        mSubDataDetail.addAll(formDataDetails);

                        for (int j = 0; j < CustomView.this.formDataDetails.size(); j++) {
                            if (CustomView.this.formDataDetails.get(j) != null) {
                                if (CustomView.this.formDataDetails.get(j).getDataIndex() == 0) {
                                    mSubDataDetail.add(CustomView.this.formDataDetails.get(j));
                                }
                            }
                        }
                        Constants.mFormDataDetailList = mSubDataDetail;
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(mIntent, 92);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });
                mFormDataTable.setCanEdit(mCanEdit);
                mormfeildList.add(mFormDataTable);
                filedLayout.addView(mFormDataTable);
                mTempFormDataList.add(mFormDataTable);
            } else if (object instanceof FormOthers) {
                FormOthers mFormOthers = (FormOthers) object;
                FormOtherNew mFormOther = new FormOtherNew(mContext, mFormOthers);
                filedLayout.addView(mFormOther);
            }
        }


        // Runs after every widget exists, using the signed-in user's id. It is skipped when the
        // user or the id is missing.
        if (mDrallingEmployeeSelectNew != null) {

            EmployeeInfo mEmployeeInfo = EmployeeManage.getInstance(mContext).getLoginUser();
            if (mEmployeeInfo != null && !TextUtils.isEmpty(mEmployeeInfo.getId())) {
                drillingEmployeeWigetData(mEmployeeInfo.getId(), mDrallingEmployeeSelectNew);
            }


        }
        if (mDrallingRleateVo != null) {
            FormDataOption mFormDataOption = mDrallingDataDetail.getDataOptions().get(mDrallingDataDetail.getDataOptions().size() - 1);
            drillingCommonRelateWidget(mDrallingRleateVo, mFormDataOption.getOptionId());
        }

        isReady = true;
        // Default tab uids are applied with an empty clicked uid, after all sub-form fields have
        // joined mTempObjects.
        if (mDefaultTabUids.size() > 0) {
            WidgetUtils.setShorOrHideTabWidget("", mTempObjects, filedLayout, mDefaultTabUids);
        }


        // Folds that started closed are collapsed now that the fields following them are in the
        // layout.
        if (mDefaultFoldHideUids.size() > 0) {
            for (int i = 0; i < mDefaultFoldHideUids.size(); i++) {
                WidgetUtils.setShorOrHideFoldWidget(mDefaultFoldHideUids.get(i), false, mTempObjects, filedLayout);
            }
        }
        // The show/hide rules run last so they take precedence over tab and fold visibility.
        controlShowOrHide();
    }
}
