/*
 * Shows one CRM customer record and lets the user edit its built-in fields, tags, sharers,
 * participants, manager, attachments, relevances and two dynamic forms, sending each change
 * through the manage singletons. onCreate reads the customer id and the two permission lists from
 * the intent, builds the field rows, registers four callback objects and requests the customer.
 * The online reply arrives in onGetSingleCustomerSuccess and the offline one in an Rx subscriber,
 * and both end in initUiData. Each callback ignores replies whose request id is not its own
 * callback id. configViews places the rows in a visible field layout or in a collapsible hidden
 * layout, and picker screens report back through onActivityResult keyed by the REQUEST_CODE
 * constants.
 */
package com.zalmevel.teams.customer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.litesuits.android.async.AsyncTask;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttachmentActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.CommonRelateProjectActivity;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.ContactRepetionActivity;
import com.zalmevel.teams.activity.ModifyRelevanceActivity;
import com.zalmevel.teams.activity.NewSelectRelevanceActivityCopy;
import com.zalmevel.teams.activity.SelectCustomerPropertyActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.ObservableScrollView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.ScrollViewListener;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.form.CustomView.CustomViewListenter;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.CustomerDao;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Customer.CustomerProperty;
import com.zalmevel.teams.model.CustomerAreaInfo;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.NoDoubleClickUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Implements OnClickListener itself, so one onClick switch on the view id serves every field row
 * inflated in initUI, plus the title and the repeat-information tip. Each row gets a fixed id in
 * initUI so that this switch can tell the rows apart.
 */
