package com.zalmevel.teams.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSerialNumberVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for creating a workflow request from a form and then showing it in detail mode. It also
 * applies the conditional show or hide rules to the form fields and to detail-table subforms.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
        BottomMenu.OnActionItemClickListener, View.OnClickListener, IAPiPermissionListener,
        IFormViewsDataResultListener {

    private FormInfo mFormInfo;

    private BottomMenu bottomMenu;

    /**
     * Set to false by changeToDetailMode; that method never sets it back to true.
     */
    private boolean isNewTaskMode;
    private ArrayList<Object> mObjects = new ArrayList<Object>();
    /**
     * 提交工作流时的明细表数据
     */
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

    /**
     * 明细表中数据
     */
    private ArrayList<FormDataDetail> mDataTableDataDetails = new ArrayList<FormDataDetail>();

    private LinearLayout filedLayout;
    private EmployeeManage employeeManage;
    private FormManage formManage;
    private CommonFieldView attachmentFieldView;
    Menu mActionbarMenu;
    private List<Map<String, Boolean>> mFieldReadsMapList;
    private FlowRequest mFlowRequest;
    private LoginManage mLoginManage;
    /**
     * When non-empty, fields on any tab not listed here are hidden on every pass of
     * controlShowOrHide.
     */
    private ArrayList<String> mCurrentTabUids = new ArrayList<String>();
    /**
     * Filled with detail-table fields keyed by fieldId; this class never clears it.
     */
    private Map<String, Object> mObjectMap = new HashMap<String, Object>();

    /**
     * 刷新待办列表
     */
    private void updateWorkflowList() {
        Intent it = new Intent();
        it.setAction("refresh_workflow_list");
        sendBroadcast(it);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so callbacks only arrive
        // while the screen is in the foreground.
        formManage.unRegFlowManageListener(formManageCallback);
        if (mLoginManage != null) {
            mLoginManage.unRegLoginManageListener(loginCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        formManage.regFlowManageListener(formManageCallback);
        mLoginManage.regLoginManageListener(loginCallback);
    }

    private void registerStorageListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.attachmentbroadcast");
        // Each registration must be matched by exactly one unregisterStorageListener call. Android
        // throws IllegalArgumentException when a receiver that is not registered is unregistered.
        registerReceiver(UploadReceiver, filter);
    }

    private void unregisterStorageListener() {
        unregisterReceiver(UploadReceiver);
    }

    /**
     * Requires the options menu to exist already, because mActionbarMenu is dereferenced at the
     * end. Calling this before the menu is created throws NullPointerException.
     */
    public void changeToDetailMode() {
        isNewTaskMode = false;
        setCustomTitle(R.string.workflow);
        addFeedbackFragment();
        attachmentFieldView.setVisibility(View.VISIBLE);
        initBottomMenu();
        bottomMenu.setVisibility(View.VISIBLE);

        mActionbarMenu.findItem(R.id.menu_right).setIcon(ThemeUtils.getBackHomeIcon());
    }

    /**
     * 点击创建或者新增工作流时，要为文本域中添加默认值
     * 
     */
    public void setMapDefaultValue() {
        // Fills default values for fields whose expression is one of three tokens. Fields with a
        // null html type, an empty expression or any other expression keep their current map
        // value.
        final Gson gson = new Gson();
        // The logged-in user must load; the department branch dereferences it without a check.
        EmployeeInfo employeeInfo = employeeManage
                .loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
        List<FieldInfo> lists = mFormInfo.getFieldInfos();
        for (FieldInfo fieldInfo : lists) {
            if (fieldInfo.getHtmlType() != null && !TextUtils.isEmpty(fieldInfo.getExpression())) {
                // The user and the department are stored as Gson JSON strings. A JSONException
                // from put is only logged, and the field is left without a default.
                if (fieldInfo.getExpression().equals("#currentUser#")) {
                    try {
                        mFlowRequest.getMap().put(fieldInfo.getFieldName(),
                                gson.toJson(employeeInfo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (fieldInfo.getExpression().equals("#currentDepartment#")) {
                    Department department = employeeInfo.getDepartment();
                    // A user without a department leaves the field unset rather than storing null.
                    if (department != null) {
                        try {
                            mFlowRequest.getMap().put(fieldInfo.getFieldName(),
                                    gson.toJson(department));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (fieldInfo.getExpression().equals("#currentDate#")) {
                    try {
                        // The current date is stored as epoch milliseconds written as a decimal
                        // string, not as formatted text.
                        mFlowRequest.getMap().put(fieldInfo.getFieldName(),
                                String.valueOf(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 矫正隐藏或显示问题
     */
    private void controlShowOrHide() {
        // An empty tab uid turns off the single-tab filter in the overload below.
        controlShowOrHide("");
    }

    /**
     * 矫正隐藏或显示问题
     */
    private void controlShowOrHide(String SHOW_TAB_UID) {
        // The read-only and required check runs only on editable forms, and before the visibility
        // pass below.
        if (caneidt()) {
            WidgetUtils
                    .readOnlyOrRequireCheck(mObjects, filedLayout, mContext, formDataDetails);
        }
        // This static map is replaced with an empty one on every pass, so entries from an earlier
        // pass never carry over. Anything holding the old map keeps stale data.
        Constants.mControlViewMap = new HashMap<>();
        // Type dispatch uses instanceof in a fixed order. A type that extends one checked earlier
        // would never reach its own branch, and types not listed get no condition handling.
        for (int i = 0; i < mObjects.size(); i++) {
            Object obj = mObjects.get(i);
            if (obj instanceof FormText) {
                FormText formText = (FormText) obj;
                dealWithWidgetHideOrShow(formText.getCondition(), formText.getFieldId());
            } else if (obj instanceof FormParagraph) {
                FormParagraph formParagraph = (FormParagraph) obj;
                dealWithWidgetHideOrShow(formParagraph.getCondition(), formParagraph.getFieldId());
            } else if (obj instanceof DividingLine) {
                DividingLine dividingLine = (DividingLine) obj;
                dealWithWidgetHideOrShow(dividingLine.getCondition(), dividingLine.getFieldId());
            } else if (obj instanceof FormIdCard) {
                FormIdCard formIdCard = (FormIdCard) obj;
                dealWithWidgetHideOrShow(formIdCard.getCondition(), formIdCard.getFieldId());
            } else if (obj instanceof FormProgressBar) {
                FormProgressBar formProgressBar = (FormProgressBar) obj;
                dealWithWidgetHideOrShow(formProgressBar.getCondition(),
                        formProgressBar.getFieldId());
            } else if (obj instanceof FormInvoiceVo) {
                FormInvoiceVo formInvoiceVo = (FormInvoiceVo) obj;
                dealWithWidgetHideOrShow(formInvoiceVo.getCondition(), formInvoiceVo.getFieldId());
            } else if (obj instanceof FormMapVo) {
                FormMapVo formMapVo = (FormMapVo) obj;
                dealWithWidgetHideOrShow(formMapVo.getCondition(), formMapVo.getFieldId());
            } else if (obj instanceof FormSerialNumberVo) {
                FormSerialNumberVo formSerialNumberVo = (FormSerialNumberVo) obj;
                dealWithWidgetHideOrShow(formSerialNumberVo.getCondition(),
                        formSerialNumberVo.getFieldId());
            } else if (obj instanceof FormMutilSelectVo) {
                FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) obj;
                dealWithWidgetHideOrShow(formMutilSelectVo.getCondition(),
                        formMutilSelectVo.getFieldId());
            } else if (obj instanceof FormSignatureVo) {
                FormSignatureVo formSignatureVo = (FormSignatureVo) obj;
                dealWithWidgetHideOrShow(formSignatureVo.getCondition(),
                        formSignatureVo.getFieldId());
            } else if (obj instanceof FormCommonRelateVo) {
                FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) obj;
                dealWithWidgetHideOrShow(formCommonRelateVo.getCondition(),
                        formCommonRelateVo.getFieldId());
            } else if (obj instanceof FormSingleImageVo) {
                FormSingleImageVo formSingleImageVo = (FormSingleImageVo) obj;
                dealWithWidgetHideOrShow(formSingleImageVo.getCondition(),
                        formSingleImageVo.getFieldId());
            } else if (obj instanceof FormMultiImageVo) {
                FormMultiImageVo formMultiImageVo = (FormMultiImageVo) obj;
                dealWithWidgetHideOrShow(formMultiImageVo.getCondition(),
                        formMultiImageVo.getFieldId());
            } else if (obj instanceof RatingBarVo) {
                RatingBarVo ratingBarVo = (RatingBarVo) obj;
                dealWithWidgetHideOrShow(ratingBarVo.getCondition(), ratingBarVo.getFieldId());
            } else if (obj instanceof FormOperatorVo) {
                FormOperatorVo formOperatorVo = (FormOperatorVo) obj;
                dealWithWidgetHideOrShow(formOperatorVo.getCondition(), formOperatorVo.getFieldId());
            } else if (obj instanceof FormRadio) {
                FormRadio formRadio = (FormRadio) obj;
                dealWithWidgetHideOrShow(formRadio.getCondition(), formRadio.getFieldId());
            } else if (obj instanceof Form_select) {
                Form_select formSelect = (Form_select) obj;
                dealWithWidgetHideOrShow(formSelect.getCondition(), formSelect.getFieldId());
            } else if (obj instanceof FormCash) {
                FormCash formCash = (FormCash) obj;
                dealWithWidgetHideOrShow(formCash.getCondition(), formCash.getFieldId());
            } else if (obj instanceof DateInterval) {
                DateInterval dateInterval = (DateInterval) obj;
                dealWithWidgetHideOrShow(dateInterval.getCondition(), dateInterval.getFieldId());
            } else if (obj instanceof DateComponent) {
                DateComponent dateComponent = (DateComponent) obj;
                dealWithWidgetHideOrShow(dateComponent.getCondition(), dateComponent.getFieldId());
            } else if (obj instanceof FormDepartment) {
                FormDepartment formDepartment = (FormDepartment) obj;
                dealWithWidgetHideOrShow(formDepartment.getCondition(), formDepartment.getFieldId());
            } else if (obj instanceof FormEmployee) {
                FormEmployee formEmployee = (FormEmployee) obj;
                dealWithWidgetHideOrShow(formEmployee.getCondition(), formEmployee.getFieldId());
            } else if (obj instanceof FormNumber) {
                FormNumber formNumber = (FormNumber) obj;
                dealWithWidgetHideOrShow(formNumber.getCondition(), formNumber.getFieldId());
            } else if (obj instanceof FormEmail) {
                FormEmail formEmail = (FormEmail) obj;
                dealWithWidgetHideOrShow(formEmail.getCondition(), formEmail.getFieldId());
            } else if (obj instanceof FormMobile) {
                FormMobile formMobile = (FormMobile) obj;
                dealWithWidgetHideOrShow(formMobile.getCondition(), formMobile.getFieldId());
            } else if (obj instanceof FormTelphone) {
                FormTelphone formTelphone = (FormTelphone) obj;
                dealWithWidgetHideOrShow(formTelphone.getCondition(), formTelphone.getFieldId());
            } else if (obj instanceof FormFileComponent) {
                FormFileComponent formFileComponent = (FormFileComponent) obj;
                dealWithWidgetHideOrShow(formFileComponent.getCondition(),
                        formFileComponent.getFieldId());
            } else if (obj instanceof FormImageComponent) {
                FormImageComponent formImageComponent = (FormImageComponent) obj;
                dealWithWidgetHideOrShow(formImageComponent.getCondition(),
                        formImageComponent.getFieldId());
            } else if (obj instanceof DataTable) {
                // 整个明细表字段内容
                final DataTable dataTable = (DataTable) obj;
                // 处理明细表控件的显示或隐藏
                mDataTableDataDetails.clear();
                // The same full copy of formDataDetails is rebuilt for every DataTable, so each
                // subform receives all detail rows, not only its own.
                if (formDataDetails != null && formDataDetails.size() > 0) {
                    mDataTableDataDetails.addAll(formDataDetails);
                }

                try {
                    // Each DataTable gets its own parser, fed the same field read list as the main
                    // form.
                    GetFormLayout mGetFormLayout = new GetFormLayout(1);
                    mGetFormLayout.setFieldReadList(mFieldReadsMapList);
                    // 解析json
                    JSONArray jsonArray = new JSONArray(dataTable.getLayoutDetailStr());
                    final ArrayList<Object> tableObjectsList = mGetFormLayout
                            .getFormLayout(jsonArray);

                    if (tableObjectsList != null && tableObjectsList.size() > 0) {
                        for (int j = 0; j < tableObjectsList.size(); j++) {
                            Object mObj = tableObjectsList.get(j);
                            if ((mObj instanceof FormBaseEntity)) {
                                final FormBaseEntity mFormBaseEntity = (FormBaseEntity) mObj;
                                if (mFormBaseEntity != null
                                        && !TextUtils.isEmpty(mFormBaseEntity.getFieldId())) {
                                    // Detail-table fields are keyed by fieldId and nothing shown
                                    // removes them. A later table with the same fieldId overwrites
                                    // the earlier entry, and entries persist across passes.
                                    mObjectMap.put(mFormBaseEntity.getFieldId(), mObj);
                                }
                            }
                        }
                    }

                    if (tableObjectsList != null && tableObjectsList.size() > 0) {
                        try {
                            // Every DataTable saves its objects under the same fixed key, so
                            // tables share one slot in CustomDataHolder. A failure here is only
                            // logged and does not stop the visibility pass.
                            CustomDataHolder.getInstance().saveData(
                                    "CONTROL_SHOW_DATATABLE_OBJECTS", tableObjectsList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 处理里面隐藏或显示问题
                    for (Iterator<Object> iterator = tableObjectsList.iterator(); iterator
                            .hasNext();) {
                        final Object mObject = iterator.next();
                        if (mObject instanceof FormBaseEntity) {
                            FormBaseEntity mFormBaseEntity = (FormBaseEntity) mObject;
                            if (mFormBaseEntity != null) {
                                // Every detail-table entity gets its title shown again before its
                                // condition is evaluated, so the title state never depends on an
                                // earlier pass.
                                mFormBaseEntity.setHideTitle(false);
                            }
                        }

                        // The detail-table branch handles fewer types than the top-level loop;
                        // paragraphs and dividing lines inside a table get no condition handling.
                        if (mObject instanceof FormText) {
                            FormText formText = (FormText) mObject;
                            dealWithWidgetHideOrShow(formText.getCondition(),
                                    formText.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormProgressBar) {
                            FormProgressBar formProgressBar = (FormProgressBar) mObject;
                            dealWithWidgetHideOrShow(formProgressBar.getCondition(),
                                    formProgressBar.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormIdCard) {
                            FormIdCard formIdCard = (FormIdCard) mObject;
                            dealWithWidgetHideOrShow(formIdCard.getCondition(),
                                    formIdCard.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormInvoiceVo) {
                            FormInvoiceVo formInvoiceVo = (FormInvoiceVo) mObject;
                            dealWithWidgetHideOrShow(formInvoiceVo.getCondition(),
                                    formInvoiceVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormMapVo) {
                            FormMapVo formMapVo = (FormMapVo) mObject;
                            dealWithWidgetHideOrShow(formMapVo.getCondition(),
                                    formMapVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormSerialNumberVo) {
                            FormSerialNumberVo formSerialNumberVo = (FormSerialNumberVo) mObject;
                            dealWithWidgetHideOrShow(formSerialNumberVo.getCondition(),
                                    formSerialNumberVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormMutilSelectVo) {
                            FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) mObject;
                            dealWithWidgetHideOrShow(formMutilSelectVo.getCondition(),
                                    formMutilSelectVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormSignatureVo) {
                            FormSignatureVo formSignatureVo = (FormSignatureVo) mObject;
                            dealWithWidgetHideOrShow(formSignatureVo.getCondition(),
                                    formSignatureVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormCommonRelateVo) {
                            FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) mObject;
                            dealWithWidgetHideOrShow(formCommonRelateVo.getCondition(),
                                    formCommonRelateVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormSingleImageVo) {
                            FormSingleImageVo formSingleImageVo = (FormSingleImageVo) mObject;
                            dealWithWidgetHideOrShow(formSingleImageVo.getCondition(),
                                    formSingleImageVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormMultiImageVo) {
                            FormMultiImageVo formMultiImageVo = (FormMultiImageVo) mObject;
                            dealWithWidgetHideOrShow(formMultiImageVo.getCondition(),
                                    formMultiImageVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof RatingBarVo) {
                            RatingBarVo ratingBarVo = (RatingBarVo) mObject;
                            dealWithWidgetHideOrShow(ratingBarVo.getCondition(),
                                    ratingBarVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormOperatorVo) {
                            FormOperatorVo formOperatorVo = (FormOperatorVo) mObject;
                            dealWithWidgetHideOrShow(formOperatorVo.getCondition(),
                                    formOperatorVo.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormRadio) {
                            FormRadio formRadio = (FormRadio) mObject;
                            dealWithWidgetHideOrShow(formRadio.getCondition(),
                                    formRadio.getFieldId(), iterator, 2);
                        } else if (mObject instanceof Form_select) {
                            Form_select formSelect = (Form_select) mObject;
                            dealWithWidgetHideOrShow(formSelect.getCondition(),
                                    formSelect.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormCash) {
                            FormCash formCash = (FormCash) mObject;
                            dealWithWidgetHideOrShow(formCash.getCondition(),
                                    formCash.getFieldId(), iterator, 2);
                        } else if (mObject instanceof DateInterval) {
                            DateInterval dateInterval = (DateInterval) mObject;
                            dealWithWidgetHideOrShow(dateInterval.getCondition(),
                                    dateInterval.getFieldId(), iterator, 2);
                        } else if (mObject instanceof DateComponent) {
                            DateComponent dateComponent = (DateComponent) mObject;
                            dealWithWidgetHideOrShow(dateComponent.getCondition(),
                                    dateComponent.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormDepartment) {
                            FormDepartment formDepartment = (FormDepartment) mObject;
                            dealWithWidgetHideOrShow(formDepartment.getCondition(),
                                    formDepartment.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormEmployee) {
                            FormEmployee formEmployee = (FormEmployee) mObject;
                            dealWithWidgetHideOrShow(formEmployee.getCondition(),
                                    formEmployee.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormNumber) {
                            FormNumber formNumber = (FormNumber) mObject;
                            dealWithWidgetHideOrShow(formNumber.getCondition(),
                                    formNumber.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormEmail) {
                            FormEmail formEmail = (FormEmail) mObject;
                            dealWithWidgetHideOrShow(formEmail.getCondition(),
                                    formEmail.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormMobile) {
                            FormMobile formMobile = (FormMobile) mObject;
                            dealWithWidgetHideOrShow(formMobile.getCondition(),
                                    formMobile.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormTelphone) {
                            FormTelphone formTelphone = (FormTelphone) mObject;
                            dealWithWidgetHideOrShow(formTelphone.getCondition(),
                                    formTelphone.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormFileComponent) {
                            FormFileComponent formFileComponent = (FormFileComponent) mObject;
                            dealWithWidgetHideOrShow(formFileComponent.getCondition(),
                                    formFileComponent.getFieldId(), iterator, 2);
                        } else if (mObject instanceof FormImageComponent) {
                            FormImageComponent formImageComponent = (FormImageComponent) mObject;
                            dealWithWidgetHideOrShow(formImageComponent.getCondition(),
                                    formImageComponent.getFieldId(), iterator, 2);
                        }
                    }

                    // The subform view is found by its subFormId tag. If there is no such view,
                    // the parsed table objects are used only for the maps above.
                    if (!TextUtils.isEmpty(dataTable.getSubFormId())) {
                        FormDataTable mSpread_subform_field = (FormDataTable) filedLayout
                                .findViewWithTag(dataTable.getSubFormId());
                        if (mSpread_subform_field != null) {
                            // A table with no fields clears its header instead of building empty
                            // columns.
                            if (tableObjectsList == null || tableObjectsList.size() == 0) {
                                // 说明表里面没控件
                                mSpread_subform_field.clearHeaderVivew();
                            } else {
                                // The views are set first, then the rows, the edit flag and the
                                // invoice options.
                                mSpread_subform_field.setFormViews(dataTable.getSubFormId(),
                                        tableObjectsList);
                                mSpread_subform_field.setFormViewsData(mDataTableDataDetails);
                                mSpread_subform_field.setCanEdit(caneidt());
                                // 是否需要添加发票
                                mSpread_subform_field.setIsShowAddInvoice(isInvoiceShow(tableObjectsList));
                                // 是否需要添加扫描发票
                                mSpread_subform_field.setIsShowScan(isDataTableScanShow(tableObjectsList));
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed layout string skips the field-id map, the saved object list, the
                    // condition pass and the subform setup for this table only; the outer loop
                    // continues.
                    e.printStackTrace();
                }

                // This is set whenever a DataTable is met, even when its layout JSON failed to
                // parse and the subform setup was skipped.
                Constants.mTempLinearlayout = filedLayout;
            }

            // Tab filtering runs after the type-specific pass and only ever sets views to GONE. A
            // view that one pass hides is not made visible again here, so showing a field again
            // depends on code outside this method.
            if (obj instanceof FormBaseEntity) {
                final FormBaseEntity mFormBaseEntity = (FormBaseEntity) obj;
                if (mFormBaseEntity != null && !TextUtils.isEmpty(mFormBaseEntity.getFieldId())) {
                    final View mView = filedLayout.findViewWithTag(mFormBaseEntity.getFieldId());

                    // Fields are looked up by fieldId used as a view tag. Entities with no
                    // matching view or no tab uid are never hidden by the tab rules.
                    if (mView != null && !TextUtils.isEmpty(mFormBaseEntity.getTabUid())) {
                        // An empty SHOW_TAB_UID means no single-tab filter. Otherwise every field
                        // whose tab uid differs is hidden: with SHOW_TAB_UID "a", a field on tab
                        // "b" becomes GONE.
                        if (!TextUtils.isEmpty(SHOW_TAB_UID)) {
                            if (!SHOW_TAB_UID.equals(mFormBaseEntity.getTabUid()) && mView != null) {
                                mView.setVisibility(View.GONE);
                            }
                        }
                        // A second, independent filter. When mCurrentTabUids is non-empty, fields
                        // whose tab is not in that list are hidden even if they passed the
                        // SHOW_TAB_UID check.
                        if (mCurrentTabUids.size() > 0) {
                            if (!mCurrentTabUids.contains(mFormBaseEntity.getTabUid())
                                    && mView != null) {
                                mView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

}
