package com.zalmevel.teams.custom.form;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomView extends LinearLayout {
    private String TAG = CustomView.class.getSimpleName();
    private Context mContext;
    private Resources mResources;

    private LinearLayout filedLayout;

    private EmployeeInfo mEmployeeInfo;
    private WorkflowManage mWorkflowManage;
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

    /**
     * Only onDefaultValueReturn reads this flag, and it does so instead of isReady. Default values
     * reach the listener only when it is true.
     */
    private boolean isUserDefaultValue = false;
    private boolean isSelectSignature = false;
    private String mNotCalculateFieldId;
    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
    /**
     * Every field callback checks isReady before calling onSaveFormata. While it is false, values
     * still go through CalculateResultData but the listener is not told.
     */
    private boolean isReady = true;

    /**
     * 设置模块默认权限集合
     * 
     * @param permissionList
     */
    public void setCustomPermissionList(ArrayList<CrmSettingPermissionVo> permissionList) {
        // Each valid entry becomes a one-key map in both lists at the same index, so the read and
        // write lists stay parallel. Entries that are null or have an empty field id are skipped
        // in both. A null or empty list replaces mCustomPermissionList but leaves the earlier maps
        // as they were. Example: f1 (view true, edit false) gives reads [{f1=true}] and writes
        // [{f1=false}].
        mCustomPermissionList = permissionList;
        // 初始化默认权限数组
        if (mCustomPermissionList != null && mCustomPermissionList.size() > 0) {
            mFieldReadsMapList = new ArrayList<Map<String, Boolean>>();
            mFieldWritesMapList = new ArrayList<Map<String, Boolean>>();
            for (int i = 0; i < mCustomPermissionList.size(); i++) {
                CrmSettingPermissionVo vo = mCustomPermissionList.get(i);
                if (vo != null && !TextUtils.isEmpty(vo.getFieldId())) {
                    Map<String, Boolean> fieldReadsMap = new HashMap<String, Boolean>();
                    Map<String, Boolean> fieldWritesMap = new HashMap<String, Boolean>();
                    fieldReadsMap.put(vo.getFieldId(), vo.isViewFlag());
                    fieldWritesMap.put(vo.getFieldId(), vo.isEditFlag());
                    mFieldReadsMapList.add(fieldReadsMap);
                    mFieldWritesMapList.add(fieldWritesMap);
                }
            }
        }
    }

    /**
     * 字段结果值返回监听
     */
    IFormViewsDataResultListener mListener = new IFormViewsDataResultListener() {

        @Override
        public void onFormTextResultData(TextView view, String fieldId, String content, boolean isNeedCheck,
                int checkCategory) {

        }

        @Override
        public void onFormTextResultData(EditText view, String fieldId, String content, boolean isNeedCheck,
                int checkCategory) {

        }

        @Override
        public void onFormTextResultData(String fieldId, FormDataDetail mFormDataDetail) {
            // CalculateResultData runs before the listener is called, so the formDataDetails
            // passed on has already seen this value.
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
            }

        }

        @Override
        public void onFormCheckUniqueTextResultData(View mView, String fieldId, FormDataDetail mFormDataDetail) {

            // Without a module the uniqueness check cannot run, and even the empty-content path is
            // skipped, so the value is neither recorded nor sent.
            if (mModule == null) {
                return;
            }
            // Empty content needs no uniqueness check. The value is recorded and sent at once, and
            // mView is hidden.
            if (mFormDataDetail == null || TextUtils.isEmpty(mFormDataDetail.getContent())) {

                CalculateResultData(fieldId, mFormDataDetail);
                if (customViewListenter != null && isReady) {
                    customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
                }
                mView.setVisibility(View.GONE);
            } else {
                // A form that already has a form data id passes that id to checkUnique; a new form
                // calls the overload without it.
                if (mFlowform != null && !TextUtils.isEmpty(mFlowform.getFormdataId())) {

                    mFormManage.checkUnique(
                            formManageCallback.getCallbackId(),
                            mView,
                            fieldId,
                            mFlowform.getFormdataId(),
                            mFormDataDetail,
                            mFormDataDetail.getContent(),
                            mModule);
                } else {
                    mFormManage.checkUnique(
                            formManageCallback.getCallbackId(),
                            mView,
                            fieldId,
                            mFormDataDetail,
                            mFormDataDetail.getContent(),
                            mModule);
                }
            }

        }

        @Override
        public void onFormRadioResultData(String fieldId, FormDataDetail mFormDataDetail) {
            // Show/hide runs after a value is set and after it is cleared, since either can change
            // which fields are visible. Exceptions are only printed so the callback still returns.
            try {
                if (mFormDataDetail != null) {
                    CalculateResultData(fieldId, mFormDataDetail);
                    refreshOperatorValueNew(true, fieldId);
                    if (customViewListenter != null && isReady) {
                        customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
                    }
                } else {
                    // A null detail means the selection was cleared, so the field is removed from
                    // the shared map and the local list instead of being recorded.
                    if (!TextUtils.isEmpty(fieldId)) {
                        removeFormDataDetail(fieldId);
                    }
                }
                // 处理显示和隐藏控制关系
                controlShowOrHide();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFormRadioResultData(ArrayList<FormDataDetail> mListFormDataDetails) {
            // Show/hide is applied first, then every detail with a field id goes to
            // CalculateResultData. The listener gets the whole batch in one call.
            if (mListFormDataDetails != null) {
                try {
                    // 处理显示和隐藏控制关系
                    controlShowOrHide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mListFormDataDetails.size(); i++) {
                    FormDataDetail detail = mListFormDataDetails.get(i);
                    if(detail!=null
                            &&detail.getField()!=null
                            &&!TextUtils.isEmpty(detail.getField().getId())){
                        CalculateResultData(detail.getField().getId(), detail);
                    }
                }
                if (customViewListenter != null && isReady) {
                    customViewListenter.onSaveFormata(mListFormDataDetails, formDataDetails);
                }
            }
        }

        // 移除指定字段的数据
        private void removeFormDataDetail(String keyValue){
            // Constants.mMapDetail is static and shared by every form; init() also clears it, so
            // building any CustomView drops entries left by an earlier form.
            if(Constants.mMapDetail!=null
                    && !TextUtils.isEmpty(keyValue)){
                Constants.mMapDetail.remove(keyValue);
            }

            if(formDataDetails!=null
                    && formDataDetails.size()>0
                    && !TextUtils.isEmpty(keyValue)){
                for (int i = 0; i < formDataDetails.size(); i++) {
                    FormDataDetail data = formDataDetails.get(i);
                    if(data!=null
                            && data.getField()!=null
                            && !TextUtils.isEmpty(data.getField().getId())
                            && data.getField().getId().equals(keyValue)){
                        formDataDetails.remove(i);
                    }
                }
            }

        }

        @Override
        public void onFormSelectResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
            }

        }

        @Override
        public void onFormCashResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                // Cash, number and radio changes refresh operators with true; date and operate
                // changes pass false. The full list goes out as the changed set, not just this
                // field.
                refreshOperatorValueNew(true, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
            }

        }

        @Override
        public void onDateComponentResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                // The list is cleared before each date-triggered refresh so ids from an earlier
                // refresh do not carry over.
                mNotCalculateListId.clear();
                refreshOperatorValueNew(false, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
            }

        }

        @Override
        public void onFormNumberResultData(String fieldId, FormDataDetail mFormNumberDataDetail) {
            CalculateResultData(fieldId, mFormNumberDataDetail);
            if (customViewListenter != null && isReady) {
                refreshOperatorValueNew(true, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
            }

        }

        /**
         * 只要运算字段修改时,都要刷新运算
         */
        @Override
        public void onFormOperateResultData(String fieldId, FormDataDetail mFormlabelOperateDataDetail) {
            CalculateResultData(fieldId, mFormlabelOperateDataDetail);
            // The id is held only while this refresh runs. It is reset to an empty string
            // afterwards, even when no listener is set or isReady is false.
            mNotCalculateFieldId = fieldId;
            if (customViewListenter != null && isReady) {
                refreshOperatorValueNew(false, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);

            }
            mNotCalculateFieldId = "";// 重置fieldId
        }

        @Override
        public void onRatingBarViewResultData(String fieldId, FormDataDetail mRatingBarDetail) {
            CalculateResultData(fieldId, mRatingBarDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mRatingBarDetail, formDataDetails);
            }

        }

        @Override
        public void onEmployeeResultData(String fieldId, FormDataDetail employeeDataDetail) {
            CalculateResultData(fieldId, employeeDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(employeeDataDetail, formDataDetails);
            }

        }

        @Override
        public void onDepartmentResultData(String fieldId, FormDataDetail departmentDataDetail) {
            CalculateResultData(fieldId, departmentDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(departmentDataDetail, formDataDetails);
            }

        }

        @Override
        public void onImageResultData(String fieldId, FormDataDetail mImageDetail) {
            CalculateResultData(fieldId, mImageDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mImageDetail, formDataDetails);
            }
        }

        @Override
        public void onFileResultData(String fieldId, FormDataDetail mFileDataDetail) {
            CalculateResultData(fieldId, mFileDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mFileDataDetail, formDataDetails);
            }

        }

        @Override
        public void onRelevanceResultData(String fieldId, FormDataDetail mRelevanceDetail) {
            CalculateResultData(fieldId, mRelevanceDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mRelevanceDetail, formDataDetails);
            }
        }

        @Override
        public void onDataTableResultData(String fieldId, ArrayList<FormDataDetail> mSubFormDataDetail) {
            // Data-table rows are not passed to CalculateResultData. Only the listener gets them,
            // keyed by field id.
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(fieldId, mSubFormDataDetail, formDataDetails);
            }
        }

        @Override
        public void onDefaultValueReturn(String fieldId, FormDataDetail mFormsDetails) {
            // Default values are recorded whether or not isReady is set.
            if (formDataDetails != null) {
                CalculateResultData(fieldId, mFormsDetails);
            }
            if (customViewListenter != null && isUserDefaultValue) {
                customViewListenter.onSaveFormata(mFormsDetails, formDataDetails);
            }
        }

    };
    private boolean mCanEdit;
    private boolean isFromCopy;
    private ArrayList<Object> objects = new ArrayList<Object>();
    private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();
    private String mCommemtId;
    private String mRefId;
    private List<Map<String, Boolean>> mFieldReadsMapList;
    private List<Map<String, Boolean>> mFieldWritesMapList;
    private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;
    private Flowform mFlowform;
    private com.zalmevel.teams.model.Module mModule;
    private FormManage mFormManage;

    public BaseFormManageCallback getFormManageCallback() {
        return formManageCallback;
    }

    public Flowform getmFlowform() {
        return mFlowform;
    }

    /**
     * 设置表单是否禁用
     * 
     * @param isDisable
     */
    public void setDisable(boolean isDisable) {
        // Writes a static flag, so the disabled state applies to every form, not just this view.
        Constants.isDisable = isDisable;
    }

    /**
     * Inflating with attachToRoot true makes view_custom's views children of this layout, which
     * lets findViewById find ll_custom.
     */
    private void init(Context context) {
        mContext = context;
        mResources = getResources();
        LayoutInflater.from(mContext).inflate(R.layout.view_custom, this,true);

        filedLayout = (LinearLayout) findViewById(R.id.ll_custom);

        mWorkflowManage = WorkflowManage.getInstance(mContext);
        mWorkflowManage.regFlowManageListener(flowManageCallback);
        if (Constants.mMapDetail != null) {
            Constants.mMapDetail.clear();
        }

    }

    public CustomView(Context context) {
        super(context);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * This constructor sets no module and no FormManage, so uniqueness checks return early and no
     * signature is queried.
     */
    public CustomView(Context context, Flowform mFlowform, boolean isFromCopy, boolean mCanEdit, String refId) {
        super(context);
        init(context);
        this.mFlowform = mFlowform;
        this.isFromCopy = isFromCopy;
        this.mCanEdit = mCanEdit;
        this.mRefId = refId;

    }

    /**
     * Registers formManageCallback before the query so that the signature query started right away
     * is tied to this view's callback id.
     */
    public CustomView(Context context, Flowform mFlowform, boolean isFromCopy, boolean mCanEdit, String refId,
            com.zalmevel.teams.model.Module module) {
        super(context);
        init(context);
        this.mFlowform = mFlowform;
        this.isFromCopy = isFromCopy;
        this.mCanEdit = mCanEdit;
        this.mRefId = refId;
        this.mModule = module;
        mFormManage = FormManage.getInstance(mContext);
        mFormManage.regFlowManageListener(formManageCallback);

        mFormManage.queryElectronicSignature(formManageCallback.getCallbackId());
    }

    public void setCommentId(String commentId) {
        mCommemtId = commentId;
    }

    public String getCommentId() {
        return mCommemtId;
    }

    /**
     * Callbacks through which the host screen handles camera capture, activity results and every
     * field change.
     */
    public interface CustomViewListenter {
        /**
         * 调起系统拍照
         */
        void onCapturePhotoFromCamera();

        /**
         * 开始Activity回调事件
         */
        void onDoActivityResult();

        /**
         * 用户修改某个字段时,通知界面
         * 
         * @param formDataDetail
         * @param formDatas 当前表单的所有数据
         */
        void onSaveFormata(FormDataDetail formDataDetail, ArrayList<FormDataDetail> formDatas);

        /**
         * 明细表数据修改时,通知界面
         */
        void onSaveFormata(String fieldId, ArrayList<FormDataDetail> details, ArrayList<FormDataDetail> datas);

        /**
         * 多个字段数据修改时,通知界面
         */
        void onSaveFormata(ArrayList<FormDataDetail> details, ArrayList<FormDataDetail> datas);

    }

    public void setCustomViewListenter(CustomViewListenter customViewListenter) {
        this.customViewListenter = customViewListenter;
    }

    private CustomViewListenter customViewListenter;

    private FormSignatureVo mFormSignatureVo;
    private SignatureImageVo mSignatureImageVo;
    private FormSignatureNew mFormSignatureNew;

    /**
     * 选择签名方式
     */
    DialogInterface.OnClickListener selectSignatureWay = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Handwriting opens DoodleActivity with request code 1001. onDoActivityResult fires
            // first so the host expects the result, and a non-Activity context only logs an error.
            // isSelectSignature is set even in that case.
            if (which == 0) {// 手写签名
                isSelectSignature = true;
                Intent intent = new Intent(mContext, DoodleActivity.class);
                if (mContext instanceof Activity) {
                    if (customViewListenter != null) {
                        customViewListenter.onDoActivityResult();
                    }
                    ((Activity) mContext).startActivityForResult(intent, 1001);
                } else {
                    LogUtil.e(TAG, "mContext必须为Activity");
                }

            } else if (which == 1) {
                // Reuses the stored signature image as a one-option "imageFile" value whose
                // content is the file id plus ".png", e.g. "abc" gives "abc.png". Without a stored
                // image a toast is shown instead.
                if (mSignatureImageVo != null && !TextUtils.isEmpty(mSignatureImageVo.getFileId())) {
                    FormDataDetail mDetail = FormDataDetail.newInstance();
                    FormField mField = FormField.newInstance();
                    mField.setId(mFormSignatureVo.getFieldId());

                    ArrayList<FormDataOption> mDataOptions = new ArrayList<FormDataOption>();

                    mDetail.setField(mField);

                    FormDataOption mDataOption = new FormDataOption();
                    mDataOption.setOptionId(mSignatureImageVo.getFileId());
                    mDataOption.setContent(mSignatureImageVo.getFileId() + ".png");
                    WidgetUtils.dealWithSignatureFormDataOption(mDataOption, mContext, mSignatureImageVo,
                            mEmployeeInfo);
                    mDataOption.setType("imageFile");

                    mDataOptions.add(mDataOption);
                    mDetail.setDataOptions(mDataOptions);

                    mFormSignatureNew.setEditValues(mDetail);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.form_signature_no_signaturevo),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other choice clears the signature field by passing null.
                if (mFormSignatureNew != null) {
                    mFormSignatureNew.setEditValues(null);
                }
            }
        }
    };

}