public class CustomerDetailInfoActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Request codes tell onActivityResult which screen returned. Those used as case labels in its
     * switch must stay distinct, because Java rejects duplicate case labels; a new code must also
     * avoid 1000 to 1002, which the switch uses as bare literals.
     */
    private static final int REQUEST_CODE_MANAGER = 2;

    /**
     * The address row itself opens the map screen with REQUEST_CODE_ADDRESSMAP. The branch for
     * this code handles a plain text result read from the TASK_TITLE extra and saves it through
     * updateCustomerbyProperty.
     */
    public static final int REQUEST_CODE_ADDRESS = 3;

    public static final int REQUEST_CODE_POSTCODE = 4;

    /**
     * AttachmentActivity returns the edited attachment list under this code, and onActivityResult
     * stores it on the customer and updates the count shown on the row.
     */
    private static final int REQUEST_ATTACHMENT_VIEWER = 21;
    public static final int REQUEST_CODE_PHONE = 5;

    public static final int REQUEST_CODE_INTERNET = 6;

    private static final int REQUEST_CODE_STATUS = 7;

    private static final int REQUEST_CODE_TYPE = 8;

    private static final int REQUEST_CODE_INDUSTRY = 9;

    private static final int REQUEST_CODE_AREA = 10;

    /**
     * CommonRelateProjectActivity returns under this code with the selected mainline ids, and
     * onActivityResult rewrites the local mainline links from them.
     */
    private static final int REQUEST_CODE_SET_MAINLINE = 11;

    private static final int REQUEST_CODE_TAG = 12;

    private static final int REQUEST_CODE_SHARED = 13;

    private static final int REQUEST_CODE_RELEVANCE = 14;

    /**
     * Results under this code, and under 81, 83, 84, 92, 99, 4215 and 1000 to 1002, belong to a
     * form widget and are forwarded to whichever CustomView mFlag names.
     */
    public static final int REQUEST_SELECT_FORM_DEPARTMENT = 80;

    public static final int REQUEST_SELECT_FORM_EMPLOYEE = 81;
    public static final int REQUEST_SUBFORMDETAIL = 92;

    public static final int REQUEST_CODE_GO_TO_ADD = 83;
    public static final int REQUEST_CODE_GO_TO_COMMON_LIST = 84;

    public static final int REQUEST_CODE_CLICK_FORM_FILE_WATCH_MORE = 95;

    /**
     * The gallery branch under this code and the camera branch under the next one both decode a
     * bitmap, write it as PNG to the images folder as the customer id plus ".png", and upload that
     * file as the new head image.
     */
    private static final int REQUEST_CODE_GETPH = 96;
    private static final int REQUEST_CODE_CAMERA_PHOTO = 97;

    public static final int REQUEST_CODE_GO_TO_RICH_EDIT = 132;
    public static final int REQUEST_CODE_FAX = 16;

    /**
     * Zero is a valid request code here; the title editor opened from the customer name returns
     * under it.
     */
    private static final int REQUEST_CODE_TITLE = 0;

    public static final int REQUEST_CODE_DESCRIPTION = 17;

    private static final int REQUEST_CODE_PUBLICTAG = 22;

    private static final int REQUEST_CODE_PATTER = 23;
    public static final int REQUEST_CODE_EMAIL = 24;
    private static final int REQUEST_CODE_ADDRESSMAP = 25;
    private static final int REQUEST_CODE_SELECT_RELEVANCE = 93;
    /**
     * The image picker result is tested before the general switch in onActivityResult, and that
     * method returns right after handling it.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 10086;
    public static final int REQUEST_CODE_SCAN = 99;
    public static final int REQUEST_CODE_SELECT_ADDRESS = 4215;

    /**
     * Values of mFlag that record which CustomView last started an activity, so that shared form
     * request codes reach the right view; 0 means neither.
     */
    private static final int FLAG_COMMON_FORM = 1;
    private static final int FLAG_TYPE_FORM = 2;

    /**
     * The key serves three roles: launch extra for the customer id, extra carrying the id in the
     * update broadcast, and the key under which SelectCustomerPropertyActivity results are read
     * for status, type, industry and region.
     */
    private static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";

    /**
     * Broadcast after edits. sendCustomerUpdateBroadcast attaches only the id, while
     * sendCustomerObjectBroadcast attaches the whole customer under EXTRA_CUSTOMER_OBJECT.
     */
    public static final String ACTION_CUSTOMER_UPDATE = "com.zalmevel.teams.action.CUSTOMER_UPDATE";
    /**
     * The camera and gallery branches write this field on the main thread and then read it from
     * the worker thread they start right after, so it always names the image being decoded.
     */
    private Uri customerImgUri;

    private CSwipeRefreshLayout mPullRefreshLayout;
    private LinearLayout mCommonFormLayout;
    private FrescoView customerImg;
    private TextView tv_customer_detail_creator;
    /**
     * Manager held before the last change from the manager picker. A maxThreshold failure restores
     * it, and with isAddShare set it is added as a sharer once the change succeeds.
     */
    private EmployeeInfo oldManager;
    private LinearLayout mFieldLayout;
    private LinearLayout mHideLayout;
    private CommonFieldView mManagerView;
    private CommonFieldView mParterView;
    private CommonFieldView mAddressView;
    private CommonFieldView mPostcodeView;
    private CommonFieldView mPhoneView;
    private CommonFieldView mInternetView;
    private CommonFieldView mFaxView;
    private CommonFieldView mEmailView;
    private CommonFieldView mRemarkView;
    private CommonFieldView mStatusView;
    private CommonFieldView mTypeView;
    private CommonFieldView mIndustryView;
    private CommonFieldView mAreaView;
    private CommonFieldView mAttachmentsView;
    private CommonFieldView mTagView;
    private CommonFieldView mPublicTagView;
    private CommonFieldView mShareView;
    private View mTopLine;
    private RelevantCardView mRelevantCardView;
    /**
     * configViews clears this at its start. When it is true, configViews hands the hidden layout
     * to mRelevantCardView instead of showing the other-info toggle, and invalidateHideLayout lets
     * the card fix its layout.
     */
    private boolean relevanceOnlyData;

    private final LayoutTransition transitioner = new LayoutTransition();

    private RelativeLayout mShowOtherInfoLayout;
    private TextView mShowOtherInfoBtn;
    private ImageView mShowOtherInfoImg;
    private RelativeLayout mCommonInformationFlagLinearLayout;

    private CustomerManage mCustomerManage;
    private MainlineManage mMainlineManage;
    private EmployeeManage mEmployeeManage;
    private CustomerDao customerDao;
    /**
     * Set by the form listeners before a CustomView starts an activity; onActivityResult uses it
     * to pick the form view that receives the result.
     */
    private int mFlag = 0;
    /**
     * getIntentData overwrites this default with the intent extra, which Intent returns as null
     * when the extra is absent.
     */
    private String customerId = "";

    /**
     * Rebuilt from scratch by setEmptyFormField on every layout or data reply for the common form;
     * null until the first reply.
     */
    private CustomView mCommonFormView;

    /**
     * Rebuilt by setEmptyFormField1 for the type form. A type change in onActivityResult detaches
     * it and clears the customer's type form references.
     */
    private CustomView mTypeFormView;

    /**
     * Custom field permissions handed to each new CustomView; taken from the launch list mCusList
     * when that list is non-empty.
     */
    private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;
    /**
     * System field permissions keyed by field id, filled from mSysList in
     * onGetSingleCustomerSuccess. A missing key means the field is shown unmasked and editable if
     * canEdit allows it; a key with view flag false masks the value.
     */
    private Map<String, CrmSettingPermissionVo> mSettingMap;

    private TextView tv_customer_detail_title;
    private ImageView img_title_right;

    private Customer mCustomer;

    /**
     * False while the other-info block is collapsed. toggleOtherInfoViewVisible flips it, and
     * invalidateHideLayout only re-hides the block while it is false.
     */
    private boolean otherInfoShow;

    /**
     * One-element list reused whenever the manager row is redrawn, because
     * Utility.setupPersonViews takes a list; it is cleared before each use.
     */
    private final ArrayList<EmployeeInfo> tempEmployee = new ArrayList<EmployeeInfo>();
    /**
     * Holds the request code of the last successful edit. onCustomerModifySuccess reads it to
     * decide whether to re-run the duplicate check for phone, fax, email or site, then resets it
     * to 0.
     */
    private int mModifyFlag = 0;

    /**
     * Set when a new status is picked. A permission error with code 100 while this is true rolls
     * the status back, and the flag is cleared afterwards.
     */
    private boolean isAlterStatus;

    /**
     * Whether the manager picker asked to keep the old manager as a sharer; read when the manager
     * change succeeds.
     */
    private boolean isAddShare;

    /**
     * Status in effect before the last status pick; used to roll back on a permission error.
     */
    private CustomerPropery mTempStatus;

    private ObservableScrollView scrollview;

    /**
     * Starts empty so configViews returns early until settings come from SharedPreferences or the
     * server reply in onGetCrmUISetting.
     */
    private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

    /**
     * True when there is no telphone permission entry or its view flag is set; only then is the
     * phone area lookup run.
     */
    private boolean hasPhonePermission;

    private FormManage mFormManage;

    /**
     * Receives relevance and share or participant replies from EmployeeManage. Each handler
     * returns early for replies to other callback ids, then updates the card or rows and stores
     * the data on mCustomer before calling configViews again.
     */
    BaseEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onQueryRelevanceNewSuccess(long reqeustId,
                                               List<Relevance> ralevances) {
            super.onQueryRelevanceNewSuccess(reqeustId, ralevances);
            // Other screens can share the same manager listener, so a reply for a different
            // request id is ignored.
            if (reqeustId != this.getCallbackId()) {
                return;
            }

            // The card is given the list even when it is null or empty, so removals show. Only a
            // non-empty list is stored on the customer and triggers configViews, which re-places
            // the rows.
            if (mRelevantCardView != null) {
                mRelevantCardView.setRelevances(ralevances);
            }

            if (ralevances != null && ralevances.size() > 0 && mCustomer != null) {
                mRelevantCardView.setRelevances(ralevances);
                mCustomer.setRelevances((ArrayList<Relevance>) ralevances);
                configViews();
            }
        }

        @Override
        public void onQueryShareAndPartSuccess(long requestId, ArrayList<ShareEntry> entries) {
            super.onQueryShareAndPartSuccess(requestId, entries);
            if (requestId != this.getCallbackId()) {
                return;
            }
            // An empty or null reply leaves the share and participant rows as they are. A
            // non-empty one redraws both, because one list carries both share types.
            if (null != entries && entries.size() > 0) {
                setupShareView(entries);
                setUpPartView(entries);
                if (mCustomer != null) {
                    mCustomer.setShareEntrys(entries);
                    configViews();
                }
            }
        }
    };
    /**
     * Drives the common form. Layout or data replies rebuild mCommonFormView, a create reply
     * records the new form data id through setFormData, and upload, progress and permission events
     * are passed to the view's own callback.
     */
    private final BaseFormManageCallback commonFormCallback = new BaseFormManageCallback() {

        public void getFormlayoutSuccessed(final Flowform flowform,
                                           final long requestId) {
            super.getFormlayoutSuccessed(flowform, requestId);
            if (this.getCallbackId() != requestId) {
                return;
            }
            // A data reply without a flowform leaves the current form view in place.
            if (flowform == null) {
                return;
            }

            // The data reply builds the view with the formdata flag true, while the layout-only
            // reply below passes false.
            setEmptyFormField(flowform, true);
        }

        public void getFormLayoutOnlySuccessed(Flowform flowform,
                                               long requestId) {
            super.getFormLayoutOnlySuccessed(flowform, requestId);
            if (this.getCallbackId() != requestId) {
                return;
            }
            // Layout-only reply: the form has no stored data yet, so an empty form is built.
            setEmptyFormField(flowform, false);
        }

        // A save on an existing record needs no view change here; only failures are shown.
        public void onFormDataSaveSuccess(long requestId, FormData formData) {
            super.onFormDataSaveSuccess(requestId, formData);
        }

        public void onFormDataSaveFailed(long requestId, String message) {
            super.onFormDataSaveFailed(requestId, message);
            if (requestId != this.getCallbackId()) {
                return;
            }
            LogUtil.toast(CustomerDetailInfoActivity.this, message);
        }

        public void onFormDataCreateSuccess(long requestId, FormData formData) {
            super.onFormDataCreateSuccess(requestId, formData);
            if (requestId != this.getCallbackId()) {
                return;
            }
            // First save of this customer's common form: the new form data id has to be linked to
            // the customer.
            setFormData(formData);
        }

        public void onFormDataCreateFailed(long requestId, String message) {
            super.onFormDataCreateFailed(requestId, message);
            if (requestId != this.getCallbackId()) {
                return;
            }
            LogUtil.toast(CustomerDetailInfoActivity.this, message);
        }

        public void onUploadSuccessed(Formservice formservice, long requestId) {
            super.onUploadSuccessed(formservice, requestId);
            // Upload, progress and permission events are passed on with no request-id check here;
            // the form view's callback receives every one.
            if (mCommonFormView != null) {
                mCommonFormView.getFormManageCallback().onUploadSuccessed(
                        formservice, requestId);
            }
        }

        public void onUploadFailured(Formservice formservice, long requestId) {
            super.onUploadFailured(formservice, requestId);
            if (mCommonFormView != null) {
                mCommonFormView.getFormManageCallback().onUploadFailured(
                        formservice, requestId);
            }
        }

        public void onUploadImagefailured(Formservice formservice,
                                          long requestId) {
            super.onUploadImagefailured(formservice, requestId);
            if (mCommonFormView != null) {
                mCommonFormView.getFormManageCallback()
                        .onUploadImagefailured(formservice, requestId);
            }
        }

        public void onUploadImageSuccessed(Formservice formservice,
                                           long requestId) {
            super.onUploadImageSuccessed(formservice, requestId);
            if (mCommonFormView != null) {
                mCommonFormView.getFormManageCallback()
                        .onUploadImageSuccessed(formservice, requestId);
            }
        }

        @Override
        public void onProgress(Formservice formservice, int progress,
                               int max, long uetimestamp) {
            super.onProgress(formservice, progress, max, uetimestamp);
            if (mCommonFormView != null) {
                mCommonFormView.getFormManageCallback().onProgress(formservice, progress, max, uetimestamp);
            }
        }

        @Override
        public void onGetFormPermisson(long requestId, FormCommonRelateVo formPermisson, boolean isHaveFormPermission,
                                       String permession) {
            super.onGetFormPermisson(requestId, formPermisson, isHaveFormPermission, permession);
            if (mCommonFormView != null) {
                mCommonFormView.getFormManageCallback().onGetFormPermisson(requestId, formPermisson, isHaveFormPermission, permession);
            }
        }
    };
    /**
     * Same job as commonFormCallback, for the form tied to the customer's type; it rebuilds
     * mTypeFormView and records a created form data id through setFormData1.
     */
    private final BaseFormManageCallback typeFormCallback = new BaseFormManageCallback() {

        @Override
        public void getFormlayoutSuccessed(final Flowform flowform,
                                           final long requestId) {
            super.getFormlayoutSuccessed(flowform, requestId);
            if (this.getCallbackId() != requestId) {
                return;
            }
            if (flowform == null) {
                return;
            }

            setEmptyFormField1(flowform, true);
        }

        @Override
        public void getFormLayoutOnlySuccessed(Flowform flowform,
                                               long requestId) {
            super.getFormLayoutOnlySuccessed(flowform, requestId);
            if (this.getCallbackId() != requestId) {
                return;
            }
            // After the empty type form is built, asks for the data id already stored for this
            // customer and type. The answer goes to onGetTypeFormDataIdSuccess, which loads the
            // data into a fresh view, so mCustomer and its type must be set.
            setEmptyFormField1(flowform, false);
            mCustomerManage.getCustomerTypeFormDataId(mCustomer.getId(), mCustomer.getType().getId());
        }

        public void onFormDataSaveSuccess(long requestId, FormData formData) {
            super.onFormDataSaveSuccess(requestId, formData);
        }

        public void onFormDataSaveFailed(long requestId, String message) {
            super.onFormDataSaveFailed(requestId, message);
            if (requestId != this.getCallbackId()) {
                return;
            }
            LogUtil.toast(CustomerDetailInfoActivity.this, message);
        }

        public void onFormDataCreateSuccess(long requestId, FormData formData) {
            super.onFormDataCreateSuccess(requestId, formData);
            if (requestId != this.getCallbackId()) {
                return;
            }
            // A first save of the type form created data, which must now be linked to the customer
            // and type.
            setFormData1(formData);
        }

        public void onFormDataCreateFailed(long requestId, String message) {
            super.onFormDataCreateFailed(requestId, message);
            if (requestId != this.getCallbackId()) {
                return;
            }
            LogUtil.toast(CustomerDetailInfoActivity.this, message);
        }

        public void onUploadSuccessed(Formservice formservice, long requestId) {
            super.onUploadSuccessed(formservice, requestId);
            if (mTypeFormView != null) {
                mTypeFormView.getFormManageCallback().onUploadSuccessed(
                        formservice, requestId);
            }
        }

        public void onUploadFailured(Formservice formservice, long requestId) {
            super.onUploadFailured(formservice, requestId);
            if (mTypeFormView != null) {
                mTypeFormView.getFormManageCallback().onUploadFailured(
                        formservice, requestId);
            }
        }

        public void onUploadImagefailured(Formservice formservice,
                                          long requestId) {
            super.onUploadImagefailured(formservice, requestId);
            if (mTypeFormView != null) {
                mTypeFormView.getFormManageCallback()
                        .onUploadImagefailured(formservice, requestId);
            }
        }

        public void onUploadImageSuccessed(Formservice formservice,
                                           long requestId) {
            super.onUploadImageSuccessed(formservice, requestId);
            if (mTypeFormView != null) {
                mTypeFormView.getFormManageCallback()
                        .onUploadImageSuccessed(formservice, requestId);
            }
        }

        @Override
        public void onProgress(Formservice formservice, int progress,
                               int max, long uetimestamp) {
            super.onProgress(formservice, progress, max, uetimestamp);
            if (mTypeFormView != null) {
                mTypeFormView.getFormManageCallback().onProgress(formservice, progress, max, uetimestamp);
            }
        }

        @Override
        public void onGetFormPermisson(long requestId, FormCommonRelateVo formPermisson, boolean isHaveFormPermission,
                                       String permession) {
            super.onGetFormPermisson(requestId, formPermisson, isHaveFormPermission, permession);
            if (mTypeFormView != null) {
                mTypeFormView.getFormManageCallback().onGetFormPermisson(requestId, formPermisson, isHaveFormPermission, permession);
            }
        }
    };

    /**
     * Loads a stored form record for the customer module; the reply reaches whichever form
     * callback owns requestId through getFormlayoutSuccessed.
     */
    private void getFormData(long requestId, String formdataId, String formlayoutId) {
        mFormManage.getFreeFormData(formdataId, requestId, Module.customer, formlayoutId);
    }

    /**
     * Loads the layout of a form with no data; the reply reaches the callback that owns requestId
     * through getFormLayoutOnlySuccessed.
     */
    private void getFormLayout(long requestId, Form form) {
        mFormManage.getCustomerFormLayout(form, requestId, Module.customer);
    }

    /**
     * Replaces the common form view. The old view is detached, a new CustomView is built from the
     * flowform with edit rights from canEdit, then given the custom permission list and listener,
     * initialised and added. canEdit reads mCustomer, so this must run after the customer is
     * loaded.
     */
    private void setEmptyFormField(Flowform flowform, boolean formdata) {
        if (mCommonFormView != null && mCommonFormView.getParent() != null) {
            mCommonFormLayout.removeView(mCommonFormView);
        }
        mCommonFormView = new CustomView(this, flowform, formdata, canEdit(),
                flowform.getFrom().getId(), Module.customer);
        mCommonFormView.setCustomPermissionList(mCustomPermissionList);
        mCommonFormView.setCustomViewListenter(mCommonFormListener);
        mCommonFormView.initData();
        mCommonFormLayout.addView(mCommonFormView);
    }

    /**
     * Twin of setEmptyFormField for the type form, using mTypeFormLayout and mTypeFormListener.
     */
    private void setEmptyFormField1(Flowform flowform, boolean formdata) {
        if (mTypeFormView != null && mTypeFormView.getParent() != null) {
            mTypeFormLayout.removeView(mTypeFormView);
        }
        mTypeFormView = new CustomView(this, flowform, formdata, canEdit(),
                flowform.getFrom().getId(), Module.customer);
        mTypeFormView.setCustomPermissionList(mCustomPermissionList);
        mTypeFormView.setCustomViewListenter(mTypeFormListener);
        mTypeFormView.initData();
        mTypeFormLayout.addView(mTypeFormView);
    }

    /**
     * Called after the first save created the common form record. Stores the id through FormManage
     * and on mCustomer, then rebuilds the view from the returned details, reusing the field list
     * of the current view so the layout is not fetched again.
     */
    private void setFormData(FormData formData) {
        if (mCustomer == null || formData == null) {
            return;
        }
        mFormManage.updateCustomFormDataId(Module.customer, mCustomer.getId(), formData.getId());
        mCustomer.setForm(formData.getForm());
        mCustomer.setFormDataId(formData.getId());
        Flowform flowform = new Flowform();
        flowform.setFormdataId(formData.getId());
        flowform.setFormDataDetails(formData.getDataDetails());
        flowform.setFrom(formData.getForm());
        if (mCommonFormView != null) {
            flowform.setFormfeildList(mCommonFormView.getmFlowform().getFormfeildList());
        }
        // The create reply must carry a form layout; its id is copied into the rebuilt flowform.
        flowform.setFormlayoutId(formData.getFormLayout().getId());
        setEmptyFormField(flowform, true);
    }

    /**
     * Acts only while the customer has no type form data id. It posts the link between customer,
     * type and the new record, and the id itself is stored later by onPostTypeFormDataIdSuccess.
     * The view is rebuilt the same way as in setFormData.
     */
    private void setFormData1(FormData formData) {
        if (mCustomer == null || formData == null) {
            return;
        }
        if (TextUtils.isEmpty(mCustomer.getTypeFormDataId())) {
            mCustomerManage.postCustomerTypeFormData(mCustomer.getId(), mCustomer.getType().getId(), formData.getId());
            mCustomer.setTypeForm(formData.getForm());
            Flowform flowform = new Flowform();
            flowform.setFormdataId(formData.getId());
            flowform.setFormDataDetails(formData.getDataDetails());
            flowform.setFrom(formData.getForm());
            if (mTypeFormView != null) {
                flowform.setFormfeildList(mTypeFormView.getmFlowform().getFormfeildList());
            }
            flowform.setFormlayoutId(formData.getFormLayout().getId());
            setEmptyFormField1(flowform, true);
        }
    }


    /**
     * Receives every CustomerManage reply: the full customer load, area lookup, type form ids,
     * repeat checks, modify results, default keys and UI settings. Most handlers write into
     * mCustomer or the shared maps and then redraw rows.
     */
    private final BaseCustomerManageCallback customerManageCallback = new BaseCustomerManageCallback() {

        @Override
        public void onApiPermissionError(String requestURL,
                                         ActionMessage message) {
            super.onApiPermissionError(requestURL, message);
            // Code 100 after a status change rolls back. With a previous status it writes that
            // status back and sends it again; with none it clears the status locally and, if one
            // was set, deletes it through destroyCustomerProperty.
            if (message != null && message.getCode() == 100 && isAlterStatus) {
                if (mTempStatus != null) {
                    mStatusView
                            .setContent(mTempStatus.getName());
                    mCustomer.setStatus(mTempStatus);
                    updateCustomerbyProperty(CustomerProperty.status,
                            mCustomer, "");
                } else {
                    mStatusView.setContent("");
                    String targetId = "";
                    if (mCustomer.getStatus() != null) {
                        targetId = mCustomer.getStatus().getId();
                    }
                    mCustomer.setStatus(null);
                    if (!TextUtils.isEmpty(targetId)) {
                        mCustomerManage.updateCustomer(mCustomer);

                        mCustomerManage.destroyCustomerProperty(customerId,
                                targetId);
                    }
                }
                isAlterStatus = false;
            }
        }

        @Override
        public void getCustomerAreaByPhoneNumber(long requestId, CustomerAreaInfo customerAreaInfo) {
            super.getCustomerAreaByPhoneNumber(requestId, customerAreaInfo);
            if (requestId != this.getCallbackId()) {
                return;
            }

            // A lookup without a province changes nothing, so the number stays shown without an
            // area.
            if (customerAreaInfo == null || TextUtils.isEmpty(customerAreaInfo.getProvince())) {
                return;
            }
            // Joins province and city with no separator unless they are equal. For example
            // province P and city P give P, while province P and city C give PC.
            String area = customerAreaInfo.getProvince().equals(customerAreaInfo.getCity()) ? customerAreaInfo.getProvince() : customerAreaInfo.getProvince() + customerAreaInfo.getCity();
            // The telphone permission entry may be null, in which case setPhoneLayout shows the
            // call button.
            setPhoneLayout(mCustomer.getTelphone(), area, mSettingMap.get("telphone"));
        }

        @Override
        public void onGetSingleCustomerSuccess(Customer customer,
                                               long requestId) {
            super.onGetSingleCustomerSuccess(customer, requestId);
            if (requestId != this.getCallbackId()) {
                return;
            }
            // Every load replaces mCustomer. The launch lists are copied into the permission
            // structures here, and mSettingMap keeps keys from earlier loads because it is only
            // added to.
            mCustomer = customer;
            if (mCusList != null && mCusList.size() > 0) {
                mCustomPermissionList = mCusList;
            }
            if (mSysList != null && mSysList.size() > 0) {
                CrmSettingPermissionVo crmSettingPermissionVo;
                for (int i = 0; i < mSysList.size(); i++) {
                    crmSettingPermissionVo = mSysList.get(i);
                    // Entries without a field id cannot be looked up by key, so they are skipped.
                    if (crmSettingPermissionVo != null && !TextUtils.isEmpty(crmSettingPermissionVo.getFieldId())) {
                        mSettingMap.put(
                                crmSettingPermissionVo.getFieldId(),
                                crmSettingPermissionVo);
                    }
                }
            }
            // A customer that came back without an id gets no forms, UI data or follow-up
            // requests.
            if (mCustomer != null && TextUtils.isEmpty(mCustomer.getId())) {
                return;
            }
            // Chooses the common form path. A stored data id plus a layout id loads the data; with
            // no data id but a form, an empty layout is loaded; a data id without a layout id
            // loads nothing.
            if (!TextUtils.isEmpty(customer.getFormDataId())) {
                if (customer.getForm() != null && !TextUtils.isEmpty(customer.getForm().getLayoutId())) {
                    getFormData(commonFormCallback.getCallbackId(), customer.getFormDataId(), customer.getForm().getLayoutId());
                }
            } else if (customer.getForm() != null) {
                getFormLayout(commonFormCallback.getCallbackId(), customer.getForm());
            }
            // Looks up the form tied to the customer's type; the reply comes to
            // onGetTypeFormIdSuccess.
            if (customer.getType() != null) {
                mCustomerManage.getCustomerTypeFormId(customer.getType().getId());
            }
            // Stops the pull indicator before drawing, since the customer is now in hand.
            mPullRefreshLayout.setRefreshing(false);
            initUiData();
            if (customer != null && !TextUtils.isEmpty(customer.getId())) {
                // Asks the server whether the phone, fax, email or site already appear on another
                // customer or contact; the reply decides whether the repeat tip shows.
                mCustomerManage.checkRepeateInformation(customerManageCallback.getCallbackId(), "customer", "customer,contact", customer.getId(),
                        customer.getTelphone(), null, customer.getFax(), customer.getEmail(), customer.getSite());
            }

            showGuideDialog();

            CrmSettingPermissionVo crmSettingPermissionVo = mSettingMap
                    .get("telphone");
            // No telphone entry counts as permission. Otherwise the view flag decides.
            hasPhonePermission = crmSettingPermissionVo == null || crmSettingPermissionVo.isViewFlag();

            // Only 11-character, all-digit numbers are looked up, by their first seven characters:
            // for an 11-digit number, characters 0 to 6 are sent. The reply arrives in
            // getCustomerAreaByPhoneNumber.
            if (hasPhonePermission && !TextUtils.isEmpty(mCustomer.getTelphone()) && mCustomer.getTelphone().length() == 11 && Utility.isOnlyNumber(mCustomer.getTelphone())) {
                mCustomerManage.getCustomerByPhoneNumber(customerManageCallback.getCallbackId(), mCustomer.getTelphone().substring(0, 7));
            }

            // Share and participant entries are fetched separately; the reply goes to
            // employeeManageCallback.
            Utility.queryShareAndPartPeople(mEmployeeManage, customerId, Module.customer,
                    employeeManageCallback.getCallbackId(), true);
        }

        @Override
        public void onChangeCustomerImgSuccess(Attachment attachment) {
            // A returned attachment with an id means the upload succeeded; anything else shows the
            // failure message.
            if (attachment != null && !TextUtils.isEmpty(attachment.getId())) {
                showMessage(getResources().getString(R.string.message_customer_head_change_success));
            } else {
                showMessage(getResources().getString(R.string.message_customer_head_change_fail));
            }

        }

        @Override
        public void onGetTypeFormIdSuccess(String formId) {
            // The reply carries only a form id, so a bare Form with that id is enough to request
            // the empty type layout.
            if (!TextUtils.isEmpty(formId)) {
                //直接调用获取freeForm的接口
                Form form = new Form();
                form.setId(formId);
                getFormLayout(typeFormCallback.getCallbackId(), form);
            }
        }

        @Override
        public void onGetTypeFormDataIdSuccess(String formDataId) {
            // This id was requested after the empty type form was built, so mTypeFormView supplies
            // the layout id for loading the stored data.
            if (!TextUtils.isEmpty(formDataId)) {
                mCustomer.setTypeFormDataId(formDataId);
                getFormData(typeFormCallback.getCallbackId(), formDataId, mTypeFormView.getmFlowform().getFormlayoutId());
            }
        }

        @Override
        public void onPostTypeFormDataIdSuccess(String formDataId) {
            super.onPostTypeFormDataIdSuccess(formDataId);
            // Completes setFormData1 by storing the id that was posted for the customer's type.
            mCustomer.setTypeFormDataId(formDataId);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Every finished API call reloads the head image from the local store and stops the
            // pull indicator, whatever the call was.
            initCustomerPhoto();
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onShowRepeatCustomerOrContactInformation(
                long requestId,
                ContactorRepetionVo repetionVo) {
            super.onShowRepeatCustomerOrContactInformation(requestId,
                    repetionVo);
            if (requestId != this.getCallbackId()) {
                return;
            }

            // Only a non-empty customer list shows the repeat tip and hides the top line; contacts
            // in the reply are not checked here.
            if (repetionVo != null
                    && repetionVo.getCustomer() != null
                    && repetionVo.getCustomer().size() > 0) {
                mCommonInformationFlagLinearLayout.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.GONE);
            } else {
                mCommonInformationFlagLinearLayout.setVisibility(View.GONE);
                mTopLine.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onCustomerModifySuccess(Customer customer) {
            super.onCustomerModifySuccess(customer);


            // Only edits to phone, fax, email or site can create duplicates, so the repeat check
            // runs again only after those.
            if ((mModifyFlag == REQUEST_CODE_PHONE || mModifyFlag == REQUEST_CODE_FAX ||
                    mModifyFlag == REQUEST_CODE_EMAIL || mModifyFlag == REQUEST_CODE_INTERNET)
                    && customer != null && !TextUtils.isEmpty(customer.getId())
                    ) {

                mCustomerManage.checkRepeateInformation(customerManageCallback.getCallbackId(), "customer", "customer,contact", customer.getId(),
                        customer.getTelphone(), null, customer.getFax(), customer.getEmail(), customer.getSite());
            }

            // Cleared so that a later modify reply from another edit does not re-run the check.
            mModifyFlag = 0;
            sendCustomerUpdateBroadcast();
        }

        @Override
        public void onCustomerManagerModifySuccess(Customer customer) {
            super.onCustomerManagerModifySuccess(customer);
            // When the old manager should stay as a sharer, it is added to the shown share list
            // unless an entry of sharer type already has its id. With no share list or no old
            // manager, a new list is used.
            if (isAddShare) {
                ArrayList<ShareEntry> entries = mCustomer.getShareEntrys();
                ArrayList<ShareEntry> newEntries = null;
                boolean hasSharerFlag = false;
                if (entries != null && oldManager != null) {
                    newEntries = entries;
                    for (ShareEntry shareEntry : entries) {
                        if (shareEntry.getShareType() == ShareType.sharer) {
                            if (shareEntry.getSid().equals(oldManager.getId())) {
                                hasSharerFlag = true;
                            }
                        }
                    }
                } else {
                    newEntries = new ArrayList<ShareEntry>();
                }
                if (!hasSharerFlag) {
                    if (oldManager != null) {
                        ShareEntry shareEntry = new ShareEntry();
                        shareEntry.setSid(oldManager.getId());
                        shareEntry.setEntryType(Module.user);
                        shareEntry.setShareType(ShareType.sharer);
                        newEntries.add(shareEntry);
                        setupShareView(newEntries);
                    }
                }
            }
        }

        @Override
        public void onCustomerManagerModifyFail(String message) {
            super.onCustomerManagerModifyFail(message);
            // The server refused the new manager with this message key. The row, the customer
            // object and the local store are put back to oldManager, and both broadcasts tell
            // other screens.
            if (message.equals("customer.maxThreshold")) {
                showMessage(R.string.message_other_customers_count_limit);
                mManagerView.getContentLayout().removeAllViews();
                if (oldManager != null) {
                    tempEmployee.clear();
                    tempEmployee.add(oldManager);
                    mManagerView.getContentLayout().addView(
                            Utility.setupPersonViews(tempEmployee, 1, CustomerDetailInfoActivity.this));

                    // A null name becomes empty before the manager goes back onto the customer.
                    if (oldManager.getName() == null) {
                        oldManager.setName("");
                    }
                }
                mCustomer.setManager(oldManager);
                mCustomerManage.updateCustomer(mCustomer);
                sendCustomerUpdateBroadcast();
                sendCustomerObjectBroadcast();
            } else {
                showMessage(message);
            }
        }

        @Override
        public void onGetCommonFieldViewShow(
                ArrayList<CustomerDefaultKey> customerDefaultKeys) {
            super.onGetCommonFieldViewShow(customerDefaultKeys);
            if (callbackId != this.getCallbackId()) {
                return;
            }
            // Stores the keys and re-applies which built-in rows are hidden.
            CustomerDetailInfoActivity.this.customerDefaultKeys = customerDefaultKeys;
            setSystemDefaultFieldVisible();
        }

        @Override
        public void onGetCrmUISetting(long callBackId, ArrayList<UiSetting> uiSettings) {
            super.onGetCrmUISetting(callBackId, uiSettings);
            // New UI settings replace the list and the rows are placed again.
            mUiSettingList = uiSettings;
            configViews();
        }

    };

    /**
     * Handles the call / message / cancel choices of the phone dialog.
     */
    private final DialogInterface.OnClickListener onmobileeselect = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Indexes follow the item order of the dialog_call_telephone array: 0 calls after
            // CALL_PHONE is granted, 1 opens a text message to the number, and 2 closes the
            // dialog.
            switch (which) {
                case 0:
                    mRxPermissions
                            .request(Manifest.permission.CALL_PHONE)
                            .subscribe(granted -> {
                                if (granted) {
                                    OpenIntentUtilty.makePhoneCall(mContext, mCustomer.getTelphone().trim());
                                } else {
                                    showMessage(R.string.permission_phone_call);
                                }
                            });
                    break;
                case 1:
                    OpenIntentUtilty.sendShortMsg(mContext, mCustomer.getTelphone().trim());
                    break;
                case 2:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Bridges the type-form CustomView to this activity. The three save overloads route to the
     * type-form save methods, and camera or activity starts set mFlag so the results come back to
     * this view.
     */
    private final CustomViewListenter mTypeFormListener = new CustomViewListenter() {

        @Override
        public void onSaveFormata(String destFilePath,
                                  ArrayList<FormDataDetail> formDataDetails,
                                  ArrayList<FormDataDetail> savedetaillist) {
            saveFormata1(destFilePath, formDataDetails, savedetaillist);
        }

        @Override
        public void onSaveFormata(FormDataDetail formDataDetail, ArrayList<FormDataDetail> saveformdatalist) {
            saveFormata1(formDataDetail, saveformdatalist);
        }

        @Override
        public void onSaveFormata(ArrayList<FormDataDetail> formDataDetails, ArrayList<FormDataDetail> savedetaillist) {
            saveFormdataDetail01(formDataDetails, savedetaillist);
        }

        @Override
        public void onCapturePhotoFromCamera() {
            // mFlag must be set before the camera starts, since onActivityResult reads it to route
            // the result.
            mFlag = FLAG_TYPE_FORM;
            doCapturePhotoFromCamera();
        }

        @Override
        public void onDoActivityResult() {
            mFlag = FLAG_TYPE_FORM;
        }
    };
    /**
     * Same bridge for the common form, routed to the common-form save methods with
     * FLAG_COMMON_FORM.
     */
    private final CustomViewListenter mCommonFormListener = new CustomViewListenter() {

        @Override
        public void onSaveFormata(String destFilePath,
                                  ArrayList<FormDataDetail> formDataDetails,
                                  ArrayList<FormDataDetail> savedetaillist) {
            saveFormata(destFilePath, formDataDetails, savedetaillist);
        }

        @Override
        public void onSaveFormata(FormDataDetail formDataDetail, ArrayList<FormDataDetail> saveformdatalist) {
            saveFormata(formDataDetail, saveformdatalist);
        }

        @Override
        public void onSaveFormata(ArrayList<FormDataDetail> formDataDetails, ArrayList<FormDataDetail> savedetaillist) {
            saveFormdataDetail(formDataDetails, savedetaillist);
        }

        @Override
        public void onCapturePhotoFromCamera() {
            mFlag = FLAG_COMMON_FORM;
            doCapturePhotoFromCamera();
        }

        @Override
        public void onDoActivityResult() {
            mFlag = FLAG_COMMON_FORM;
        }
    };

    /**
     * Detaches the four callbacks from the manager singletons, which outlive this activity.
     */
    private void unRegisterCallbacks() {
        mCustomerManage.unRegCustomerManageListener(customerManageCallback);
        mFormManage.unRegFlowManageListener(commonFormCallback);
        mFormManage.unRegFlowManageListener(typeFormCallback);
        if (mEmployeeManage != null) {
            mEmployeeManage
                    .unRegEmployeeManageListener(employeeManageCallback);
        }

    }

    /**
     * Container for the type form; the type form view is swapped inside it.
     */
    private LinearLayout mTypeFormLayout;
    /**
     * Custom and system permission lists from the launch intent; onGetSingleCustomerSuccess copies
     * them into mCustomPermissionList and mSettingMap.
     */
    private ArrayList<CrmSettingPermissionVo> mCusList;
    private ArrayList<CrmSettingPermissionVo> mSysList;

    /**
     * Opens the customer detail page.
     *
     * @param activity activity
     * @param taskId   customer id
     * @param cusList  custom field permissions
     * @param cusIds   system field permissions
     */
    public static void launch(Activity activity, String taskId, ArrayList<CrmSettingPermissionVo> cusList, ArrayList<CrmSettingPermissionVo> cusIds) {
        // Puts the customer id and both permission lists into the intent; the lists travel as
        // Serializable extras read back by getIntentData.
        Intent intent = new Intent();
        intent.setClass(activity, CustomerDetailInfoActivity.class);
        intent.putExtra("cusList", cusList);
        intent.putExtra("sysList", cusIds);
        intent.putExtra(EXTRA_CUSTOMER_ID, taskId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detailinfo);

        // The order matters: the id and lists must be read first, the views must exist before
        // initOthers redraws them and shows the photo, and the callbacks must be registered before
        // getCustomerInfo so the reply is not lost.
        getIntentData();

        initUI();
        initOthers();
        getCustomerInfo();
        bindEvents();
        // The relevance card needs the object id before it can load or edit relevances.
        if (mRelevantCardView != null && !TextUtils.isEmpty(customerId)) {
            mRelevantCardView.setObjectId(customerId);
        }
    }

    private void getIntentData() {
        if (getIntent() != null) {
            customerId = getIntent().getStringExtra(EXTRA_CUSTOMER_ID);
            // Unchecked casts: the extras are read as Serializable and assumed to be ArrayLists of
            // permission objects, as launch puts them.
            mCusList = (ArrayList<CrmSettingPermissionVo>) getIntent().
                    getSerializableExtra("cusList");
            mSysList = (ArrayList<CrmSettingPermissionVo>) getIntent().
                    getSerializableExtra("sysList");
        }
    }

    private void bindEvents() {
        // A pull reloads the customer together with the default keys and UI settings, so hidden
        // and placed rows are recomputed as well.
        mPullRefreshLayout
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getCustomerInfo();
                        if (mCustomerManage != null) {
                            mCustomerManage.getCustomerDefaultKey(Module.customer);
                            mCustomerManage.getCrmUISetting(customerManageCallback.getCallbackId(), Module.customer);
                        }
                    }
                });

        scrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

            }
        });

        // Replaces the click listener initUI gave the photo, so a tap opens the upload dialog
        // instead of reaching onClick, and only when the loaded customer allows base-info edits.
        customerImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCustomer != null && mCustomer.canEditBaseInfo()) {
                    showPhotoLoadDialog();
                }

            }
        });

        mShowOtherInfoLayout.setOnClickListener(this);
    }

    @Override
    protected void onToolbarDoubleClick() {
        // Scrolls to the top when the toolbar is tapped twice.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Checks mandatory fields, common form first and then type form. The first failure shows a
     * dialog with the field message and returns false; views that are null are skipped, so true
     * means every built form passed.
     */
    private boolean verifyWidget() {
        if (mCommonFormView != null) {
            final WidgetReturnValue mWidgetReturnValue = mCommonFormView.checkmandatory();
            if (!mWidgetReturnValue.isNotEmpty()) {
                if (!TextUtils.isEmpty(mWidgetReturnValue.getFormatRemindMessage())) {
                    WidgetUtils.showDialog(mWidgetReturnValue.getFormatRemindMessage() + this.getString(R.string.custom_field_remaind_text_format), this.mContext, this);
                } else {
                    WidgetUtils.showDialog(mWidgetReturnValue.getMessage() + this.getString(R.string.custom_field_remaind_text), this.mContext, this);
                }
                return false;
            }
        }
        if (mTypeFormView != null) {
            final WidgetReturnValue mWidgetReturnValue = mTypeFormView.checkmandatory();
            if (!mWidgetReturnValue.isNotEmpty()) {
                if (!TextUtils.isEmpty(mWidgetReturnValue.getFormatRemindMessage())) {
                    WidgetUtils.showDialog(mWidgetReturnValue.getFormatRemindMessage() + this.getString(R.string.custom_field_remaind_text_format), this.mContext, this);
                } else {
                    WidgetUtils.showDialog(mWidgetReturnValue.getMessage() + this.getString(R.string.custom_field_remaind_text), this.mContext, this);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back press event is checked; a missing mandatory field consumes
                // it and keeps the screen open.
                if (event.getRepeatCount() == 0) {
                    if (!verifyWidget()) {
                        return true;
                    }
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPhotoLoadDialog() {
        // Item 0 opens the album; item 1 asks for the camera permission first. Both report under
        // the picker request code handled at the top of onActivityResult.
        Utility.showSelectDialog(this, R.string.please_select_upload,
                R.array.camera_dialog, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            OpenIntentUtilty.openAlbumOrCarmer(false, CustomerDetailInfoActivity.this, REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
                            break;
                        case 1:
                            mRxPermissions
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            OpenIntentUtilty.openAlbumOrCarmer(true, CustomerDetailInfoActivity.this, REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
                                        } else {
                                            showMessage(R.string.permission_camera);
                                        }
                                    });
                            break;
                    }

                }
        ).show();

    }

    /**
     * Writes the PNG bytes to the path; the stream closes when the try block ends. Errors are only
     * printed, so callers check the file length against the buffer size before uploading.
     */
    private void saveImage(String pRealPAth, ByteArrayOutputStream stream) {
        try (FileOutputStream outstream = new FileOutputStream(pRealPAth)) {
            outstream.write(stream.toByteArray());
            outstream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the changed customer to the local store first, then sends the changed property to the
     * server. A null customer does nothing. targetValue carries the old value for text fields and
     * "" for picked properties.
     */
    private void updateCustomerbyProperty(CustomerProperty property,
                                          Customer customer, Object targetValue) {
        if (customer == null) {
            return;
        }
        mCustomerManage.updateCustomer(customer);
        mCustomerManage.modifyCustomer(property, customer, targetValue);
    }

    /**
     * Tells other screens that this customer changed, identified only by its id.
     */
    private void sendCustomerUpdateBroadcast() {
        Intent intent = new Intent(ACTION_CUSTOMER_UPDATE);
        intent.putExtra(EXTRA_CUSTOMER_ID, customerId);
        mContext.sendBroadcast(intent);
    }

    /**
     * Sends the whole customer object, for screens that redraw from it without reloading.
     */
    private void sendCustomerObjectBroadcast() {
        Intent intent = new Intent(ACTION_CUSTOMER_UPDATE);
        intent.putExtra("EXTRA_CUSTOMER_OBJECT", mCustomer);
        mContext.sendBroadcast(intent);
    }

    /**
     * 初始化对象
     */
    private void initOthers() {
        // Gets the manager singletons and registers the four callbacks. mSettingMap is created
        // here, before any reply can read it, and cached settings are drawn at once while fresh
        // ones are requested.
        mCustomerManage = CustomerManage.getInstance(mContext);
        mMainlineManage = MainlineManage.getInstance(mContext);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mFormManage = FormManage.getInstance(mContext);
        customerDao = CustomerDao.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(customerManageCallback);
        mEmployeeManage
                .regEmployeeManageListener(employeeManageCallback);
        mFormManage.regFlowManageListener(commonFormCallback);
        mFormManage.regFlowManageListener(typeFormCallback);
        mSettingMap = new HashMap<String, CrmSettingPermissionVo>();
        initCustomerDefaultKey();
        initCustomerPhoto();
    }

    private void initCustomerPhoto() {
        // The photo comes from the locally stored customer, not mCustomer, so it also works before
        // the network reply. A missing name falls back to the unknown-user string used for the
        // placeholder, and a missing customer passes "" as photo id.
        Customer customer = mCustomerManage.loadCustomer(customerId);

        String name = null;
        if (customer != null) {
            name = customer.getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = mContext.getResources().getString(R.string.select_user_unknow);
        }
        FrescoView.displayRoundImageByPhotoId(customerImg, mContext, name, customer != null ? customer.getHeadImg() : "");
    }

    private void initCustomerDefaultKey() {
        // Cached keys and UI settings are applied at once; the server requests below refresh them
        // through onGetCommonFieldViewShow and onGetCrmUISetting.
        customerDefaultKeys = customerDao.loadCustomersDefaultKey();
        setSystemDefaultFieldVisible();
        mUiSettingList = SharedPreferencesUtil.getCrmUISetting(this, Module.customer);
        if (mCustomerManage != null) {
            mCustomerManage.getCustomerDefaultKey(Module.customer);
            mCustomerManage.getCrmUISetting(customerManageCallback.getCallbackId(),
                    Module.customer);
        }
    }


    private ArrayList<CustomerDefaultKey> customerDefaultKeys;

    /**
     * Collects the field names flagged hidden and hides the ten matching built-in rows, making the
     * rest visible. A null key list leaves visibility as it is, and keys with a null or blank name
     * are ignored.
     */
    private void setSystemDefaultFieldVisible() {
        if (customerDefaultKeys != null) {
            ArrayList<String> mDisabledKey = new ArrayList<String>();
            for (CustomerDefaultKey customerDefaultKey : customerDefaultKeys) {
                if (customerDefaultKey != null && !TextUtils.isEmpty(customerDefaultKey.getFieldName()) && customerDefaultKey.isHidden()) {
                    mDisabledKey.add(customerDefaultKey.getFieldName());
                }
            }
            if (mDisabledKey.contains("address")) {
                mAddressView.setVisibility(View.GONE);
            } else {
                mAddressView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("fax")) {
                mFaxView.setVisibility(View.GONE);
            } else {
                mFaxView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("email")) {
                mEmailView.setVisibility(View.GONE);
            } else {
                mEmailView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("zipCode")) {
                mPostcodeView.setVisibility(View.GONE);
            } else {
                mPostcodeView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("telphone")) {
                mPhoneView.setVisibility(View.GONE);
            } else {
                mPhoneView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("type")) {
                mTypeView.setVisibility(View.GONE);
            } else {
                mTypeView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("industry")) {
                mIndustryView.setVisibility(View.GONE);
            } else {
                mIndustryView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("site")) {
                mInternetView.setVisibility(View.GONE);
            } else {
                mInternetView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("description")) {
                mRemarkView.setVisibility(View.GONE);
            } else {
                mRemarkView.setVisibility(View.VISIBLE);
            }
            if (mDisabledKey.contains("region")) {
                mAreaView.setVisibility(View.GONE);
            } else {
                mAreaView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the fixed views and inflates 17 field rows without a parent. None of them is attached
     * here; configViews later decides where each row goes. Every row gets an id and this activity
     * as click listener.
     */
    private void initUI() {
        ininActionBar();
        mCommonInformationFlagLinearLayout = (RelativeLayout) findViewById(R.id.ll_common_customer_information_notification_tip);
        ImageView iv_close_tip = (ImageView) findViewById(R.id.iv_close_tip);
        mTopLine = findViewById(R.id.customer_detailinfo_top_line);
        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        scrollview = (ObservableScrollView) findViewById(R.id.customerscrollview);
        tv_customer_detail_title = (TextView) findViewById(R.id.tv_customer_detail_title);

        img_title_right = (ImageView) findViewById(R.id.img_title_right);

        tv_customer_detail_creator = (TextView) findViewById(R.id.tv_customer_detail_creator);

        mCommonFormLayout = (LinearLayout) findViewById(R.id.ll_form_data);
        mTypeFormLayout = (LinearLayout) findViewById(R.id.ll_type_form_data);

        customerImg = (FrescoView) findViewById(R.id.customer_head_img);

        mFieldLayout = (LinearLayout) findViewById(R.id.field_layout);

        mHideLayout = (LinearLayout) findViewById(R.id.ll_hide_layout);

        mShowOtherInfoLayout = (RelativeLayout) findViewById(R.id.otherinfo_layout);
        mShowOtherInfoBtn = (TextView) findViewById(R.id.tv_otherinfo);
        mShowOtherInfoImg = (ImageView) findViewById(R.id.iv_otherinfo);

        mRelevantCardView = (RelevantCardView) findViewById(R.id.relev_card_view);

        mManagerView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mManagerView.setId(R.id.commonfield_customer_manager);
        mManagerView.setLabel(getResources().getString(R.string.str_customer_manager));
        mManagerView.setLineMarginLeft(Utility.dip2px(this, 10));
        mManagerView.setOnClickListener(this);
        mManagerView.setContentVisibility(View.GONE);

        mParterView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mParterView.setId(R.id.commonfield_customer_parter);
        mParterView.setLabel(getResources().getString(R.string.join_user));
        mParterView.setLineMarginLeft(Utility.dip2px(this, 10));
        mParterView.setOnClickListener(this);
        mParterView.setContentHint(R.string.empty_unadded);

        mAddressView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mAddressView.setId(R.id.commonfield_customer_address);
        mAddressView.setLabel(getResources().getString(R.string.str_address));
        mAddressView.setLineMarginLeft(Utility.dip2px(this, 10));
        mAddressView.setOnClickListener(this);
        mAddressView.setContentHint(R.string.empty_undefined);

        mPostcodeView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mPostcodeView.setId(R.id.commonfield_customer_postcode);
        mPostcodeView.setLabel(getResources().getString(R.string.str_post_code));
        mPostcodeView.setLineMarginLeft(Utility.dip2px(this, 10));
        mPostcodeView.setOnClickListener(this);
        mPostcodeView.setContentHint(R.string.empty_undefined);

        mPhoneView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mPhoneView.setId(R.id.commonfield_customer_phone);
        mPhoneView.setLabel(getResources().getString(R.string.str_phone));
        mPhoneView.setLineMarginLeft(Utility.dip2px(this, 10));
        mPhoneView.setOnClickListener(this);
        mPhoneView.setContentHint(R.string.empty_undefined);

        mInternetView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mInternetView.setId(R.id.commonfield_customer_internet);
        mInternetView.setLabel(getResources().getString(R.string.str_internet));
        mInternetView.setLineMarginLeft(Utility.dip2px(this, 10));
        mInternetView.setOnClickListener(this);
        mInternetView.setContentHint(R.string.empty_undefined);

        mFaxView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mFaxView.setId(R.id.commonfield_customer_fax);
        mFaxView.setLabel(getResources().getString(R.string.str_fax));
        mFaxView.setLineMarginLeft(Utility.dip2px(this, 10));
        mFaxView.setOnClickListener(this);
        mFaxView.setContentHint(R.string.empty_undefined);

        mEmailView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mEmailView.setId(R.id.commonfield_customer_email);
        mEmailView.setLabel(getResources().getString(R.string.str_email));
        mEmailView.setLineMarginLeft(Utility.dip2px(this, 10));
        mEmailView.setOnClickListener(this);
        mEmailView.setContentHint(R.string.empty_undefined);

        mRemarkView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mRemarkView.setId(R.id.commonfield_customer_description);
        mRemarkView.setLabel(getResources().getString(R.string.note));
        mRemarkView.setLineMarginLeft(Utility.dip2px(this, 10));
        mRemarkView.setOnClickListener(this);
        mRemarkView.setContentHint(R.string.empty_undefined);

        mStatusView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mStatusView.setId(R.id.commonfield_customer_status);
        mStatusView.setLabel(getResources().getString(R.string.str_status));
        mStatusView.setLineMarginLeft(Utility.dip2px(this, 10));
        mStatusView.setOnClickListener(this);
        mStatusView.setContentHint(R.string.empty_undefined);

        mTypeView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mTypeView.setId(R.id.commonfield_customer_type);
        mTypeView.setLabel(getResources().getString(R.string.str_type));
        mTypeView.setLineMarginLeft(Utility.dip2px(this, 10));
        mTypeView.setOnClickListener(this);
        mTypeView.setContentHint(R.string.empty_undefined);

        mIndustryView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mIndustryView.setId(R.id.commonfield_customer_industry);
        mIndustryView.setLabel(getResources().getString(R.string.str_business));
        mIndustryView.setLineMarginLeft(Utility.dip2px(this, 10));
        mIndustryView.setOnClickListener(this);
        mIndustryView.setContentHint(R.string.empty_undefined);

        mAreaView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mAreaView.setId(R.id.commonfield_customer_area);
        mAreaView.setLabel(getResources().getString(R.string.str_area));
        mAreaView.setLineMarginLeft(Utility.dip2px(this, 10));
        mAreaView.setOnClickListener(this);
        mAreaView.setContentHint(R.string.empty_undefined);


        mTagView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mTagView.setId(R.id.commonfield_customer_tag);
        mTagView.setLabel(getResources().getString(R.string.str_mytag));
        mTagView.setLineMarginLeft(Utility.dip2px(this, 10));
        mTagView.setOnClickListener(this);
        mTagView.setContentHint(R.string.empty_mine_tag);

        mPublicTagView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mPublicTagView.setId(R.id.commonfield_customer_publictag);
        mPublicTagView.setLabel(getResources().getString(R.string.str_publictag));
        mPublicTagView.setLineMarginLeft(Utility.dip2px(this, 10));
        mPublicTagView.setOnClickListener(this);
        mPublicTagView.setContentHint(R.string.empty_public_tag);

        mShareView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mShareView.setId(R.id.commonfield_customer_share);
        mShareView.setLabel(getResources().getString(R.string.share_people));
        mShareView.setLineMarginLeft(Utility.dip2px(this, 10));
        mShareView.setOnClickListener(this);
        mShareView.setContentHint(R.string.empty_unadded);

        mAttachmentsView = (CommonFieldView) getLayoutInflater().inflate(R.layout.common_field_view, null);
        mAttachmentsView.setId(R.id.commonfield_customer_attachments);
        mAttachmentsView.setLabel(getResources().getString(R.string.attachments));
        mAttachmentsView.setLineMarginLeft(Utility.dip2px(this, 10));
        mAttachmentsView.setOnClickListener(this);
        mAttachmentsView.setContentHint(R.string.empty_attachments);
        customerImg.setOnClickListener(this);
        mCommonInformationFlagLinearLayout.setOnClickListener(this);
        tv_customer_detail_title.setOnClickListener(this);

        iv_close_tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommonInformationFlagLinearLayout.setVisibility(View.GONE);
            }
        });

        // The title's right icon stays hidden until initUiData finds manager rights.
        img_title_right.setVisibility(View.GONE);

        // The other-info block starts gone; the toggle makes it visible when it expands.
        mHideLayout.setVisibility(View.GONE);
        mShowOtherInfoImg.setColorFilter(ContextCompat.getColor(mContext,
                R.color.common_text_content), PorterDuff.Mode.SRC_IN);

        mRelevantCardView.setObjectModule(Module.customer);
        mRelevantCardView.setShowType("hide");

        // When the tag module is disabled, both tag rows are hidden for good on this screen.
        if (Utility.getDisabledModuleList().contains(Module.tag)) {
            mTagView.setVisibility(View.GONE);
            mPublicTagView.setVisibility(View.GONE);
        }
    }

    private void ininActionBar() {
        setCustomTitle(getResources().getString(R.string.customer_detail));
        setHomeAsBackImage();
    }

    /**
     * Draws every row from mCustomer and sets which rows react to taps. It returns at once for a
     * null customer, and configViews runs last so rows are placed only after their content is set.
     */
    private void initUiData() {
        if (mCustomer == null) {
            return;
        }
        tv_customer_detail_title.setText(mCustomer.getName());
        if (mCustomer.canEditManager()) {
            img_title_right.setVisibility(View.VISIBLE);
        } else {
            img_title_right.setVisibility(View.GONE);
        }

        // The creator's name and creation time are shown on one line, separated by a tab.
        tv_customer_detail_creator.setText(mCustomer.getCreator().getName()
                + "\t" + Utility.getDateDisplay(mCustomer.getCreateTime()));

        mManagerView.getContentLayout().removeAllViews();
        tempEmployee.clear();
        tempEmployee.add(mCustomer.getManager());
        mManagerView.getContentLayout().addView(
                Utility.setupPersonViews(tempEmployee, 1, this));
        setTagText(mCustomer.getTags());

        if (mCustomer.getShareEntrys() != null) {
            setupShareView(mCustomer.getShareEntrys());
            setUpPartView(mCustomer.getShareEntrys());
        }

        mRelevantCardView.setMainLines(mCustomer.getMainlines());


        // Shows the attachment count, or nothing when there are none: three attachments show "3".
        mAttachmentsView.setContent(mCustomer.getAttachments() == null ||
                mCustomer.getAttachments().size() == 0 ? "" : ""
                + mCustomer.getAttachments().size());

        mAddressView.setMoreIconVisibility(View.VISIBLE);
        mAddressView.setOnClickListener(this);

        // Base-info edit rights decide whether each row shows its arrow and takes taps; without
        // them the listener is removed, so taps do nothing.
        if (mCustomer.canEditBaseInfo()) {
            mPostcodeView.setMoreIconVisibility(View.VISIBLE);
            mPostcodeView.setOnClickListener(this);

            mPhoneView.setMoreIconVisibility(View.VISIBLE);
            mPhoneView.setOnClickListener(this);

            mInternetView.setMoreIconVisibility(View.VISIBLE);
            mInternetView.setOnClickListener(this);

            mFaxView.setMoreIconVisibility(View.VISIBLE);
            mFaxView.setOnClickListener(this);

            mEmailView.setMoreIconVisibility(View.VISIBLE);
            mEmailView.setOnClickListener(this);

            mRemarkView.setMoreIconVisibility(View.VISIBLE);
            mRemarkView.setOnClickListener(this);

            mStatusView.setMoreIconVisibility(View.VISIBLE);
            mStatusView.setOnClickListener(this);

            mTypeView.setMoreIconVisibility(View.VISIBLE);
            mTypeView.setOnClickListener(this);

            mIndustryView.setMoreIconVisibility(View.VISIBLE);
            mIndustryView.setOnClickListener(this);

            mAreaView.setMoreIconVisibility(View.VISIBLE);
            mAreaView.setOnClickListener(this);


            mAttachmentsView.setMoreIconVisibility(View.VISIBLE);
            mAttachmentsView.setOnClickListener(this);

            mPublicTagView.setMoreIconVisibility(View.VISIBLE);
            mPublicTagView.setOnClickListener(this);

            mTagView.setMoreIconVisibility(View.VISIBLE);
            mTagView.setOnClickListener(this);
        } else {
            mPostcodeView.setMoreIconVisibility(View.GONE);
            mPostcodeView.setOnClickListener(null);

            mPhoneView.setMoreIconVisibility(View.GONE);
            mPhoneView.setOnClickListener(null);

            mInternetView.setMoreIconVisibility(View.GONE);
            mInternetView.setOnClickListener(null);

            mFaxView.setMoreIconVisibility(View.GONE);
            mFaxView.setOnClickListener(null);

            mEmailView.setMoreIconVisibility(View.GONE);
            mEmailView.setOnClickListener(null);

            mRemarkView.setMoreIconVisibility(View.GONE);
            // The note row keeps its listener even without edit rights, so the note can still be
            // opened; onClick then opens it read-only.
            mRemarkView.setOnClickListener(this);

            mStatusView.setMoreIconVisibility(View.GONE);
            mStatusView.setOnClickListener(null);

            mTypeView.setMoreIconVisibility(View.GONE);
            mTypeView.setOnClickListener(null);

            mIndustryView.setMoreIconVisibility(View.GONE);
            mIndustryView.setOnClickListener(null);

            mAreaView.setMoreIconVisibility(View.GONE);
            mAreaView.setOnClickListener(null);

            mAttachmentsView.setMoreIconVisibility(View.GONE);
            mAttachmentsView.setOnClickListener(null);

            mPublicTagView.setMoreIconVisibility(View.GONE);
            mPublicTagView.setOnClickListener(null);

            mTagView.setMoreIconVisibility(View.GONE);
            mTagView.setOnClickListener(null);

        }

        // Manager rights decide whether the manager row, the participant row and the title take
        // taps.
        if (mCustomer.canEditManager()) {
            mManagerView.setMoreIconVisibility(View.VISIBLE);
            mManagerView.setOnClickListener(this);

            mParterView.setMoreIconVisibility(View.VISIBLE);
            mParterView.setOnClickListener(this);

            tv_customer_detail_title.setOnClickListener(this);
        } else {
            mManagerView.setMoreIconVisibility(View.GONE);
            mManagerView.setOnClickListener(null);
            // Without manager rights, the participant row stays tappable only when participants
            // exist, so the list can still be viewed.
            if (mCustomer.getPartterUserIDs() == null
                    || mCustomer.getPartterUserIDs().size() == 0) {
                mParterView.setMoreIconVisibility(View.GONE);
                mParterView.setOnClickListener(null);
            }
            tv_customer_detail_title.setOnClickListener(null);
        }

        mRelevantCardView.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {
            @Override
            public void onEmptyRelevantClick(Module relModule) {
                // Empty relevance slots open the selector only when checkPayInfo allows it; the
                // result returns under REQUEST_CODE_SELECT_RELEVANCE.
                if (ETeamsApplication.getInstance().checkPayInfo()) {
                    CommonSelectActivity.startCommonSelectActivity(
                            CustomerDetailInfoActivity.this,REQUEST_CODE_SELECT_RELEVANCE,
                            Module.customer,relModule,
                            mCustomer.getId(),null,false,true,false);
                }

            }

            @Override
            public void onRelevantClick(Module relModule, List<Relevance> relevances) {
                //进入编辑关联
                ModifyRelevanceActivity.startModifyRelevanceActivity(CustomerDetailInfoActivity.this,
                        mCustomer.getPermission(),
                        mCustomer.getId(),relevances,Module.customer,relModule,REQUEST_CODE_RELEVANCE);
            }

            @Override
            public void onEmptyMainLineClick() {
                if (ETeamsApplication.getInstance().checkPayInfo()) {
                    CommonSelectActivity.startCommonSelectActivity(
                            CustomerDetailInfoActivity.this,REQUEST_CODE_SELECT_RELEVANCE,
                            Module.customer,Module.mainline,
                            mCustomer.getId(),null,false,true,false);
                }

            }

            @Override
            public void onMainLineClick() {
                // Opens the mainline editor with the current mainlines and permission; its result
                // comes back under REQUEST_CODE_SET_MAINLINE.
                Intent it = new Intent(CustomerDetailInfoActivity.this, CommonRelateProjectActivity.class);
                it.putExtra("EXTRA_TARGET_ID", mCustomer.getId());
                it.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW", mCustomer.getMainlines());
                it.putExtra("EXTRA_PERMISSION", mCustomer.getPermission());
                it.putExtra("EXTRA_MODULE", Module.customer);
                startActivityForResult(it, REQUEST_CODE_SET_MAINLINE);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        });

        // Each deal method applies masking and edit rules for one field from mSettingMap before
        // configViews places the rows.
        dealAddressView();
        dealPostCodeView();
        dealPhoneView();
        dealInternetView();
        dealFaxView();
        dealEmailView();
        dealRemarkView();
        dealStatusView();
        dealTypeView();
        dealIndustryView();
        dealAreaView();

        configViews();
    }

    /**
     * Keeps sharer entries only, dropping repeats of a sid so the first occurs once. For example,
     * A as sharer, B as participant and A as sharer again give [A]. One sharer hides the count
     * text; two or more show it, as in "2".
     */
    private void setupShareView(List<ShareEntry> entries) {
        List<ShareEntry> result = new ArrayList<>();
        List<String> sid = new ArrayList<>();
        if (entries != null) {
            for (ShareEntry shareEntry : entries) {
                if (shareEntry.getShareType() == ShareType.sharer) {
                    if (!sid.contains(shareEntry.getSid())) {
                        sid.add(shareEntry.getSid());
                        result.add(shareEntry);
                    }
                }
            }
        }
        mShareView.getContentLayout().removeAllViews();
        if (!result.isEmpty()) {
            mShareView.getContentLayout().addView(
                    Utility.setupShareEntriesViews(result, ShareType.sharer, 2, this));
            if (result.size() == 1) {
                mShareView.setContentVisibility(View.GONE);
            } else {
                mShareView.setContentVisibility(View.VISIBLE);
                mShareView.setContent(String.valueOf(result.size()));
            }
            mShareView.setMoreIconVisibility(View.VISIBLE);
        } else {
            // With no sharers the row shows the undefined text; its arrow is left as it was.
            mShareView.setContent(getResources().getString(
                    R.string.empty_undefined));
        }
    }

    /**
     * Same as setupShareView for participant entries, drawn in the participant row.
     */
    private void setUpPartView(List<ShareEntry> entries) {
        List<ShareEntry> result = new ArrayList<>();
        List<String> sid = new ArrayList<>();
        if (entries != null) {
            for (ShareEntry shareEntry : entries) {
                if (shareEntry.getShareType() == ShareType.participants) {
                    if (!sid.contains(shareEntry.getSid())) {
                        sid.add(shareEntry.getSid());
                        result.add(shareEntry);
                    }
                }
            }
        }
        mParterView.getContentLayout().removeAllViews();
        if (!result.isEmpty()) {
            mParterView.getContentLayout().addView(
                    Utility.setupShareEntriesViews(result, ShareType.participants, 2, this));
            if (result.size() == 1) {
                mParterView.setContentVisibility(View.GONE);

            } else {
                mParterView.setContentVisibility(View.VISIBLE);
                mParterView.setContent(String.valueOf(result.size()));

            }
            mParterView.setMoreIconVisibility(View.VISIBLE);
        } else {
            mParterView.setContent(getResources().getString(
                    R.string.empty_undefined));
        }

    }

    /**
     * Counts private and public tags on a worker thread and shows each count on its row, with 0
     * shown as empty. Tags of one private and two public give "1" and "2"; null entries are
     * skipped.
     */
    private void setTagText(ArrayList<Tag> tags) {
        AsyncTask<Object, Void, int[]> mAsyncTask = new AsyncTask<Object, Void, int[]>() {

            @Override
            protected int[] doInBackground(Object[] params) {

                int[] countArr = {0, 0};
                List<String> mine = new ArrayList<String>();
                List<String> publicTag = new ArrayList<String>();
                if (params[0] != null) {

                    for (Tag tag : (ArrayList<Tag>) params[0]) {
                        if (tag == null) {
                            continue;
                        }
                        if (tag.isPrivacy()) {
                            mine.add(tag.getName());
                        } else {
                            publicTag.add(tag.getName());
                        }
                    }
                }
                countArr[0] = mine.size();
                countArr[1] = publicTag.size();
                return countArr;
            }

            @Override
            protected void onPostExecute(int[] countArr) {
                super.onPostExecute(countArr);
                mTagView.setContent(countArr[0] > 0 ? countArr[0] + ""
                        : "");
                mPublicTagView.setContent(countArr[1] > 0 ? countArr[1] + ""
                        : "");
            }

        };
        mAsyncTask.execute(tags);
    }

    /**
     * Returns only the private tags, used to tell whether the private row has anything to show.
     */
    private List<Tag> getTags(ArrayList<Tag> tags) {
        List<Tag> mine = new ArrayList<Tag>();
        List<Tag> publicTag = new ArrayList<Tag>();
        if (tags != null) {
            for (Tag tag : tags) {
                if (tag == null) {
                    continue;
                }
                if (tag.isPrivacy()) {
                    mine.add(tag);
                } else {
                    publicTag.add(tag);
                }
            }
        }
        return mine;
    }

    /**
     * Returns only the public tags, the counterpart of getTags.
     */
    private List<Tag> getPublicTags(ArrayList<Tag> tags) {
        List<Tag> mine = new ArrayList<Tag>();
        List<Tag> publicTag = new ArrayList<Tag>();
        if (tags != null) {
            for (Tag tag : tags) {
                if (tag == null) {
                    continue;
                }
                if (tag.isPrivacy()) {
                    mine.add(tag);
                } else {
                    publicTag.add(tag);
                }
            }
        }
        return publicTag;
    }

    private void getCustomerInfo() {
        // Online, the server reply arrives in onGetSingleCustomerSuccess; offline, the locally
        // stored record is loaded instead.
        if (Utility.isNetworkConnected(this)) {
            mCustomerManage.getSingleCustomer(customerId,
                    customerManageCallback.getCallbackId());
        } else {
            initCompositeSubscription();
        }
    }

    /**
     * Loads the stored customer when there is no network.
     */
    private void initCompositeSubscription() {
        // Offline load. A missing record becomes an empty Customer holding only the id, so
        // initUiData has an object to draw. Errors are only printed, and no forms or permission
        // maps are loaded on this path.
        compositeSubscription.add(mCustomerManage.rxLoadSingleCustomer(customerId)
                .subscribe(new Subscriber<Customer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Customer customer) {
                        mCustomer = customer;
                        if (mCustomer == null) {
                            mCustomer = new Customer();
                            mCustomer.setId(customerId);
                        }
                        mPullRefreshLayout.setRefreshing(false);
                        initUiData();

                        showGuideDialog();
                    }
                }));
    }


    /**
     * Wraps a single changed detail in a list for saveFormdataDetail; a null detail saves nothing.
     */
    private void saveFormata(FormDataDetail formDataDetail, ArrayList<FormDataDetail> savedetaillist) {
        if (formDataDetail != null) {
            ArrayList<FormDataDetail> formlist = new ArrayList<FormDataDetail>();
            formlist.add(formDataDetail);
            saveFormdataDetail(formlist, savedetaillist);
        }
    }

    /**
     * Saves common form details that include a file. With an existing data id the changed details
     * update it; without one, the full detail list in `details` is used to create the record, and
     * the reply goes to onFormDataCreateSuccess.
     */
    private void saveFormata(final String destFilePath,
                             final ArrayList<FormDataDetail> formDataDetails,
                             final ArrayList<FormDataDetail> details) {
        if (formDataDetails != null) {
            FormData formdata = FormData.newInstance();
            if (!TextUtils.isEmpty(mCustomer.getFormDataId())) {
                formdata.setId(mCustomer.getFormDataId());
            }
            formdata.setForm(mCommonFormView.getmFlowform().getFrom());
            FormLayout formLayout = FormLayout.newInstance();
            formLayout.setId(mCommonFormView.getmFlowform().getFormlayoutId());
            formdata.setFormLayout(formLayout);
            formdata.setDataDetails(new ArrayList<FormDataDetail>(formDataDetails));
            if (!TextUtils.isEmpty(mCustomer.getFormDataId())) {
                mFormManage.saveFormField(commonFormCallback.getCallbackId(),
                        formdata, Module.customer, destFilePath);
            } else {
                formdata.setDataDetails(details);
                mFormManage.CustomFormDataCreate(commonFormCallback
                        .getCallbackId(), formdata, Module.customer, destFilePath);
            }
        }
    }

    /**
     * Saves type form details. An empty change list or a missing view saves nothing. An existing
     * type data id is updated with the changes, otherwise a record is created from getdetaillist.
     */
    private void saveFormdataDetail01(ArrayList<FormDataDetail> savedetaillist, ArrayList<FormDataDetail> getdetaillist) {
        if (savedetaillist != null && savedetaillist.size() > 0) {
            FormData formdata = FormData.newInstance();
            if (!TextUtils.isEmpty(mCustomer.getTypeFormDataId())) {
                formdata.setId(mCustomer.getTypeFormDataId());
            }
            if (mTypeFormView == null) {
                return;
            }
            formdata.setForm(mTypeFormView.getmFlowform().getFrom());
            FormLayout formLayout = FormLayout.newInstance();
            formLayout.setId(mTypeFormView.getmFlowform().getFormlayoutId());
            formdata.setFormLayout(formLayout);
            formdata.setDataDetails(new ArrayList<FormDataDetail>(savedetaillist));
            if (!TextUtils.isEmpty(mCustomer.getTypeFormDataId())) {
                mFormManage.saveFormField(typeFormCallback.getCallbackId(),
                        formdata, Module.customer, null);
            } else {
                formdata.setDataDetails(getdetaillist);
                mFormManage.CustomFormDataCreate(typeFormCallback
                        .getCallbackId(), formdata, Module.customer, null);
            }
        }
    }

    /**
     * Same as saveFormdataDetail01 for the common form and its data id.
     */
    private void saveFormdataDetail(ArrayList<FormDataDetail> savedetaillist, ArrayList<FormDataDetail>
            getdetaillist) {
        if (savedetaillist != null && savedetaillist.size() > 0) {
            FormData formdata = FormData.newInstance();
            if (!TextUtils.isEmpty(mCustomer.getFormDataId())) {
                formdata.setId(mCustomer.getFormDataId());
            }
            if (mCommonFormView == null) {
                return;
            }
            formdata.setForm(mCommonFormView.getmFlowform().getFrom());
            FormLayout formLayout = FormLayout.newInstance();
            formLayout.setId(mCommonFormView.getmFlowform().getFormlayoutId());
            formdata.setFormLayout(formLayout);
            formdata.setDataDetails(new ArrayList<FormDataDetail>(savedetaillist));
            if (!TextUtils.isEmpty(mCustomer.getFormDataId())) {
                mFormManage.saveFormField(commonFormCallback.getCallbackId(),
                        formdata, Module.customer, null);
            } else {
                formdata.setDataDetails(getdetaillist);
                mFormManage.CustomFormDataCreate(commonFormCallback
                        .getCallbackId(), formdata, Module.customer, null);
            }
        }
    }

    /**
     * Single-detail wrapper for the type form.
     */
    private void saveFormata1(FormDataDetail formDataDetail, ArrayList<FormDataDetail> savedetaillist) {
        if (formDataDetail != null) {
            ArrayList<FormDataDetail> formlist = new ArrayList<FormDataDetail>();
            formlist.add(formDataDetail);
            saveFormdataDetail01(formlist, savedetaillist);
        }
    }

    /**
     * File-bearing save for the type form, matching saveFormata.
     */
    private void saveFormata1(final String destFilePath,
                              final ArrayList<FormDataDetail> formDataDetails,
                              final ArrayList<FormDataDetail> details) {
        if (formDataDetails != null) {
            FormData formdata = FormData.newInstance();
            if (!TextUtils.isEmpty(mCustomer.getTypeFormDataId())) {
                formdata.setId(mCustomer.getTypeFormDataId());
            }
            formdata.setForm(mTypeFormView.getmFlowform().getFrom());
            FormLayout formLayout = FormLayout.newInstance();
            formLayout.setId(mTypeFormView.getmFlowform().getFormlayoutId());
            formdata.setFormLayout(formLayout);
            formdata.setDataDetails(new ArrayList<FormDataDetail>(formDataDetails));
            if (!TextUtils.isEmpty(mCustomer.getTypeFormDataId())) {
                mFormManage.saveFormField(typeFormCallback.getCallbackId(),
                        formdata, Module.customer, destFilePath);
            } else {
                formdata.setDataDetails(details);
                mFormManage.CustomFormDataCreate(typeFormCallback
                        .getCallbackId(), formdata, Module.customer, destFilePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonfield_customer_address:
                if (mCustomer == null) {
                    return;
                }
                // NoDoubleClickUtils screens out a second tap in quick succession, so only one map
                // screen opens.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(mContext, CustomerAddressActivity.class);
                    it.putExtra("EXTRA_ADDRESS", mCustomer.getAddress() != null ? mCustomer.getAddress() : "");
                    it.putExtra("EXTRA_LAT", mCustomer.getLat());
                    it.putExtra("EXTRA_LNG", mCustomer.getLon());
                    it.putExtra("EXTRA_CANEDIT", mCustomer.canEditBaseInfo());
                    it.putExtra("EXTRA_CUSTOMERNAME", mCustomer.getName());
                    it.putExtra("EXTRA_CUSTOMERID", mCustomer.getId());
                    startActivityForResult(it, REQUEST_CODE_ADDRESSMAP);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.commonfield_customer_email:
                if (mCustomer == null) {
                    return;
                }
                // Opens the shared text editor. The boolean arguments are passed as true, true,
                // and the result returns under REQUEST_CODE_EMAIL with the text in TASK_TITLE.
                OpenIntentUtilty.openEditActivityWithEditAndEmpty(
                        this,
                        REQUEST_CODE_EMAIL,
                        mCustomer.getEmail() != null ? mCustomer.getEmail() : "",
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        getResourcesString(R.string.input_customer_email_file),
                        getResourcesString(R.string.please_input_customer_email_file),
                        -1, true, true);
                break;
            case R.id.commonfield_customer_fax:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    OpenIntentUtilty.openEditActivityWithEditAndEmpty(
                            this,
                            REQUEST_CODE_FAX,
                            mCustomer.getFax() != null ? mCustomer.getFax() : "",
                            InputType.TYPE_CLASS_NUMBER,
                            getResourcesString(R.string.input_customer_fax),
                            getResourcesString(R.string.please_input_customer_fax),
                            -1, true, true);
                }
                break;
            case R.id.tv_customer_detail_title:
                // Renaming needs base-info rights; the name comes back under REQUEST_CODE_TITLE.
                if (mCustomer == null || !mCustomer.canEditBaseInfo()) {
                    return;
                }
                OpenIntentUtilty.openEditActivity(
                        this,
                        REQUEST_CODE_TITLE,
                        mCustomer.getName() != null ? mCustomer.getName() : "",
                        InputType.TYPE_CLASS_TEXT,
                        getResourcesString(R.string.input_customer_name),
                        getResourcesString(R.string.please_input_customer_name), -1);
                break;

            case R.id.commonfield_customer_internet:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    OpenIntentUtilty.openEditActivityWithEditAndEmpty(
                            this,
                            REQUEST_CODE_INTERNET,
                            mCustomer.getSite() != null ? mCustomer.getSite() : "",
                            InputType.TYPE_TEXT_VARIATION_URI,
                            getResourcesString(R.string.input_customer_internet_address),
                            getResourcesString(R.string.please_input_customer_internet_address),
                            -1, true, true);
                }
                break;

            case R.id.commonfield_customer_phone:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    OpenIntentUtilty.openEditActivityWithEditAndEmpty(
                            this,
                            REQUEST_CODE_PHONE,
                            mCustomer.getTelphone() != null ? mCustomer.getTelphone() : "",
                            InputType.TYPE_CLASS_PHONE,
                            getResourcesString(R.string.input_customer_phone),
                            getResourcesString(R.string.please_input_customer_phone_number),
                            -1, true, true);
                }
                break;

            case R.id.commonfield_customer_postcode:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    OpenIntentUtilty.openEditActivityWithEditAndEmpty(
                            this,
                            REQUEST_CODE_POSTCODE,
                            mCustomer.getZipCode() != null ? mCustomer.getZipCode() : "",
                            InputType.TYPE_CLASS_NUMBER,
                            getResourcesString(R.string.input_customer_email),
                            getResourcesString(R.string.please_input_customer_zip_code),
                            -1, true, true);
                }
                break;

            case R.id.commonfield_customer_description:
                if (mCustomer == null) {
                    return;
                }
                // Both flags off means the note may be neither seen nor edited, so the tap does
                // nothing. Otherwise editFlag is false without edit rights and follows the
                // setting's edit flag when an entry exists; for example view true and edit false
                // opens it read-only.
                if (mSettingMap.get("description") != null && !mSettingMap.get("description").isViewFlag()
                        && !mSettingMap.get("description").isEditFlag()) {
                    return;
                }
                boolean editFlag = true;
                if (!canEdit()) {
                    editFlag = false;
                } else if (mSettingMap.get("description") != null) {
                    editFlag = mSettingMap.get("description").isEditFlag();
                }

                OpenIntentUtilty.openEditActivityWithEditAndEmpty(this,
                        REQUEST_CODE_DESCRIPTION, mCustomer.getDescription() != null ? mCustomer.getDescription() : "",
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                        getResourcesString(editFlag ? R.string.title_input_sale_remark : R.string.note),
                        getResourcesString(R.string.hint_input_sale_remark),
                        -1, editFlag, true);
                break;
            case R.id.commonfield_customer_status:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(mContext, SelectCustomerPropertyActivity.class);
                    if (mCustomer.getStatus() != null) {
                        it.putExtra("EXTRA_CUSTOMERPROPERTY_ID", mCustomer.getStatus().getId());
                    }
                    // The picker's title is the row label with any colon removed.
                    it.putExtra(
                            "EXTRA_TITLE",
                            getResources().getString(R.string.str_status).replace(
                                    ":", ""));
                    // The property kind travels as its enum ordinal, so the enum order must match
                    // what SelectCustomerPropertyActivity expects.
                    it.putExtra("EXTRA_PROPERTY_TYPE",
                            CustomerPropertyType.status.ordinal());
                    startActivityForResult(it, REQUEST_CODE_STATUS);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;

            case R.id.commonfield_customer_type:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(mContext, SelectCustomerPropertyActivity.class);
                    if (mCustomer.getType() != null) {
                        it.putExtra("EXTRA_CUSTOMERPROPERTY_ID", mCustomer.getType().getId());
                    }
                    it.putExtra(
                            "EXTRA_TITLE",
                            getResources().getString(R.string.str_type).replace(
                                    ":", ""));
                    it.putExtra("EXTRA_PROPERTY_TYPE",
                            CustomerPropertyType.type.ordinal());
                    startActivityForResult(it, REQUEST_CODE_TYPE);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.commonfield_customer_industry:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(mContext, SelectCustomerPropertyActivity.class);
                    if (mCustomer.getIndustry() != null) {
                        it.putExtra("EXTRA_CUSTOMERPROPERTY_ID", mCustomer.getIndustry().getId());
                    }
                    it.putExtra("EXTRA_TITLE",
                            getResources().getString(R.string.str_business)
                                    .replace(":", ""));
                    it.putExtra("EXTRA_PROPERTY_TYPE",
                            CustomerPropertyType.industry.ordinal());
                    startActivityForResult(it, REQUEST_CODE_INDUSTRY);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.commonfield_customer_area:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(mContext, SelectCustomerPropertyActivity.class);
                    if (mCustomer.getRegion() != null) {
                        it.putExtra("EXTRA_CUSTOMERPROPERTY_ID", mCustomer.getRegion()
                                .getId());
                    }
                    it.putExtra(
                            "EXTRA_TITLE",
                            getResources().getString(R.string.str_area)
                                    .replace(":", ""));
                    it.putExtra("EXTRA_PROPERTY_TYPE",
                            CustomerPropertyType.region.ordinal());
                    startActivityForResult(it, REQUEST_CODE_AREA);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;

            case R.id.commonfield_customer_tag:
                if (mCustomer == null) {
                    return;
                }
                // The ids of the current private tags are preselected; the public ones are merged
                // back in onActivityResult.
                ArrayList<String> myTagIds = new ArrayList<String>();
                ArrayList<Tag> mytags = mCustomer.getTags();
                if (mytags != null) {
                    for (Tag tag : mytags) {
                        if (tag.isPrivacy()) {
                            myTagIds.add(tag.getId());
                        }
                    }
                }
                OpenIntentUtilty.openSelectTags(this, REQUEST_CODE_TAG, myTagIds, true, mCustomer.canEditBaseInfo());
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;

            case R.id.commonfield_customer_publictag:
                if (mCustomer == null) {
                    return;
                }
                ArrayList<String> publicTagIds = new ArrayList<String>();
                ArrayList<Tag> publictags = mCustomer.getTags();
                if (publictags != null) {
                    for (Tag tag : publictags) {
                        if (!tag.isPrivacy()) {
                            publicTagIds.add(tag.getId());
                        }
                    }
                }
                OpenIntentUtilty.openSelectTags(this, REQUEST_CODE_PUBLICTAG, publicTagIds, false, mCustomer.canEditBaseInfo());
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.commonfield_customer_manager:
                if (mCustomer == null || !mCustomer.canEditManager()) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The current manager is preselected, and the extra asks the picker to offer
                    // keeping the old manager as a sharer, read back as EXTRA_ADD_SHARE_TYPE.
                    ArrayList<String> selectedManagerIds = new ArrayList<String>();
                    if (mCustomer.getManager() != null) {
                        selectedManagerIds.add(mCustomer.getManager().getId());
                    }
                    Intent openSelectUsersIntent = OpenIntentUtilty.getOpenSelectUsersIntent(CustomerDetailInfoActivity.this, selectedManagerIds,
                            true, true,
                            getResources().getString(
                                    R.string.str_customer_manager),
                            3);
                    openSelectUsersIntent.putExtra(
                            "EXTRA_NEED_SELECT_ADD_SHARE_MAN", true);
                    startActivityForResult(openSelectUsersIntent,
                            REQUEST_CODE_MANAGER);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.commonfield_customer_parter:
                if (mCustomer == null) {
                    return;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Manager rights open the selector in mode 3, others in mode 1.
                    OpenIntentUtilty.openSelectPartnerSupportDeptAndGroup(this, REQUEST_CODE_PATTER,
                            mCustomer.getShareEntrys(),
                            getString(R.string.title_activity_select_user_parter),
                            mCustomer.canEditManager() ? 3 : 1);
                }
                break;
            case R.id.commonfield_customer_share:
                // Sharers can be opened only with read permission; the customer's own mode decides
                // how they can be edited.
                if (mCustomer == null || !mCustomer.canRead()) {
                    return;
                }
                OpenIntentUtilty.openSelectSharer(this,
                        REQUEST_CODE_SHARED, mCustomer
                                .getShareEntrys(), getString(
                                R.string.title_activity_select_user_share),
                        mCustomer.getSharerPermissionMode());

                break;
            case R.id.commonfield_customer_relevances:
                Intent it = new Intent(this, NewSelectRelevanceActivityCopy.class);
                if (mCustomer.getRelevances() != null){
                    it.putExtra("EXTRA_RELEVANCE_OBJECTS",mCustomer
                            .getRelevances());
                }
                it.putExtra("EXTRA_OBJECT_ID", customerId);
                it.putExtra("EXTRA_IS_CANEDIT", mCustomer.canEditBaseInfo());
                startActivityForResult(it,REQUEST_CODE_RELEVANCE);
                overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
                break;
            case R.id.commonfield_customer_attachments:
                // Passes the attachments and edit rights under both extra names the attachment
                // screen reads; the edited list returns under REQUEST_ATTACHMENT_VIEWER.
                Intent intent = new Intent(mContext, AttachmentActivity.class);
                intent.putExtra("EXTRA_TASK_ID",
                        customerId);
                intent.putExtra("EXTRA_TASK_ATTACHMENT",
                        mCustomer.getAttachments());
                intent.putExtra("EXTRA_TASK_CAN_EDIT",
                        mCustomer.canEditBaseInfo());
                intent.putExtra("CANEDIT",
                        mCustomer.canEditBaseInfo());
                intent.putExtra("MODULE", Module.customer);
                startActivityForResult(intent, REQUEST_ATTACHMENT_VIEWER);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.otherinfo_layout:
                // Expands or collapses the other-info block with an animation.
                toggleOtherInfoViewVisible();
                break;
            case R.id.ll_common_customer_information_notification_tip:
                if (mCustomer != null) {
                    Intent itent = new Intent();
                    // The repeat tip opens the duplicate list for this customer, passing the whole
                    // object.
                    itent.setClass(CustomerDetailInfoActivity.this, ContactRepetionActivity.class);
                    itent.putExtra("CustomerInfo", mCustomer);
                    itent.putExtra("FROM_WHERE", "FROM_CUSTOMER");
                    startActivity(itent);
                }
                break;
        }
    }

    private boolean canEdit() {
        // Needs a loaded mCustomer; every caller runs after the customer arrives.
        return mCustomer.canEditBaseInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears focus first, so a focused input loses focus when the user taps
        // elsewhere.
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置引导提示
     */
    private void showGuideDialog() {
        // Waits 600 ms so the manager row has been attached by configViews; findViewById only
        // finds it once it is in the view tree.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                View infoheadhintview = CustomerDetailInfoActivity.this
                        .findViewById(R.id.commonfield_customer_manager);
                showGuideDialog(mContext,
                        infoheadhintview, "customer_manager", null);
            }
        }, 600);
    }

    private void setPhoneLayout(String phone, CrmSettingPermissionVo settingPermissionVo) {
        // Draws the number without an area line.
        setPhoneLayout(phone, "", settingPermissionVo);
    }

    /**
     * Shows the phone number (with its area, if known) and a call button.
     */
    private void setPhoneLayout(String phone, String area, CrmSettingPermissionVo settingPermissionVo) {
        // Builds the number text and a call button, right-aligned inside the content area. With an
        // area the text has two lines at 12 sp, otherwise one line at 14 sp. The row's own text is
        // hidden and its hint blanked, since the custom layout shows the number.
        if (!TextUtils.isEmpty(phone)) {
            LinearLayout phoneLayout = new LinearLayout(mContext);
            phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout container = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            TextView phoneText = new TextView(this);
            if (!TextUtils.isEmpty(area)) {
                phoneText.setText(phone + "\n" + area);
                phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                phoneText.setText(phone);
                phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            phoneText.setLayoutParams(params);
            phoneText.setGravity(Gravity.CENTER_VERTICAL);
            phoneText.setTextColor(ContextCompat.getColor(this, R.color.common_text_content));
            ImageView callButton = new ImageView(this);
            callButton.setImageResource(R.drawable.btn_phone_normal);
            callButton.setLayoutParams(params);
            callButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] items = getResources().getStringArray(R.array.dialog_call_telephone);
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.str_telephone))
                            .setItems(items, onmobileeselect).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                }
            });
            phoneLayout.addView(phoneText);
            if (settingPermissionVo != null) {
                // && binds tighter than ||, so the button shows when the view flag is set, or when
                // the user may edit and the setting allows edits.
                if (settingPermissionVo.isViewFlag() || canEdit() && settingPermissionVo.isEditFlag()) {
                    phoneLayout.addView(callButton);
                }
            } else {
                phoneLayout.addView(callButton);
            }
            container.addView(phoneLayout);
            phoneLayout.setLayoutParams(containerParams);
            mPhoneView.getContentLayout().removeAllViews();
            mPhoneView.getContentLayout().addView(container);
            mPhoneView.setContentVisibility(View.GONE);
            mPhoneView.setContentHint(R.string.empty);
        } else {
            mPhoneView.getContentLayout().removeAllViews();
            mPhoneView.setContentVisibility(View.VISIBLE);
            mPhoneView.setContentHint(R.string.empty_undefined);
        }
    }

    /**
     * Without view permission the zip code is masked over its full length by
     * Utility.dealHideString, otherwise shown as is. The row is disabled and its arrow hidden when
     * the user cannot edit or the setting denies edits.
     */
    private void dealPostCodeView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("zip_code");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getZipCode() != null) {
                mPostcodeView.setContent(Utility.dealHideString(mCustomer.getZipCode(), mCustomer.getZipCode().length()));
            }
        } else {
            mPostcodeView.setContent(mCustomer.getZipCode());
        }
        if (!canEdit()) {
            mPostcodeView.setEnabled(false);
            mPostcodeView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mPostcodeView.setEnabled(false);
            mPostcodeView.setMoreIconVisibility(View.GONE);
        } else {
            mPostcodeView.setEnabled(true);
        }
    }

    /**
     * Same masking and edit rule for the address, under the setting key "address".
     */
    private void dealAddressView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("address");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getAddress() != null) {
                mAddressView.setContent(Utility.dealHideString(mCustomer.getAddress(), mCustomer.getAddress().length()));
            }
        } else {
            mAddressView.setContent(mCustomer.getAddress());
        }
        if (!canEdit()) {
            mAddressView.setEnabled(false);
            mAddressView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mAddressView.setEnabled(false);
            mAddressView.setMoreIconVisibility(View.GONE);
        } else {
            mAddressView.setEnabled(true);
        }
    }

    /**
     * Same rule for the web site, under the key "site".
     */
    private void dealInternetView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("site");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getSite() != null) {
                mInternetView.setContent(Utility.dealHideString(mCustomer.getSite(), mCustomer.getSite().length()));
            }
        } else {
            mInternetView.setContent(mCustomer.getSite());
        }
        if (!canEdit()) {
            mInternetView.setEnabled(false);
            mInternetView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mInternetView.setEnabled(false);
            mInternetView.setMoreIconVisibility(View.GONE);
        } else {
            mInternetView.setEnabled(true);
        }
    }

    /**
     * Same rule for the fax number, under the key "fax".
     */
    private void dealFaxView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("fax");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getFax() != null) {
                mFaxView.setContent(Utility.dealHideString(mCustomer.getFax(), mCustomer.getFax().length()));
            }
        } else {
            mFaxView.setContent(mCustomer.getFax());
        }
        if (!canEdit()) {
            mFaxView.setEnabled(false);
            mFaxView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mFaxView.setEnabled(false);
            mFaxView.setMoreIconVisibility(View.GONE);
        } else {
            mFaxView.setEnabled(true);
        }
    }

    /**
     * Same rule for the email, under the key "email".
     */
    private void dealEmailView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("email");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getEmail() != null) {
                mEmailView.setContent(Utility.dealHideString(mCustomer.getEmail(), mCustomer.getEmail().length()));
            }
        } else {
            mEmailView.setContent(mCustomer.getEmail());
        }
        if (!canEdit()) {
            mEmailView.setEnabled(false);
            mEmailView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mEmailView.setEnabled(false);
            mEmailView.setMoreIconVisibility(View.GONE);
        } else {
            mEmailView.setEnabled(true);
        }
    }

    private void dealStatusView() {
        // The status row is forced visible, so its visibility does not depend on the hidden
        // default keys.
        mStatusView.setVisibility(View.VISIBLE);
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("status");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getStatus() != null && mCustomer.getStatus().getName() != null) {
                mStatusView.setContent(Utility.dealHideString(mCustomer.getStatus().getName(),
                        mCustomer.getStatus().getName().length()));
            }
        } else {
            // A missing status shows empty text rather than the hint.
            mStatusView.setContent(mCustomer.getStatus() != null ? mCustomer.getStatus().getName() : "");
        }
        if (!canEdit()) {
            mStatusView.setEnabled(false);
            mStatusView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mStatusView.setEnabled(false);
            mStatusView.setMoreIconVisibility(View.GONE);
        } else {
            mStatusView.setEnabled(true);
        }
    }

    /**
     * Same rule for the type name, under the key "type".
     */
    private void dealTypeView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("type");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getType() != null && mCustomer.getType().getName() != null) {
                mTypeView.setContent(Utility.dealHideString(mCustomer.getType().getName(),
                        mCustomer.getType().getName().length()));
            }
        } else {
            mTypeView.setContent(mCustomer.getType() != null ? mCustomer.getType().getName() : "");
        }
        if (!canEdit()) {
            mTypeView.setEnabled(false);
            mTypeView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mTypeView.setEnabled(false);
            mTypeView.setMoreIconVisibility(View.GONE);
        } else {
            mTypeView.setEnabled(true);
        }
    }

    /**
     * Same rule for the industry name, under the key "industry".
     */
    private void dealIndustryView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("industry");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getIndustry() != null && mCustomer.getIndustry().getName() != null) {
                mIndustryView.setContent(Utility.dealHideString(mCustomer.getIndustry().getName(),
                        mCustomer.getIndustry().getName().length()));
            }
        } else {
            mIndustryView.setContent(mCustomer.getIndustry() != null ? mCustomer.getIndustry().getName() : "");
        }
        if (!canEdit()) {
            mIndustryView.setEnabled(false);
            mIndustryView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mIndustryView.setEnabled(false);
            mIndustryView.setMoreIconVisibility(View.GONE);
        } else {
            mIndustryView.setEnabled(true);
        }
    }

    /**
     * Same rule for the region name, under the key "region".
     */
    private void dealAreaView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("region");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getRegion() != null && mCustomer.getRegion().getName() != null) {
                mAreaView.setContent(Utility.dealHideString(mCustomer.getRegion().getName(),
                        mCustomer.getRegion().getName().length()));
            }
        } else {
            mAreaView.setContent(mCustomer.getRegion() != null ? mCustomer.getRegion().getName() : "");
        }
        if (!canEdit()) {
            mAreaView.setEnabled(false);
            mAreaView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mAreaView.setEnabled(false);
            mAreaView.setMoreIconVisibility(View.GONE);
        } else {
            mAreaView.setEnabled(true);
        }
    }

    /**
     * Unlike the other fields the note row is never disabled here, only its arrow hidden, so it
     * stays tappable for reading.
     */
    private void dealRemarkView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("description");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (mCustomer.getDescription() != null) {
                mRemarkView.setContent(Utility.dealHideString(mCustomer.getDescription(),
                        mCustomer.getDescription().length()));
            }
        } else {
            mRemarkView.setContent(mCustomer.getDescription());
        }
        if (!canEdit()) {
            mRemarkView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mRemarkView.setMoreIconVisibility(View.GONE);
        }
    }

    /**
     * Without view permission the number is masked: a show length of 0 masks the full length, any
     * other value is passed as the length to dealHideString. With permission or no entry, it is
     * shown as is.
     */
    private void dealPhoneView() {
        CrmSettingPermissionVo settingPermissionVo = mSettingMap.get("telphone");
        if (settingPermissionVo != null && !settingPermissionVo.isViewFlag()) {
            if (settingPermissionVo.getShowLength() == 0) {
                if (mCustomer.getTelphone() != null) {
                    setPhoneLayout(Utility.dealHideString(mCustomer.getTelphone(), mCustomer.getTelphone().length()),
                            settingPermissionVo);
                }
            } else {
                setPhoneLayout(Utility.dealHideString(mCustomer.getTelphone(), settingPermissionVo.getShowLength()),
                        settingPermissionVo);
            }
        } else {
            setPhoneLayout(mCustomer.getTelphone(), settingPermissionVo);
        }
        if (!canEdit()) {
            mPhoneView.setEnabled(false);
            mPhoneView.setMoreIconVisibility(View.GONE);
        } else if (settingPermissionVo != null && !settingPermissionVo.isEditFlag()) {
            mPhoneView.setEnabled(false);
            mPhoneView.setMoreIconVisibility(View.GONE);
        } else {
            mPhoneView.setEnabled(true);
        }
    }

    /**
     * Arranges the fields according to the CRM UI settings: shown fields go to the
     * field layout, hidden ones into the collapsible "other info" layout.
     */
    private void configViews() {
        // Places every row according to the UI settings and requires both the customer and a
        // non-empty setting list. Manager and status always come first, then each setting in list
        // order puts its row in the field layout or the hidden layout.
        if (mCustomer == null || mUiSettingList == null || mUiSettingList.isEmpty()) {
            return;
        }
        mFieldLayout.removeAllViews();
        mHideLayout.removeAllViews();
        mFieldLayout.addView(mManagerView);
        mFieldLayout.addView(mStatusView);
        relevanceOnlyData = false;
        List<String> mine = new ArrayList<String>();
        List<String> publicTag = new ArrayList<String>();
        // Tag names are split by privacy here only to know whether each tag row has data.
        ArrayList<Tag> tags = mCustomer.getTags();
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                if (tag.isPrivacy()) {
                    mine.add(tag.getName());
                } else {
                    publicTag.add(tag.getName());
                }
            }
        }
        Form form = mCustomer.getForm();
        Form typeForm = mCustomer.getTypeForm();
        // The order of mUiSettingList sets the order of the rows; settings with no field name and
        // unknown fields are skipped.
        for (UiSetting setting : mUiSettingList) {
            if (setting == null || TextUtils.isEmpty(setting.getField())) {
                continue;
            }
            switch (setting.getField()) {
                case "fax":
                    configView(mFaxView, setting, TextUtils.isEmpty(mCustomer.getFax()));
                    break;
                case "email":
                    configView(mEmailView, setting, TextUtils.isEmpty(mCustomer.getEmail()));
                    break;
                case "zipCode":
                    configView(mPostcodeView, setting, TextUtils.isEmpty(mCustomer.getZipCode()));
                    break;
                case "telphone":
                    configView(mPhoneView, setting, TextUtils.isEmpty(mCustomer.getTelphone()));
                    break;
                case "type":
                    configView(mTypeView, setting, mCustomer.getType() == null);
                    break;
                case "industry":
                    configView(mIndustryView, setting, mCustomer.getIndustry() == null);
                    break;
                case "region":
                    configView(mAreaView, setting, mCustomer.getRegion() == null);
                    break;
                case "site":
                    configView(mInternetView, setting, TextUtils.isEmpty(mCustomer.getSite()));
                    break;
                case "address":
                    configView(mAddressView, setting, TextUtils.isEmpty(mCustomer.getAddress()));
                    break;
                case "description":
                    configView(mRemarkView, setting, TextUtils.isEmpty(mCustomer.getDescription()));
                    break;
                case "commonfields":
                    // Form layouts count as empty when there is no form or it has no id.
                    configView(mCommonFormLayout, setting, form == null || TextUtils.isEmpty(form.getId()));
                    break;
                case "customertypefields":
                    configView(mTypeFormLayout, setting, typeForm == null || TextUtils.isEmpty(typeForm.getId()));
                    break;
                case "ctags":
                    configView(mPublicTagView, setting, publicTag.isEmpty());
                    break;
                case "tags":
                    configView(mTagView, setting, mine.isEmpty());
                    break;
                case "participants":
                    configView(mParterView, setting, mCustomer.getPartterUserIDs() == null
                            || mCustomer.getPartterUserIDs().isEmpty());
                    break;
                case "share": {
                    // Only sharer entries count as data for the share row; participants are judged
                    // separately by partner user ids.
                    ArrayList<ShareEntry> sharers = new ArrayList<ShareEntry>();
                    if (mCustomer.getShareEntrys() != null && !mCustomer.getShareEntrys().isEmpty()) {
                        for (ShareEntry shareEntry : mCustomer.getShareEntrys()) {
                            if (shareEntry.getShareType() == ShareType.sharer) {
                                sharers.add(shareEntry);
                            }
                        }
                    }
                    configView(mShareView, setting, sharers.isEmpty());
                    break;
                }
                case "attachment":
                    configView(mAttachmentsView, setting, mCustomer.getAttachments() == null
                            || mCustomer.getAttachments().isEmpty());
                    break;
                default:
                    break;
            }
        }
        // A section gap and a divider close the visible fields.
        mFieldLayout.addView(Utility.newSectionDivider(mContext, 25, R.color.common_section_bg));
        mFieldLayout.addView(Utility.newLine(mContext, 1, R.color.list_divider));
        // The hidden block and its toggle are attached only if at least one hidden row is visible:
        // hidden rows that setSystemDefaultFieldVisible made gone do not count.
        if (!relevanceOnlyData) {
            for (int i = 0; i < mHideLayout.getChildCount(); i++) {
                if (mHideLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    // The hidden layout's parent holds the collapsible block, so the parent is
                    // what joins the field layout.
                    mFieldLayout.addView((View) mHideLayout.getParent());
                    mFieldLayout.addView(mShowOtherInfoLayout);
                    break;
                }
            }
            configDivider(mHideLayout);
            invalidateHideLayout();
        } else {
            // In the relevance-only mode the block carries no top margin and follows the relevance
            // card, and the toggle is hidden.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHideLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            mHideLayout.setLayoutParams(layoutParams);
            mRelevantCardView.addFollowedHideView((View) mHideLayout.getParent());
            mShowOtherInfoLayout.setVisibility(View.GONE);
        }
        // Divider lines are set after all rows are in place, then the relevance card is added
        // last.
        configDivider(mFieldLayout);
        mFieldLayout.addView(mRelevantCardView);
    }

    /**
     * Every field row except the last draws an indented line of 10 dp; a row before a form layout,
     * or the last row, draws a full-width line, and a row right before the relevance card draws
     * none.
     */
    private void configDivider(ViewGroup group) {
        int marginLeft = Utility.dip2px(mContext, 10);
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof CommonFieldView) {
                CommonFieldView fieldView = (CommonFieldView) child;
                if (i < childCount - 1) {
                    View next = group.getChildAt(i + 1);
                    if (next == mRelevantCardView) {
                        fieldView.showLine(false);
                    } else {
                        if (next != mCommonFormLayout && next != mTypeFormLayout) {
                            fieldView.setLineMarginLeft(marginLeft);
                        } else {
                            fieldView.setLineMarginLeft(0);
                        }
                        fieldView.showLine(true);
                    }
                } else {
                    fieldView.setLineMarginLeft(0);
                    fieldView.showLine(true);
                }
            }
        }
    }

    /**
     * While collapsed, the block is measured at full screen width with free height and pulled up
     * by that height, e.g. 480 px tall gives a top margin of -480, so it sits out of view until
     * toggled.
     */
    private void invalidateHideLayout() {
        if (relevanceOnlyData) {
            mRelevantCardView.fixLayout();
        } else if (!otherInfoShow) {
            mHideLayout.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHideLayout.getLayoutParams();
            layoutParams.topMargin = -mHideLayout.getMeasuredHeight();
            mHideLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Puts the view into the field layout or the hidden layout, depending on the
     * display setting and on whether the field is empty.
     */
    private void configView(View view, UiSetting setting, boolean isEmpty) {
        if (setting == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if ("show".equals(setting.getDisplay()) || view == mRelevantCardView) {
            mFieldLayout.addView(view);
        } else if ("onlyData".equals(setting.getDisplay())) {
            if (isEmpty) {
                mHideLayout.addView(view);
            } else {
                mFieldLayout.addView(view);
            }
        } else {
            mHideLayout.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int sequence, int result, Intent data) {
        super.onActivityResult(sequence, result, data);
        // Picker results are handled apart from the switch: the first chosen image is shown at
        // once and uploaded on a background thread. An empty selection changes nothing.
        if (result == RESULT_OK && data != null && sequence == REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO) {
            List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
            if (selectList != null && selectList.size() > 0) {
                final Uri uri = Uri.fromFile(new File(getFinalPath(selectList.get(0))));
                customerImg.setImageURI(uri);
                final LocalMedia result1 = selectList.get(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(getFinalPath(result1));
                        mCustomerManage.changeCustomerPhoto(customerId, file);
                    }
                }).start();
            }
            return;
        }
        if (result == RESULT_OK) {
            // Recorded so that onCustomerModifySuccess knows which edit produced the reply.
            mModifyFlag = sequence;

            EmployeeManage emplyeeManage = EmployeeManage.getInstance(mContext);
            switch (sequence) {
                case REQUEST_CODE_MANAGER:
                    if (data != null) {
                        ArrayList<String> userIds = data
                                .getStringArrayListExtra("USER_IDS");
                        if (userIds != null && userIds.size() != 0) {
                            EmployeeInfo managerInfo = EmployeeManage
                                    .getInstance(CustomerDetailInfoActivity.this)
                                    .loadUser(userIds.get(0));
                            if (managerInfo != null) {
                                mManagerView.getContentLayout()
                                        .removeAllViews();
                                tempEmployee.clear();
                                tempEmployee.add(managerInfo);
                                mManagerView.getContentLayout().addView(
                                        Utility.setupPersonViews(tempEmployee,
                                                1, CustomerDetailInfoActivity.this));
                                // A null name becomes "".
                                if (managerInfo.getName() == null) {
                                    managerInfo.setName("");
                                }
                                // The current manager is saved before it is replaced, for a
                                // rollback or for adding it as sharer.
                                oldManager = mCustomer.getManager();
                                isAddShare = data
                                        .getBooleanExtra(
                                                "EXTRA_ADD_SHARE_TYPE",
                                                false);
                                // The server takes the share choice as the string "1" or "0".
                                String targetUserIds = isAddShare ? "1"
                                        : "0";
                                // Managers are compared by id. Picking the current manager again
                                // sends no change, but the object broadcast still goes out.
                                if (mCustomer.getManager() == null) {
                                    mCustomer.setManager(managerInfo);
                                    mCustomerManage.updateCustomer(mCustomer);
                                    mCustomerManage
                                            .modifyCustomerManager(managerInfo.getId(),
                                                    mCustomer, targetUserIds);
                                } else if (!TextUtils.equals(managerInfo.getId(), mCustomer.getManager().getId())) {
                                    mCustomer.setManager(managerInfo);
                                    mCustomerManage.updateCustomer(mCustomer);
                                    mCustomerManage
                                            .modifyCustomerManager(managerInfo.getId(),
                                                    mCustomer, targetUserIds);
                                    sendCustomerUpdateBroadcast();
                                }
                                sendCustomerObjectBroadcast();
                            }
                        }
                    }
                    break;


                case REQUEST_CODE_STATUS:
                    if (data != null) {
                        // The picker returns the chosen id under EXTRA_CUSTOMER_ID; an empty id
                        // means the status was cleared, which is deleted on the server only when
                        // one was set.
                        String statusId = data.getStringExtra(EXTRA_CUSTOMER_ID);
                        if (TextUtils.isEmpty(statusId)) {
                            mStatusView.setContent("");
                            String targetId = "";
                            if (mCustomer.getStatus() != null) {
                                targetId = mCustomer.getStatus().getId();
                            }
                            mCustomer.setStatus(null);
                            if (!TextUtils.isEmpty(targetId)) {
                                mCustomerManage.updateCustomer(mCustomer);

                                mCustomerManage.destroyCustomerProperty(customerId,
                                        targetId);
                            }
                            return;
                        }
                        // The current status is kept before the change so that a permission error
                        // with code 100 can restore it.
                        isAlterStatus = true;
                        mTempStatus = mCustomer.getStatus();
                        CustomerPropery status = mCustomerManage
                                .loadCustomerPropery(statusId);

                        if (status != null) {
                            mStatusView.setContent(status.getName());
                            // The loaded object is compared with the current one by identity
                            // before it is saved.
                            if (status != mCustomer.getStatus()) {
                                mCustomer.setStatus(status);
                                updateCustomerbyProperty(CustomerProperty.status,
                                        mCustomer, "");
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_TYPE:
                    if (data != null) {
                        String statusId = data.getStringExtra(EXTRA_CUSTOMER_ID);
                        // Changing the type drops the current type form and the customer's type
                        // form references first, so the new type starts without form data.
                        if (mTypeFormView != null && mTypeFormView.getParent() != null) {
                            mTypeFormLayout.removeView(mTypeFormView);
                            mCustomer.setTypeFormDataId("");
                            mCustomer.setTypeForm(null);
                        }
                        if (TextUtils.isEmpty(statusId)) {
                            mTypeView.setContent("");
                            String targetId = "";
                            if (mCustomer.getType() != null) {
                                targetId = mCustomer.getType().getId();
                            }
                            mCustomer.setType(null);
                            if (!TextUtils.isEmpty(targetId)) {
                                mCustomerManage.updateCustomer(mCustomer);

                                mCustomerManage.destroyCustomerProperty(customerId,
                                        targetId);
                            }
                            return;
                        }

                        CustomerPropery status = mCustomerManage
                                .loadCustomerPropery(statusId);

                        if (status != null) {
                            mTypeView.setContent(status.getName());
                            if (status != mCustomer.getType()) {
                                mCustomer.setType(status);
                                updateCustomerbyProperty(CustomerProperty.type,
                                        mCustomer, "");
                            }
                            // Loads the form tied to the newly chosen type; onGetTypeFormIdSuccess
                            // then builds it.
                            mCustomerManage.getCustomerTypeFormId(status.getId());
                        }

                    }
                    break;
                case REQUEST_CODE_INDUSTRY:
                    if (data != null) {
                        String statusId = data.getStringExtra(EXTRA_CUSTOMER_ID);
                        if (TextUtils.isEmpty(statusId)) {
                            mIndustryView.setContent("");
                            String targetId = "";
                            if (mCustomer.getIndustry() != null) {
                                targetId = mCustomer.getIndustry().getId();
                            }
                            mCustomer.setIndustry(null);
                            if (!TextUtils.isEmpty(targetId)) {
                                mCustomerManage.updateCustomer(mCustomer);

                                mCustomerManage.destroyCustomerProperty(customerId,
                                        targetId);
                            }
                            return;
                        }
                        CustomerPropery industry = mCustomerManage
                                .loadCustomerPropery(statusId);

                        if (industry != null) {
                            mIndustryView.setContent(industry.getName());
                            if (industry != mCustomer.getIndustry()) {
                                mCustomer.setIndustry(industry);
                                updateCustomerbyProperty(
                                        CustomerProperty.industry, mCustomer, "");
                            }
                        }

                    }
                    break;
                case REQUEST_CODE_AREA:
                    if (data != null) {
                        String statusId = data.getStringExtra(EXTRA_CUSTOMER_ID);
                        if (TextUtils.isEmpty(statusId)) {
                            mAreaView.setContent("");
                            String targetId = "";
                            if (mCustomer.getRegion() != null) {
                                targetId = mCustomer.getRegion().getId();
                            }
                            mCustomer.setRegion(null);
                            if (!TextUtils.isEmpty(targetId)) {
                                mCustomerManage.updateCustomer(mCustomer);
                                mCustomerManage.destroyCustomerProperty(customerId,
                                        targetId);
                            }

                            return;
                        }

                        CustomerPropery region = mCustomerManage
                                .loadCustomerPropery(statusId);

                        if (region != null) {
                            mAreaView.setContent(region.getName());
                            if (region != mCustomer.getRegion()) {
                                mCustomer.setRegion(region);
                                updateCustomerbyProperty(CustomerProperty.region,
                                        mCustomer, "");
                            }

                        }

                    }
                    break;
                case REQUEST_CODE_SET_MAINLINE:
                    if (data != null) {
                        ArrayList<String> mainlineIds = data.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
                        // All mainline links for the customer are deleted and rewritten from the
                        // returned ids. Mainlines missing locally get an object holding only their
                        // id, so the card still lists them.
                        mMainlineManage.deleteMainlineLinkByTargetId(mCustomer.getId());
                        mMainlineManage.editLinkMainline(mainlineIds, mCustomer.getId(), Module.customer);
                        ArrayList<Mainline> listMainline = new ArrayList<Mainline>();

                        if (mainlineIds != null) {

                            for (String id : mainlineIds) {
                                MainlineLink link = new MainlineLink();
                                link.setMainline(id);
                                link.setTargetId(mCustomer.getId());
                                link.setModule(Module.customer);
                                mMainlineManage.insertMainlineLink(link);
                            }
                            for (int i = 0; i < mainlineIds.size(); i++) {
                                Mainline mainline = mMainlineManage.loadMainline(mainlineIds.get(i));
                                if (mainline == null) {
                                    mainline = new Mainline();
                                    mainline.setId(mainlineIds.get(i));
                                }
                                listMainline.add(mainline);
                            }
                        }
                        mCustomer.setMainlines(listMainline);
                        mRelevantCardView.setMainLines(listMainline);

                    }
                    break;

                case REQUEST_CODE_SELECT_RELEVANCE:
                    // Mainline picks replace the mainlines, using the ids and names from the
                    // relevances. Other modules add the picks to the existing relevances and let
                    // the card save them.
                    if (data != null && data.getExtras() != null) {
                        ArrayList<String> selectedIds = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
                        if (selectedIds == null) {
                            selectedIds = new ArrayList<String>();
                        }
                        ArrayList<Relevance> selectedRelevances = (ArrayList<Relevance>) data.getExtras()
                                .getSerializable("SELECTED_RELEVANCES");
                        Module selectedModule = (Module) data.getSerializableExtra("MODULE");
                        if (selectedRelevances == null) {
                            selectedRelevances = new ArrayList<Relevance>();
                        }
                        if (selectedModule == Module.mainline) {
                            mMainlineManage.editLinkMainline(selectedIds, mCustomer.getId(), Module.customer);
                            ArrayList<Mainline> listMainline = new ArrayList<Mainline>();
                            for (Relevance relevance : selectedRelevances) {
                                Mainline mainline = new Mainline();
                                mainline.setId(relevance.getTargetId());
                                mainline.setName(relevance.getTargetName());
                                listMainline.add(mainline);
                            }
                            mCustomer.setMainlines(listMainline);
                            mRelevantCardView.setMainLines(listMainline);
                            return;
                        }
                        if (mCustomer.getRelevances() == null) {
                            mCustomer.setRelevances(new ArrayList<Relevance>());
                        }
                        ArrayList<Relevance> relevances = mCustomer.getRelevances();
                        relevances.addAll(selectedRelevances);
                        mRelevantCardView.modifyRelevances(mCustomer.getId(), relevances, Module.customer);
                    }
                    break;

                // The picker returns only private tags, so the current public tags are appended
                // before the links are rewritten. For example, picks P1 with existing public tag
                // G1 give tags P1 and G1, and every link for the customer is deleted and inserted
                // again.
                case REQUEST_CODE_TAG:
                    if (data != null) {
                        ArrayList<String> tagIds = data
                                .getStringArrayListExtra("TAG_IDS");
                        ArrayList<String> tagNames = data
                                .getStringArrayListExtra("TAG_NAMES");
                        if (mCustomer.getTags() != null) {
                            for (Tag tg : mCustomer.getTags()) {
                                if (tg != null && !tg.isPrivacy()) {
                                    tagIds.add(tg.getId());
                                    tagNames.add(tg.getName());
                                }
                            }
                        }
                        ArrayList<Tag> selectTags = TagManage
                                .getInstance(this).loadTagByIds(TextUtils.join(",", tagIds));

                        TagManage.getInstance(this).deleteTagLinkByTargetId(mCustomer.getId());

                        TagManage.getInstance(this).editRelationTag(
                                tagNames, mCustomer.getId(), Module.customer,
                                true);

                        if (tagIds != null) {
                            for (String id : tagIds) {
                                TagLink link = new TagLink();
                                link.setTag(id);
                                link.setTargetId(customerId);
                                link.setModule(Module.customer);
                                TagManage.getInstance(this).insertTagLink(link);
                            }
                        }
                        mCustomer.setTags(selectTags);
                        // The private row's text is cleared when no private tags remain; otherwise
                        // both counts are recomputed.
                        if (getTags(selectTags).size() > 0) {
                            setTagText(selectTags);
                        } else {
                            mTagView.setContent("");
                        }
                    }
                    break;
                // Mirror of the tag branch: the picker returns public tags and the private ones
                // are appended before the links are rewritten.
                case REQUEST_CODE_PUBLICTAG:
                    if (data != null) {
                        ArrayList<String> publicTagIds = data
                                .getStringArrayListExtra("TAG_IDS");
                        ArrayList<String> publicTagNames = data
                                .getStringArrayListExtra("TAG_NAMES");
                        if (mCustomer.getTags() != null) {
                            for (Tag tg : mCustomer.getTags()) {
                                if (tg.isPrivacy()) {
                                    publicTagIds.add(tg.getId());
                                    publicTagNames.add(tg.getName());
                                }
                            }
                        }
                        ArrayList<Tag> selectTags = TagManage
                                .getInstance(this).loadTagByIds(TextUtils.join(",", publicTagIds));

                        TagManage.getInstance(this).deleteTagLinkByTargetId(mCustomer.getId());

                        TagManage.getInstance(this).editRelationTag(
                                publicTagNames, mCustomer.getId(), Module.customer,
                                false);

                        if (publicTagIds != null) {
                            for (String id : publicTagIds) {
                                TagLink link = new TagLink();
                                link.setTag(id);
                                link.setTargetId(customerId);
                                link.setModule(Module.customer);
                                TagManage.getInstance(this).insertTagLink(link);
                            }
                        }
                        mCustomer.setTags(selectTags);
                        if (getPublicTags(selectTags).size() > 0) {
                            setTagText(selectTags);
                        } else {
                            mPublicTagView.setContent("");
                        }
                    }
                    break;
                // Turns the picked users, departments and chat groups into sharer entries. The
                // local and server share lists for the sharer type are replaced, and the
                // customer's list keeps its entries of other types.
                case REQUEST_CODE_SHARED:
                    if (data != null) {
                        ArrayList<String> userIds = data
                                .getStringArrayListExtra("USER_IDS");
                        ArrayList<String> ouIds = data
                                .getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
                        ArrayList<String> chatgroupIds = data
                                .getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
                        boolean isSelectUserAll = data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false);

                        ArrayList<ShareEntry> shareEntries = Utility
                                .getShareEntriesFromIds(mCustomer.getId(), Module.customer, userIds, ouIds, chatgroupIds, isSelectUserAll, ShareType.sharer);
                        emplyeeManage
                                .resetShareEntries(mCustomer.getId(),
                                        shareEntries,
                                        ShareType.sharer);
                        ArrayList<ShareEntry> entries = Utility.resetShareEntries(mCustomer.getShareEntrys(), ShareType.sharer, shareEntries);
                        mCustomer.setShareEntrys(entries);
                        emplyeeManage
                                .modifyShareEntries(mCustomer.getId(),
                                        Module.customer, shareEntries,
                                        ShareType.sharer);
                        setupShareView(shareEntries);
                    }
                    break;
                case REQUEST_CODE_RELEVANCE:
                    //关联对象
                    if (data != null) {
                        // The card compares the new relevances with the customer's current ones
                        // and saves the difference.
                        ArrayList<Relevance> relevances = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                        mRelevantCardView.modifyRelevances(mCustomer.getId(),relevances, mCustomer.getRelevances(),Module.customer);
                    }
                    break;
                // Same as the sharer branch for participants, and also broadcasts the updated
                // customer object.
                case REQUEST_CODE_PATTER:
                    if (data != null) {
                        ArrayList<String> userIds = data
                                .getStringArrayListExtra("USER_IDS");
                        ArrayList<String> ouIds = data
                                .getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
                        ArrayList<String> chatgroupIds = data
                                .getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
                        boolean isSelectUserAll = data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false);

                        ArrayList<ShareEntry> shareEntries = Utility
                                .getShareEntriesFromIds(mCustomer.getId(), Module.customer, userIds, ouIds, chatgroupIds, isSelectUserAll, ShareType.participants);
                        emplyeeManage
                                .resetShareEntries(mCustomer.getId(),
                                        shareEntries,
                                        ShareType.participants);

                        ArrayList<ShareEntry> entries = Utility.resetShareEntries(mCustomer.getShareEntrys(), ShareType.participants, shareEntries);
                        mCustomer.setShareEntrys(entries);
                        emplyeeManage
                                .modifyShareEntries(mCustomer.getId(),
                                        Module.customer, shareEntries,
                                        ShareType.participants);


                        setUpPartView(shareEntries);
                        sendCustomerObjectBroadcast();
                    }
                    break;
                case REQUEST_ATTACHMENT_VIEWER:
                    if (data != null) {
                        // The returned list replaces the customer's attachments, and the count is
                        // shown again.
                        ArrayList<Attachment> attachments = (ArrayList<Attachment>) data
                                .getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
                        mCustomer.setAttachments(attachments);
                        mAttachmentsView.setContent(mCustomer.getAttachments() == null ||
                                mCustomer.getAttachments().size() == 0 ? "" : ""
                                + mCustomer.getAttachments().size());
                    }
                    break;
                case REQUEST_CODE_EMAIL:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getEmail();
                        // A null text becomes empty; the change is saved only when it differs,
                        // with the old value passed along.
                        if (string == null) {
                            string = "";
                        }
                        mEmailView.setContent(string);
                        if (!string.equals(mCustomer.getEmail())) {
                            mCustomer.setEmail(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.email, mCustomer,
                                    oldvalue);
                        }
                    }
                    break;
                case REQUEST_CODE_FAX:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getFax();
                        // The row shows the returned text before a null is turned into empty.
                        mFaxView.setContent(string);
                        if (string == null) {
                            string = "";
                        }
                        if (!string.equals(mCustomer.getFax())) {
                            mCustomer.setFax(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.fax, mCustomer,
                                    oldvalue);
                        }
                    }
                    break;
                case REQUEST_CODE_TITLE:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getName();
                        tv_customer_detail_title.setText(string);
                        // The new name is shown at once but saved and broadcast only when it
                        // differs from the old one.
                        if (!mCustomer.getName().equals(string)) {
                            mCustomer.setName(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.name, mCustomer,
                                    oldvalue);
                            sendCustomerObjectBroadcast();
                        }
                    }
                    break;

                case REQUEST_CODE_POSTCODE:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getZipCode();
                        mPostcodeView.setContent(string);
                        if (string == null) {
                            string = "";
                        }
                        if (!string.equals(mCustomer.getZipCode())) {
                            mCustomer.setZipCode(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.zipCode, mCustomer,
                                    oldvalue);
                        }
                    }
                    break;
                case REQUEST_CODE_PHONE:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getTelphone();
                        // The phone change is saved only when it differs. A qualifying 11-digit
                        // number also triggers the area lookup, and otherwise the row is redrawn
                        // without an area.
                        dealPhoneView();
                        if (string == null) {
                            string = "";
                        }
                        if (!string.equals(mCustomer.getTelphone())) {
                            mCustomer.setTelphone(string);
                            if (hasPhonePermission) {
                                if (!TextUtils.isEmpty(mCustomer.getTelphone()) && mCustomer.getTelphone().length() == 11 && Utility.isOnlyNumber(mCustomer.getTelphone())) {
                                    mCustomerManage.getCustomerByPhoneNumber(customerManageCallback.getCallbackId(),
                                            mCustomer.getTelphone().substring(0, 7));
                                } else {
                                    dealPhoneView();
                                }
                            } else {
                                dealPhoneView();
                            }

                            updateCustomerbyProperty(
                                    CustomerProperty.telphone, mCustomer,
                                    oldvalue);
                        }
                    }
                    break;

                case REQUEST_CODE_INTERNET:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getSite();
                        mInternetView.setContent(string);
                        if (string == null) {
                            string = "";
                        }
                        if (!string.equals(mCustomer.getSite())) {
                            mCustomer.setSite(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.site, mCustomer,
                                    oldvalue);
                        }
                    }
                    break;
                case REQUEST_CODE_ADDRESS:
                    if (data != null) {
                        String string = data.getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getAddress();
                        mAddressView.setContent(string);
                        if (string == null) {
                            string = "";
                        }
                        if (!string.equals(mCustomer.getAddress())) {
                            mCustomer.setAddress(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.address, mCustomer,
                                    oldvalue);
                        }
                    }
                    break;
                case REQUEST_CODE_ADDRESSMAP:
                    if (data != null) {
                        // Address and coordinates from the map screen are stored only on the
                        // in-memory customer here, with 0 for coordinates that are absent.
                        String string = data.getStringExtra("EXTRA_ADDRESS");
                        double lat = data.getDoubleExtra("EXTRA_LAT", 0d);
                        double lng = data.getDoubleExtra("EXTRA_LNG", 0d);
                        mAddressView.setContent(string);
                        if (string == null) {
                            string = "";
                        }
                        mCustomer.setAddress(string);
                        mCustomer.setLat(lat);
                        mCustomer.setLon(lng);
                    }
                    break;
                case REQUEST_CODE_DESCRIPTION:
                    if (data != null) {
                        String string = data
                                .getStringExtra("TASK_TITLE");
                        String oldvalue = mCustomer.getDescription();
                        if (string == null) {
                            string = "";
                        }
                        mRemarkView.setContent(string);
                        if (!string.equals(mCustomer.getDescription())) {
                            mCustomer.setDescription(string);
                            updateCustomerbyProperty(
                                    CustomerProperty.description,
                                    mCustomer, oldvalue);
                        }
                    }
                    break;
                case REQUEST_SELECT_FORM_DEPARTMENT:
                case REQUEST_SELECT_FORM_EMPLOYEE:
                case REQUEST_CODE_GO_TO_ADD:
                case REQUEST_CODE_GO_TO_COMMON_LIST:
                case REQUEST_SUBFORMDETAIL:
                case REQUEST_CODE_SCAN:
                case REQUEST_CODE_SELECT_ADDRESS:
                case 1000:
                case 1001:
                case 1002:
                    // Form widget results go to the form that started the activity, as recorded in
                    // mFlag; with mFlag 0 they are dropped.
                    if (mFlag == FLAG_TYPE_FORM) {
                        mTypeFormView.onActivityResult(sequence, result, data);
                    } else if (mFlag == FLAG_COMMON_FORM) {
                        mCommonFormView.onActivityResult(sequence, result, data);
                    }
                    break;
                case REQUEST_CODE_CAMERA_PHOTO:
                    // The camera wrote its image to the images folder under the customer id plus
                    // ".png"; the same path is decoded, compressed and overwritten as PNG at
                    // quality 100.
                    String fileName = customerId + ".png";
                    customerImgUri = Uri.fromFile(new File(FileUtils.getImagesPath(), fileName));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(CustomerDetailInfoActivity.this.getContentResolver(), customerImgUri);
                                if (bitmap == null) {
                                    return;
                                }
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                String basePath = FileUtils.getImagesPath() + File.separator;

                                String path = basePath + customerId + ".png";
                                saveImage(path, stream);
                                File file = new File(path);
                                // The upload runs only when the written file exists and its length
                                // equals the compressed buffer, so a failed write sends nothing.
                                if (!file.exists() || file.length() != stream.size()) {
                                    return;
                                }
                                mCustomerManage.changeCustomerPhoto(customerId, file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    break;
                case REQUEST_CODE_GETPH:
                    if (data != null) {
                        // The gallery returns a content Uri; it is decoded and processed like the
                        // camera image.
                        customerImgUri = data.getData();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(CustomerDetailInfoActivity.this.getContentResolver(), customerImgUri);
                                    if (bitmap == null) {
                                        return;
                                    }
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    String basePath = FileUtils.getImagesPath() + File.separator;

                                    String path = basePath + customerId + ".png";
                                    saveImage(path, stream);
                                    File file = new File(path);
                                    if (!file.exists() || file.length() != stream.size()) {
                                        return;
                                    }
                                    mCustomerManage.changeCustomerPhoto(customerId, file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    break;
            }

        }
    }


    /**
     * Flips otherInfoShow and animates the block's top margin for 300 ms together with a half turn
     * of the arrow. Collapsing goes from 0 to minus the block height and then hides it; expanding
     * shows it first and goes from the current margin back to 0.
     */
    private void toggleOtherInfoViewVisible() {
        otherInfoShow = !otherInfoShow;

        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHideLayout.getLayoutParams();

        final int leftMargin = lp.leftMargin;
        final int topMargin = lp.topMargin;
        final int rightMargin = lp.rightMargin;
        final int bottomMargin = lp.bottomMargin;

        ObjectAnimator objectAnimator = null;
        ValueAnimator valueAnimator = null;

        AnimatorSet animatorSet = new AnimatorSet();
        if (!otherInfoShow) {
            objectAnimator = ObjectAnimator.ofFloat(mShowOtherInfoImg,
                    "rotation", 180f, 360f);
            mShowOtherInfoBtn
                    .setText(R.string.task_more_info_open);

            // The target is the block's current laid-out height, so a block that is gone, with
            // height 0, hardly moves.
            valueAnimator = ValueAnimator.ofFloat(0, -mHideLayout.getHeight());

            valueAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHideLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else {
            // The block must be visible before its margin animates back to 0.
            mHideLayout.setVisibility(View.VISIBLE);
            valueAnimator = ValueAnimator.ofFloat(topMargin, 0);
            objectAnimator = ObjectAnimator.ofFloat(mShowOtherInfoImg,
                    "rotation", 360f, 180f);
            mShowOtherInfoBtn
                    .setText(R.string.task_more_info_close);
        }

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newMargin = (float) animation.getAnimatedValue();
                // Each animation frame sets the new top margin and keeps the other three margins
                // as they were.
                lp.setMargins(leftMargin, (int) newMargin, rightMargin, bottomMargin);
                mHideLayout.setLayoutParams(lp);
            }
        });
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.setDuration(300).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The right menu item shows the back-home icon and the work-center title.
        menu.findItem(R.id.menu_right)
                .setIcon(ThemeUtils.getBackHomeIcon());

        menu.findItem(R.id.menu_right).setTitle(getResources().getString(R.string.title_workcenter));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // Both the home button and the right item check mandatory form fields before
                // leaving; the right item also sets RESULT_OK and goes to the home screen.
                if (verifyWidget()) {
                    onBackPressed();
                }
                break;
            case R.id.menu_right:
                if (verifyWidget()) {
                    setResult(RESULT_OK);
                    goHomeActivity();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Callbacks are unregistered after the superclass cleanup so the singletons stop calling
        // into this finished activity.
        unRegisterCallbacks();
    }
}
