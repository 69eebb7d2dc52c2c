/*
 * Shows one document's detail screen: title, folder, summary, main file and attachments, manager,
 * partners, sharers, tags, mainlines and relevances, an optional custom form, a comment fragment,
 * and a bottom menu of actions. Loading starts when onCreate queues a DealHandler message. The
 * reply arrives in idocumentManageCallback, which replaces mEDocument, rebuilds the menu, fills
 * the views through getData, and then requests the form and the share and partner lists. Editing
 * actions open other screens with request codes. onActivityResult writes each result to local
 * storage, mEDocument and the views, and sends the change to the server through the manage
 * singletons. The manage listeners and the two receivers registered during setup are released in
 * onDestroy.
 */
package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AttachmentAdapterNew;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.CustomDialog;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.AttachmentManage;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentDeleteLinkVo;
import com.zalmevel.teams.model.DocumentForm;
import com.zalmevel.teams.model.DocumentShareOutVo;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderCreateType;
import com.zalmevel.teams.model.FolderType;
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
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.widget.NotesAppWidgetProvider;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Serves as the click listener for the detail fields, the bottom-menu listener and the API
 * permission listener. mEDocument holds the document on screen and is replaced whenever the
 * document manager returns a fresh copy.
 */
public class DocumentDetailActivity extends SwipeBaseActivity implements
        View.OnClickListener, IAPiPermissionListener, BottomMenu.OnActionItemClickListener {

    /**
     * Request codes for the screens this activity starts for a result. Each result is routed by
     * its code in onActivityResult, so the codes must stay distinct from each other and from the
     * form codes that the same switch forwards to the custom view, because Java rejects duplicate
     * case labels.
     */
    private static final int REQUEST_CODE_SET_TAG = 3;
    private static final int REQUEST_CODE_SET_MAINLINE = 2;
    private static final int REQUEST_CODE_FILETITLE = 8;
    private static final int REQUEST_CODE_SET_JOIN = 10;
    private static final int REQUEST_CODE_FILESUMMARY = 7;
    private static final int REQUEST_CODE_SET_SHARE = 5;
    private static final int REQUEST_CODE_SET_PUBLICTAG = 9;
    private static final int REQUEST_CODE_WECHAT = 4;
    private static final int REQUEST_CODE_SET_USER = 1;
    /**
     * Message codes for DealHandler, a separate number space from the request codes: 3 loads the
     * document from the network or the local database, and 2 reloads it from the network and
     * refreshes the comments.
     */
    public static final int GET_DOCUMENTDETIAL_INFO_FROMNET_DB = 3;
    public static final int GET_DOCUMENTDETIAL_INFO_REFRESH = 2;
    private static final int REQUEST_CODE_URGE = 10086;
    private static final int REQUEST_ATTACHMENT_VIEWER = 11;
    private static final int REQUEST_CODE_RELEVANCE = 6;
    private static final int REQUEST_CODE_SELECTFOLDERS = 996;
    private static final int REQUEST_CODE_SELECT_RELEVANCE = 10088;

    private int actionbarSize;
    private Bundle savedInstanceState;
    private RichTextView mTvDetail;
    private TextView mTvShowAll;
    private TextView tv_fileName;
    private TextView tv_folderPathName;
    private TextView tvReadUpdateInfo;
    private TextView tv_fileUploader,
            tv_show_more, tv_fileCreatetime, tv_fileSize;
    private ListView lvAttachments;
    private LinearLayout mHideLayout;
    private AttachmentAdapterNew mAttachAdapter;
    /**
     * &#x8868;&#x5355;&#x5E03;&#x5C40;
     */
    private LinearLayout fieldLayout,llAttachUpload, llCheckHistory,
            otherinfo_layout, ll_document_title;
    private LinearLayout ll_document_summary, ll_manager;
    private CommonFieldView mJoinView, mShareView, mTagsView, mManagerView, mPublicTagsView;
    private RelevantCardView mRelevantCardView;
    private BottomMenu bottomMenu;
    /**
     * Id of the document shown. It starts empty and is only assigned non-null values, so the
     * equals calls in the error callbacks and the preference keys never meet null, even when no id
     * was passed.
     */
    private String File_Id = "";
    /**
     * User whose follow state drives the watch menu item: the USER_IDS extra when one is given,
     * otherwise the logged-in user.
     */
    private String userId = "";

    private View detailView;
    private String channelId;
    private boolean isNeedOpen;
    private DealHandler mDealHandler;

    private ImageView iv_otherinfo;
    private View divider_more_text;
    private Context mContext;

    private CommentFragment feedbackFragment;
    private DocumentManage documentmanage;
    private EmployeeManage employeeManage;
    private WatchingManage watchingManage;

    private TagManage mTagManage;
    private MainlineManage mMainlineManage;
    private EDocument mEDocument;
    private EmployeeInfo author;
    private FragmentManager mFragmentManager;
    private Fragment fragment;
    /**
     * Set to 0 by the custom form listener when it captures a photo or handles a result; it starts
     * at -1.
     */
    private int tag = -1;

    private UrgeManage mUrgeMange;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Share-out dialog, kept so onDestroy can dismiss it if it is still showing when the activity
     * goes away.
     */
    private Dialog mCreateLinkDialog;

    /**
     * Setup order matters. init reads the intent and binds the views, and only then is the comment
     * fragment built with File_Id and detailView. bindEvents needs that fragment to attach its
     * refresh callback. The load message sent below is handled only after onCreate returns, by
     * which time every listener is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHandler = new Handler();
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_document_detail);
        actionbarSize = (int) mContext.obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize}).getDimension(0, 0);
        setCustomTitle(R.string.str_document_detail_title);
        showProgressDialog(true);
        init();
        // At this point the menu is built from the empty EDocument created in init.
        // OnGetDocumentinfosuccess builds it again from the real document's permissions once that
        // document arrives.
        initBottomMuen();
        feedbackFragment = CommentFragment.newInstance(File_Id,
                Module.document, detailView);
        // Both branches attach the same newly created comment fragment, so any fragment read back
        // from the saved state is replaced by it.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
            addFeedbackFragment();
        } else {
            addFeedbackFragment();
        }
        mDealHandler.sendEmptyMessage(GET_DOCUMENTDETIAL_INFO_FROMNET_DB);
        bindEvents();
        mDocumentDetailReceiver = new DocumentDetailReceiver();
        mDocumentDetaiIntentFilter = new IntentFilter(
                "com.document.detail.refresh.document.content");
        registerReceiver(mDocumentDetailReceiver, mDocumentDetaiIntentFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.attachmentbroadcast");
        registerReceiver(UploadReceiver, filter);
        //创建分享链接
        documentmanage.createShareOutLink(File_Id, "PUBLIC");
        // The public link is requested together with this private one on every open. Replies land
        // in onCreateShareLinkSuccess, which stores each link in mPublicShareOutVo or
        // mSecretShareOutVo according to its type.
        documentmanage.createShareOutLink(File_Id, "PRIVATE");
        if(!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(mContext))){
        	loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        }
        // Switch states are stored per user and per document under the key login user id +
        // document id + suffix. For user u1 and document d7 the public key is u1d7public_link.
        // onStop writes the states back under the same keys.
        boolean publicLink = SharedPreferencesUtil
                .getBoolean(this,loginUserId  + File_Id + "public_link");
        boolean secretLink = SharedPreferencesUtil
                .getBoolean(this, loginUserId  + File_Id + "private_link");
        isOpenPublicLink = publicLink;
        isOpenSecretLink = secretLink;

        mFormManage = FormManage.getInstance(mContext);
        mFormManage.regFlowManageListener(mFormManageCallback);
        // Asks whether the user may share this document out. The reply sets hasSharePermission in
        // onReturnDocumentPermission, and until it arrives sharing out stays allowed.
        if (!TextUtils.isEmpty(File_Id)) {
            documentmanage.getDocumentSharePermission(File_Id, idocumentManageCallback.getCallbackId());
        }
        if (mRelevantCardView != null && !TextUtils.isEmpty(File_Id)) {
            mRelevantCardView.setObjectId(File_Id);
        }
    }

    /**
     * A double tap on the toolbar scrolls the comment list back to its top.
     */
    @Override
    protected void onToolbarDoubleClick() {
        feedbackFragment.smoothScrollToTop();
    }

    /**
     * Handles the FROMNET_DB message. With a network connection the server copy is requested,
     * together with the related object id and module. Without one the locally stored copy is
     * requested. Both requests answer on idocumentManageCallback's id.
     */
    public void loadDataFromInternetAndDB() {
        showProgressDialog(true);
        if (Utility.isNetworkConnected(mContext)) {
            documentmanage.getDocumentInfo(File_Id, idocumentManageCallback.getCallbackId(), mRelateObjectId, mRelateObjectModule);
        } else {
            documentmanage.getDocumentinfoFromDB(File_Id,
                    idocumentManageCallback.getCallbackId());
        }
    }

    private FormManage mFormManage;
    /**
     * Related object the screen was opened from, if any. It is forwarded with the document fetch
     * and with the share and partner query. When the screen is opened from a link, both fields
     * stay null.
     */
    private String mRelateObjectId;
    private Module mRelateObjectModule;

    /**
     * Takes the document id from either the id query parameter of a link or the FILEID extra and
     * logs a usage record for it. It then registers the manage listeners and inflates detailView,
     * which holds every detail field. detailView is handed to the comment fragment rather than set
     * as the activity content.
     */
    private void init() {
        Intent intent = this.getIntent();
        if (intent!=null) {
            Uri uri = intent.getData();
            if(uri!=null){
                // A link without an id leaves File_Id empty but still logs a usage record.
                File_Id = uri.getQueryParameter("id") != null ? uri.getQueryParameter("id") : "";
                UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(
                        File_Id, Module.document);
                userId = SharedPreferencesUtil.getLoginUserId(this);
            }
            else {
                mRelateObjectId = intent.getStringExtra("EXTRA_RELATE_OBJECT_ID");
                mRelateObjectModule = (Module) intent.getSerializableExtra("EXTRA_RELATE_OBJECT_MODULE");
                if (intent.getStringExtra("FILEID") != null) {
                    File_Id = intent.getStringExtra("FILEID");
                    UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(
                            File_Id, Module.document);
                }
                // USER_IDS is read here as a single id string and becomes the follower used for
                // the watch state.
                if (intent.getStringExtra("USER_IDS") != null) {
                    userId = intent.getStringExtra("USER_IDS");
                }
                else {
                    userId = SharedPreferencesUtil
                            .getLoginUserId(this);
                }
            }
        }

        // The handler holds only a weak reference to the activity; see DealHandler.
        mDealHandler = new DealHandler(this);
        documentmanage = DocumentManage.getInstance(this);
        documentmanage.regDocumentManageListener(idocumentManageCallback);
        mFragmentManager = getSupportFragmentManager();
        watchingManage = WatchingManage.getInstance(mContext);
        employeeManage = EmployeeManage.getInstance(mContext);
        employeeManage.regEmployeeManageListener(employeeManageCallback);
        mUrgeMange = UrgeManage.getInstance(mContext);
        mUrgeMange.regUrgeManageListener(urgeCallBack);
        mMainlineManage = MainlineManage.getInstance(mContext);
        mMainlineManage
                .regMainlineManageListener(mBaseMainlineManageCallback);
        mTagManage = TagManage.getInstance(mContext);
        mTagManage.regTagManageListener(baseTagManageCallback);
        // Empty placeholder, so the menu builder and the listeners have a non-null document before
        // the real one is loaded.
        mEDocument = new EDocument();
        detailView = LayoutInflater.from(this).inflate(
                R.layout.view_document_detail, null);
        mRelevantCardView = (RelevantCardView) detailView.findViewById(R.id.relev_card_view);
        mRelevantCardView.setObjectModule(Module.document);
        mTvDetail = (RichTextView) detailView.findViewById(R.id.tv_detail);
        mTvDetail.setInsertItems(true);
        mTvDetail.setNoScroll(true);
        mTvShowAll = (TextView) detailView.findViewById(R.id.tv_show_all);
        mTvShowAll.setOnClickListener(this);
        llCheckHistory = (LinearLayout) detailView
                .findViewById(R.id.ll_check_history);
        lvAttachments = (ListView) detailView.findViewById(R.id.lv_attachments);
        tvReadUpdateInfo = (TextView)detailView.findViewById(R.id.tv_read_update_info);
        detailView.findViewById(R.id.divier_top).setVisibility(View.GONE);
        tv_fileName = (TextView) detailView
                .findViewById(R.id.tv_document_filename);
        tv_folderPathName = (TextView)detailView
                .findViewById( R.id.tv_folderPathName);
        ll_document_title = (LinearLayout) detailView
                .findViewById(R.id.ll_document_title);
        tv_fileUploader = (TextView) detailView
                .findViewById(R.id.tv_document_uploader);
        tv_fileCreatetime = (TextView) detailView
                .findViewById(R.id.tv_document_createtime);
        mManagerView = (CommonFieldView) detailView.findViewById(R.id.fv_manager);
        tv_fileSize = (TextView) detailView.findViewById(R.id.document_size);
        bottomMenu = (BottomMenu) findViewById(R.id.bm_menus);
        bottomMenu.setOperatorTitle(getString(R.string.document_operation));
        tv_show_more = (TextView) detailView
                .findViewById(R.id.tv_show_more);
        otherinfo_layout = (LinearLayout) detailView
                .findViewById(R.id.otherinfo_layout);
        iv_otherinfo = (ImageView) detailView
                .findViewById(R.id.iv_otherinfo);
        // Tints the expand arrow with the content text color.
        iv_otherinfo.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_content), PorterDuff.Mode.SRC_IN);
        divider_more_text = detailView
                .findViewById(R.id.divider_more_text);
        mHideLayout = (LinearLayout) detailView.findViewById(R.id.ll_hide_layout);

        ll_manager = (LinearLayout) detailView.findViewById(R.id.ll_manager);
        llAttachUpload = (LinearLayout) detailView.findViewById(R.id.ll_upload_attach);
        vUpload = detailView.findViewById(R.id.v_upload);
        fieldLayout =(LinearLayout) detailView.findViewById(R.id.ll_form_data);

        LinearLayout ll_header = (LinearLayout) detailView.findViewById(R.id.ll_header);
        LinearLayout ll_content = (LinearLayout) detailView.findViewById(R.id.ll_content);
        // Both containers animate children that are added or removed, using the transition built
        // below. Each call creates its own LayoutTransition instance.
        ll_header.setLayoutTransition(setupCustomAnimations());
        ll_content.setLayoutTransition(setupCustomAnimations());
        initHideUI();
    }

    /**
     * Builds a layout transition in which appearing and disappearing share one 0-to-100 float
     * animator. The changing step reuses the default appearing animator of a freshly constructed
     * LayoutTransition.
     */
    private LayoutTransition setupCustomAnimations() {
        LayoutTransition transition = new LayoutTransition();

        ValueAnimator appearAnimator = ObjectAnimator.ofFloat(0f, 100f);
        transition.setAnimator(LayoutTransition.APPEARING, appearAnimator);
        transition.setAnimator(LayoutTransition.DISAPPEARING, appearAnimator);
        transition.setAnimator(LayoutTransition.CHANGING, new LayoutTransition().getAnimator(LayoutTransition.APPEARING));

        // Disable the change animation that is run for remaining items when another item
        // disappears.
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        return transition;
    }

    /**
     * Binds the partner, sharer, personal tag and public tag fields. Each gets a hint shown when
     * it is empty, a 10 dp divider inset, and an order value from 0 to 3 stored under TAG_ORDER.
     * When the tag module is disabled, both tag fields are hidden.
     */
    private void initHideUI() {
        mJoinView = (CommonFieldView) detailView.findViewById(R.id.fv_document_join);
        mJoinView.setContentHint(R.string.empty_partner);
        mJoinView.setLineMarginLeft(Utility.dip2px(this, 10));
        mJoinView.setTag(TAG_ORDER, 0);
        mShareView = (CommonFieldView) detailView.findViewById(R.id.fv_document_shares);
        mShareView.setContentHint(R.string.empty_share);
        mShareView.setLineMarginLeft(Utility.dip2px(this, 10));
        mShareView.setTag(TAG_ORDER, 1);
        mTagsView = (CommonFieldView) detailView.findViewById(R.id.fv_document_personaltag);
        mTagsView.setContentHint(R.string.empty_mine_tag);
        mTagsView.setLineMarginLeft(Utility.dip2px(this, 10));
        mTagsView.setTag(TAG_ORDER, 2);
        mPublicTagsView = (CommonFieldView) detailView.findViewById(R.id.fv_document_publictag);
        mPublicTagsView.setContentHint(R.string.empty_public_tag);
        mPublicTagsView.setLineMarginLeft(Utility.dip2px(this, 10));
        mPublicTagsView.setTag(TAG_ORDER, 3);
        if (Utility.getDisabledModuleList().contains(Module.tag)) {
            mTagsView.setVisibility(View.GONE);
            mPublicTagsView.setVisibility(View.GONE);
        }
    }

    /**
     * Form callbacks. Layout and data replies are ignored unless they carry this callback's id.
     * Upload, image and permission events are passed on to the current custom view whatever their
     * id.
     */
    private IFormManageCallback mFormManageCallback = new BaseFormManageCallback() {
        // A layout fetched together with its data is shown editable. getFormLayoutOnlySuccessed
        // shows a layout without data read-only, because it passes false.
        @Override
        public void getFormlayoutSuccessed(Flowform flowform, long callbackId) {
            super.getFormlayoutSuccessed(flowform, callbackId);
            if (getCallbackId() != callbackId)
                return;

            if (flowform == null)
                return;
            setEmptyFormfield(flowform, true);
        }
        @Override
        public void getFormLayoutOnlySuccessed(Flowform flow,
                                               long callbackId) {
            super.getFormLayoutOnlySuccessed(flow, callbackId);
            if (getCallbackId() != callbackId)
                return;

            if (flow == null)
                return;
            setEmptyFormfield(flow, false);
        }
        // A new form-data record was created. Its id is stored on the document and bound to it on
        // the server. The form view is then rebuilt around the created data, keeping the field
        // list of the previous view when one exists.
        @Override
        public void onFormDataCreateSuccess(long callbackId,
                                            FormData formdata) {
            super.onFormDataCreateSuccess(callbackId, formdata);
            if (getCallbackId() != callbackId)
                return;
            if (mEDocument == null || formdata == null)
                return;
            String formdataId = formdata.getId();
            mEDocument.setFormData(formdataId);
            documentmanage
                    .bindFormData(mEDocument.getId(), formdataId, idocumentManageCallback.getCallbackId());
            final Flowform mFlowform = new Flowform();
            mFlowform.setFormdataId(formdata.getId());
            mFlowform.setFormDataDetails(formdata.getDataDetails());
            mFlowform.setFrom(formdata.getForm());
            if (customView != null)
                mFlowform.setFormfeildList(customView.getmFlowform()
                        .getFormfeildList());
            mFlowform.setFormlayoutId(formdata.getFormLayout().getId());
            setEmptyFormfield(mFlowform, true);
        }

        @Override
        public void onUploadSuccessed(Formservice formservice, long callbackId) {
            super.onUploadSuccessed(formservice, callbackId);
            if (customView != null)
                customView.getFormManageCallback().onUploadSuccessed(
                        formservice, callbackId);
        }

        @Override
        public void onUploadFailured(Formservice formservice, long callbackId) {
            super.onUploadFailured(formservice, callbackId);
            if (customView != null)
                customView.getFormManageCallback().onUploadFailured(formservice,
                        callbackId);
        }

        @Override
        public void onUploadImagefailured(Formservice formservice,
                                          long callbackId) {
            super.onUploadImagefailured(formservice, callbackId);
            if (customView != null)
                customView.getFormManageCallback().onUploadImagefailured(
                        formservice, callbackId);
        }

        @Override
        public void onUploadImageSuccessed(Formservice formservice,
                                           long callbackId) {
            super.onUploadImageSuccessed(formservice, callbackId);
            if (customView != null)
                customView.getFormManageCallback().onUploadImageSuccessed(
                        formservice, callbackId);
        }

        @Override
        public void onProgress(Formservice formservice, int progress,
                               int total, long callbackId) {
            super.onProgress(formservice, progress, total, callbackId);
            if (customView != null)
                customView.getFormManageCallback().onProgress(formservice,
                        progress, total, callbackId);
        }

        @Override
        public void onGetFormPermisson(long callbackid,
                                       FormCommonRelateVo fcrvo, boolean isEditFormDetail,
                                       String formDetailId) {
            super.onGetFormPermisson(callbackid, fcrvo, isEditFormDetail,
                    formDetailId);
            if (customView != null)
                customView.getFormManageCallback().onGetFormPermisson(
                        callbackid, fcrvo, isEditFormDetail, formDetailId);
        }

        // Any finished form request hides the progress dialog.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

    };

    /**
     * Loads the document's custom form if it has one. When no data has been saved yet, only the
     * blank layout of the form is fetched. Otherwise the saved data is fetched along with the
     * layout id. Both requests answer through mFormManageCallback.
     */
    private void initForm() {
        DocumentForm documentForm = mEDocument.getDocumentForm();
        showProgressDialog(true);
        if (documentForm != null) {
            String formData = mEDocument.getFormData();
            if (TextUtils.isEmpty(formData)) {
                Form from = new Form();
                from.setId(documentForm.getId());
                showProgressDialog(true);
                mFormManage.getCustomerFormLayout(from,
                        mFormManageCallback.getCallbackId(), Module.document);
            } else {
                mFormManage.getFreeFormData(formData,
                        mFormManageCallback.getCallbackId(), Module.document,
                        documentForm.getLayoutId());
            }
        }
    }

    /**
     * Connects the custom form view back to the activity. Photo capture goes through the base
     * class capture method, and each save variant lands in saveFormata or saveFormDataDetail.
     */
    CustomView.CustomViewListenter customViewListenter = new CustomView.CustomViewListenter() {

        @Override
        public void onCapturePhotoFromCamera() {
            tag = 0;
            doCapturePhotoFromCamera();
        }

        @Override
        public void onDoActivityResult() {
            tag = 0;
        }

        @Override
        public void onSaveFormata(String title,
                                  ArrayList<FormDataDetail> mCanEditFormDataDetailList, ArrayList<FormDataDetail> earlierFormdetail) {
            saveFormata(title, mCanEditFormDataDetailList, earlierFormdetail);
        }

        @Override
        public void onSaveFormata(FormDataDetail mFormdetail,
                                  ArrayList<FormDataDetail> earlierFormdetail) {
            saveFormata(mFormdetail, earlierFormdetail);
        }

        @Override
        public void onSaveFormata(
                ArrayList<FormDataDetail> inputOptionsFormdetailList, ArrayList<FormDataDetail> earlierFormdetail) {
            saveFormDataDetail(inputOptionsFormdetailList, earlierFormdetail);
        }
    };

    private CustomView customView;

    /**
     * Removes any earlier form view and adds a new one at the end of fieldLayout. Field edits are
     * enabled by isEditFormData, and the document's canEditBaseInfo flag and the form id are
     * passed to the view as well.
     */
    private void setEmptyFormfield(Flowform mFlowform,
                                   boolean isEditFormData) {
        boolean isHasCustomView = customView != null;
        if (isHasCustomView)
            fieldLayout.removeView(customView);
        customView = new CustomView(this, mFlowform, isEditFormData,
                mEDocument.canEditBaseInfo(), mFlowform.getFrom().getId(), Module.document);
        customView.setCustomViewListenter(customViewListenter);
        customView.initData();
        fieldLayout.addView(customView);
    }

    /**
     * 保存formdetail
     *
     * @param mFormdetail
     */
    private void saveFormata(FormDataDetail mFormdetail, ArrayList<FormDataDetail> earlierFormdetail) {
        // Wraps the single edited entry in a one-item list so it follows the same save path as a
        // list of inputs. A null entry saves nothing.
        if (mFormdetail != null) {
            ArrayList<FormDataDetail> tempFormDetail = new ArrayList<FormDataDetail>();
            tempFormDetail.add(mFormdetail);
            saveFormDataDetail(tempFormDetail, earlierFormdetail);
        }
    }

    /**
     * 保存表单输入项的值
     *
     * @param title
     * @param mCanEditFormDataDetailList
     *            新输入的值的集合
     * @param earlierFormDataDetails
     *            原来的值的集合
     */
    private void saveFormata(String title,
                             ArrayList<FormDataDetail> mCanEditFormDataDetailList,
                             ArrayList<FormDataDetail> earlierFormDataDetails) {
        // The FormData gets its form and layout ids from the current custom view. With an existing
        // data id, only the edited entries are sent through saveFormField. Without one, the record
        // is created from earlierFormDataDetails instead. Both calls pass the title along.
        if (mCanEditFormDataDetailList != null) {

            String formDataId = mEDocument.getFormData();
            FormData mFormData = FormData.newInstance();
            if (!TextUtils.isEmpty(formDataId))
                mFormData.setId(formDataId);
            // Without a form view there is no form or layout id to save against, so nothing is
            // sent.
            if (customView == null)
                return;
            mFormData.setForm(customView.getmFlowform().getFrom());
            FormLayout mFormLayout = FormLayout.newInstance();
            mFormLayout.setId(customView.getmFlowform().getFormlayoutId());
            mFormData.setFormLayout(mFormLayout);
            ArrayList<FormDataDetail> mdetails = new ArrayList<FormDataDetail>();
            mdetails.addAll(mCanEditFormDataDetailList);
            mFormData.setDataDetails(mdetails);
            showProgressDialog(true);
            if (!TextUtils.isEmpty(formDataId)) {
                mFormManage.saveFormField(
                        mFormManageCallback.getCallbackId(), mFormData,
                        Module.document, title);
            } else {
                mFormData.setDataDetails(earlierFormDataDetails);
                mFormManage.CustomFormDataCreate(
                        mFormManageCallback.getCallbackId(), mFormData,
                        Module.document, title);
            }

        }
    }

    /**
     * Same path as the titled saveFormata but without a title. It only runs for a non-empty list,
     * so a null or empty list saves nothing.
     */
    private void saveFormDataDetail(
            ArrayList<FormDataDetail> inputOptionsFormdetailList, ArrayList<FormDataDetail> earlierFormdetail) {
        if (inputOptionsFormdetailList != null
                && inputOptionsFormdetailList.size() > 0) {
            String formDataId = mEDocument.getFormData();
            FormData mFormData = FormData.newInstance();
            if (!TextUtils.isEmpty(formDataId))
                mFormData.setId(formDataId);
            if (customView == null)
                return;
            mFormData.setForm(customView.getmFlowform().getFrom());
            FormLayout mFormLayout = FormLayout.newInstance();
            mFormLayout.setId(customView.getmFlowform().getFormlayoutId());
            mFormData.setFormLayout(mFormLayout);
            ArrayList<FormDataDetail> mdetails = new ArrayList<FormDataDetail>();
            mdetails.addAll(inputOptionsFormdetailList);
            mFormData.setDataDetails(mdetails);
            showProgressDialog(true);
            if (!TextUtils.isEmpty(formDataId)) {
                mFormManage.saveFormField(
                        mFormManageCallback.getCallbackId(), mFormData,
                        Module.document, null);
            } else {
                mFormData.setDataDetails(earlierFormdetail);
                mFormManage.CustomFormDataCreate(
                        mFormManageCallback.getCallbackId(), mFormData,
                        Module.document, null);
            }
        }
    }

    /**
     * View-tag key under which initHideUI stores the display order of each field.
     */
    private static final int TAG_ORDER = R.id.order;
    private IntentFilter mDocumentDetaiIntentFilter;
    private DocumentDetailReceiver mDocumentDetailReceiver;

    /**
     * Renders the summary as HTML wrapped with a link to the editor's preview stylesheet. Images
     * are resolved through Utility.resolveNetworkImage, and image size bounds of dp_200 and dp_100
     * are passed to setHtml. An empty summary clears the text.
     */
    private void setupTvDetail() {
        if (TextUtils.isEmpty(mEDocument.getSummary())) {
            mTvDetail.setText("");
        } else {
            String content =
                    "<html>" +
                            "<head><title></title>" +
                            "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/icarus-editor/styles/preview.css\" />" +
                            "</head>" +
                            Utility.resolveNetworkImage(this, mEDocument.getSummary()) +
                            "</body>" +
                            "</html>";
            mTvDetail.setHtml(Utility.handleRichText(content), getResources().getDimensionPixelSize(R.dimen.dp_200), getResources().getDimensionPixelSize(R.dimen.dp_100));
            mTvDetail.setMaxLines(20);
            // The line count is only known after layout, so the check is posted. More than 20
            // lines shows the show-all link and keeps the text capped at 20 lines; otherwise the
            // link is hidden.
            mTvDetail.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    if (mTvDetail.getLineCount() > 20) {
                        mTvShowAll.setVisibility(View.VISIBLE);
                        mTvDetail.setMaxLines(20);
                    } else
                        mTvShowAll.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Wires the handlers once. They read mEDocument at click time, so they always act on the most
     * recently loaded document.
     */
    private void bindEvents() {
        lvAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The viewer receives the whole attachment list and the tapped index, and returns
                // its edited list under REQUEST_ATTACHMENT_VIEWER. The download flag is only
                // passed when the document has an operation permission object.
                if (mAttachAdapter == null || mAttachAdapter.getItem(position) == null)
                    return;

                Intent intent = new Intent(mContext,
                        ImagePagerActivity.class);
                intent.putExtra("EXTRA_ATTACHEMNTS",
                        mEDocument.getAttachments());
                intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
                intent.putExtra("ISSHOWDELETE", mEDocument.canEditBaseInfo());
                intent.putExtra("ISBACKRESULTOK", true);
                intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS", mEDocument.getShareUserIDs());
               	if(mEDocument!=null&&mEDocument.getOperationPermission()!=null){
               		intent.putExtra("EXTRA_ATTACHEMNTS_CAN_DOWNLOAD", mEDocument.getOperationPermission().isCanDown());
               	}
                startActivityForResult(intent, REQUEST_ATTACHMENT_VIEWER);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
        llCheckHistory.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);

        setApiPermissionListener(this);

        ll_manager.setOnClickListener(this);
        mTagsView.setOnClickListener(this);
        mPublicTagsView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mJoinView.setOnClickListener(this);
        llAttachUpload.setOnClickListener(this);
        ll_document_title.setClickable(true);
        ll_document_title.setOnClickListener(this);
        bottomMenu.setItemClickListener(this);
        otherinfo_layout.setOnClickListener(this);

        bottomMenu
                .setShareItemClickListerner(new BottomMenu.onShareToActionItemClickListener() {

                    @Override
                    public void onEteamsShareClick(View v, int itemRes) {
                        shareWechat();
                    }

                    @Override
                    public void onWechatShareClick(final View v, int itemRes) {
                        AlertUtility.shareToWeixin(mContext, false, mEDocument.getName(), SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_document_to_you));
                    }

                    @Override
                    public void onQQShareClick(final View v, int itemRes) {
                        AlertUtility.shareToQQ(mContext, mEDocument.getName(), SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_document_to_you));
                    }

                    @Override
                    public void onSmsShareClick(final View v, int itemRes) {
                        AlertUtility.shareToSMS(mContext, mEDocument.getName(), SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_document_to_you));
                    }
                });
        // Pulling to refresh in the comment list queues a full reload of both the document and the
        // comments.
        feedbackFragment
                .setOnRefreshCallback(new CommentFragment.IRefreshCallback() {

                    @Override
                    public void onRefresh() {
                        mDealHandler
                                .sendEmptyMessage(GET_DOCUMENTDETIAL_INFO_REFRESH);
                    }
                });
        // Empty relevance or mainline sections open the common selector under
        // REQUEST_CODE_SELECT_RELEVANCE, but only when checkPayInfo passes. Filled sections open
        // their editors. Mainline changes therefore come back under REQUEST_CODE_SELECT_RELEVANCE
        // or REQUEST_CODE_SET_MAINLINE, depending on which path opened the editor.
        mRelevantCardView.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {
            @Override
            public void onEmptyRelevantClick(Module module) {
                if (ETeamsApplication.getInstance().checkPayInfo())
                    CommonSelectActivity.startCommonSelectActivity(DocumentDetailActivity.this, REQUEST_CODE_SELECT_RELEVANCE, Module.document, module, mEDocument.getId(), null, false, true, false);
            }

            @Override
            public void onRelevantClick(Module module, List<Relevance> relevances) {
                ModifyRelevanceActivity.startModifyRelevanceActivity(DocumentDetailActivity.this, mEDocument.getPermission(), mEDocument.getId(), relevances, Module.document, module, REQUEST_CODE_RELEVANCE);
            }

            @Override
            public void onEmptyMainLineClick() {
                if (ETeamsApplication.getInstance().checkPayInfo())
                    CommonSelectActivity.startCommonSelectActivity(DocumentDetailActivity.this, REQUEST_CODE_SELECT_RELEVANCE, Module.document, Module.mainline, mEDocument.getId(), null, false, true, false);
            }

            @Override
            public void onMainLineClick() {
                if (mEDocument == null)
                    return;

                Intent intent = new Intent(DocumentDetailActivity.this, CommonRelateProjectActivity.class);
                intent.putExtra("EXTRA_TARGET_ID", mEDocument.getId());
                intent.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW", mEDocument.getMainlines());
                intent.putExtra("EXTRA_PERMISSION", mEDocument.getPermission());
                intent.putExtra("EXTRA_MODULE", Module.document);
                startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
    }

    /**
     * Handles the REFRESH message. This method always asks the server rather than the local
     * database, then tells the comment fragment to update itself.
     */
    public void loadFeedBackFromInternet() {
       showProgressDialog(true);
        documentmanage.getDocumentInfo(File_Id, idocumentManageCallback.getCallbackId(), mRelateObjectId, mRelateObjectModule);

        if (feedbackFragment != null) {
            feedbackFragment.update();
        }
    }

    /**
     * Builds the bottom menu in a fixed order. Watch and share appear when the operation
     * permission allows them, or when there is no permission object at all. Download needs an
     * explicit permission, and delete needs isDeletePermission. All other items are always added.
     * Runs in onCreate and again each time a document loads.
     */
    private void initBottomMuen() {
        ArrayList<BottomMenuItem> buttom_menu = new ArrayList<BottomMenuItem>();
        buttom_menu.add(new BottomMenuItem(getString(R.string.nav_feedback),
                R.drawable.nav_feedback_selector,
                R.drawable.nav_feedback_large_selector, R.id.nav_menu_comment));
        if (mEDocument != null && mEDocument.getOperationPermission() != null) {
            if (mEDocument.getOperationPermission().isCanWatch()) {
                buttom_menu.add(new BottomMenuItem(
                        getString(R.string.nav_follow),
                        R.drawable.nav_follow_selector,
                        R.drawable.nav_follow_large_selector, R.id.nav_menu_watch));
            }
        } else {
            buttom_menu.add(new BottomMenuItem(
                    getString(R.string.nav_follow),
                    R.drawable.nav_follow_selector,
                    R.drawable.nav_follow_large_selector, R.id.nav_menu_watch));
        }
        buttom_menu.add(new BottomMenuItem(getString(R.string.unread_user),
                R.drawable.selector_nav_process_read,
                R.drawable.selector_nav_process_read_large, R.id.nav_bottom_process_read));
        buttom_menu.add(new BottomMenuItem(getString(R.string.log),
                R.drawable.selector_nav_process_history,
                R.drawable.selector_nav_process_history_large, R.id.nav_bottom_process_history));
        if (mEDocument != null && mEDocument.getOperationPermission() != null) {
            if (mEDocument.getOperationPermission().isCanShare()) {
                buttom_menu.add(new BottomMenuItem(
                        getString(R.string.share_seletor),
                        R.drawable.nav_share_selector,
                        R.drawable.nav_share_large_selector, R.id.nav_menu_share));
            }
        } else {
            buttom_menu.add(new BottomMenuItem(
                    getString(R.string.share_seletor),
                    R.drawable.nav_share_selector,
                    R.drawable.nav_share_large_selector, R.id.nav_menu_share));
        }

        if (mEDocument != null && mEDocument.getOperationPermission() != null) {
            if (mEDocument.getOperationPermission().isCanDown()) {
                buttom_menu.add(new BottomMenuItem(
                        getString(R.string.documentdownload),
                        R.drawable.nav_download_attachment_selector,
                        R.drawable.nav_download_attachment_large_selector, R.id.nav_menu_download));
            }
        }


        if (mEDocument != null && mEDocument.isDeletePermission()) {
            buttom_menu.add(new BottomMenuItem(getString(R.string.nav_delete),
                    R.drawable.nav_delete_selector,
                    R.drawable.nav_delete_large_selector, R.id.nav_menu_delete));
        }

        buttom_menu.add(new BottomMenuItem(getString(R.string.nav_urge), R.drawable.nav_urge_selector, R.drawable.nav_urge_large_selector, R.id.nav_menu_task_urge));

        buttom_menu.add(new BottomMenuItem(getString(R.string.module_message_not_disturb_text), R.drawable.nav_module_message_not_disturb_selector, R.drawable.nav_module_message_not_disturb_large_selector, R.id.nav_menu_message_not_disturb));
        buttom_menu.add(new BottomMenuItem(getString(R.string.nav_webperfview), R.drawable.selector_nav_process_web,
                R.drawable.selector_nav_process_web_large, R.id.nav_menu_customer_webperfview));

        buttom_menu.add(new BottomMenuItem(getString(R.string.nav_shareout), R.drawable.selector_nav_shareout, R.drawable.selector_nav_shareout_large, R.id.nav_menu_document_shareout));
        buttom_menu.add(new BottomMenuItem(getString(R.string.entity_group_chat),
                R.drawable.nav_share_selector,
                R.drawable.nav_share_large_selector, R.id.nav_menu_entity_group_chat));
        bottomMenu.setActionItem(buttom_menu);
    }

    /**
     * Dispatches bottom-menu taps by item id. Some branches return early when no document is
     * loaded or the needed permission is missing.
     */
    @Override
    public void onItemClick(BottomMenu source, View v, int itemId) {
        String defaultName = "";
        switch (itemId) {
            // The log and unread-reader items open the same stream list and are told apart by
            // EXTRA_TYPE_CURRENT: 3 for the log, 2 for unread users.
            case R.id.nav_bottom_process_history : {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, CommentStreamListActivity.class);
                mIntent.putExtra("EXTRA_ITEM_MODULE",
                        Module.document.name());
                if (!TextUtils.isEmpty(mEDocument.getId()))
                    mIntent.putExtra("EXTRA_ITEM_TARGET_ID",
                            mEDocument.getId());
                mIntent.putExtra("EXTRA_TARGET_TITLE",
                        getResources().getString(R.string.log));
                mIntent.putExtra("EXTRA_TYPE_CURRENT", 3);
                startActivity(mIntent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            }
            case R.id.nav_bottom_process_read : {
                Intent mIntent1 = new Intent();
                mIntent1.setClass(mContext, CommentStreamListActivity.class);
                mIntent1.putExtra("EXTRA_ITEM_MODULE",
                        Module.document.name());
                if (!TextUtils.isEmpty(mEDocument.getId()))
                    mIntent1.putExtra(
                            "EXTRA_ITEM_TARGET_ID",
                            mEDocument.getId());
                mIntent1.putExtra("EXTRA_TARGET_TITLE",
                        getResources().getString(R.string.unread_user));
                mIntent1.putExtra("EXTRA_TYPE_CURRENT", 2);
                startActivity(mIntent1);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            }
            case R.id.nav_menu_message_not_disturb: {
                if (mEDocument != null && !TextUtils.isEmpty(mEDocument.getId())) {
                    OpenIntentUtilty.setMessageNotDisturb(DocumentDetailActivity.this, mEDocument.getId(), Module.document);
                }
                break;
            }
            // Opens the web view of this document at host + mobile/documents/ + login user id + /
            // + document id, with the session id appended as the jsessionid query parameter.
            case R.id.nav_menu_customer_webperfview:{
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("EXTRA_URL",
                        APIConst.getHost(mContext)+	"mobile/documents/"+SharedPreferencesUtil.getLoginUserId(this)+"/"+mEDocument.getId()
                                +"?jsessionid="+SharedPreferencesUtil.getSessionId(mContext));
                intent.putExtra("TITLE", getCustomTitle());
                startActivity(intent);
                break;
            }
            case R.id.nav_menu_comment :{
                feedbackFragment.goAddCommentActivity(mEDocument != null ? mEDocument.getId() : defaultName);
                break;
            }
            // Flips the follow state in both the local watch records and the server follow. It
            // then reads the state back, so the menu label and icon match what was actually
            // stored.
            case R.id.nav_menu_watch :
                if (watchingManage.isFollowedByUser(userId, File_Id,
                        Module.document)) {
                    watchingManage.deleteWatch(userId, File_Id,
                            Module.document);
                    watchingManage.deleteFollow(File_Id,
                            Module.document);

                    showMessage(getString(R.string.message_cancel_follow));
                } else {
                    watchingManage.insertWatch(userId, File_Id,
                            Module.document);
                    watchingManage.putFollow(File_Id,
                            Module.document);
                    showMessage(getString(R.string.message_add_follow));
                }

                if (watchingManage.isFollowedByUser(userId, File_Id,
                        Module.document)) {
                    bottomMenu.setMenuText(R.id.nav_menu_watch,
                            R.string.nav_follow_cancel);
                    bottomMenu.setMenuIcon(R.id.nav_menu_watch,
                            R.drawable.nav_follow_no_selector,
                            R.drawable.nav_follow_no_large_selector);
                } else {
                    bottomMenu.setMenuText(R.id.nav_menu_watch,
                            R.string.nav_follow);
                    bottomMenu.setMenuIcon(R.id.nav_menu_watch,
                            R.drawable.nav_follow_selector,
                            R.drawable.nav_follow_large_selector);
                }
                break;
            case R.id.nav_menu_share : {
                if (mEDocument == null || !mEDocument.canRead())
                    return;

                OpenIntentUtilty.openSelectSharer(DocumentDetailActivity.this,
                        REQUEST_CODE_SET_SHARE, mEDocument.getShareEntrys(),
                        getString(R.string.title_activity_select_user_share),
                        mEDocument.getSharerPermissionMode());
                break;
            }
            // Pre-fills the urge picker with three groups: the manager's id, the partner ids, and
            // the creator's id. The picker's result arrives under REQUEST_CODE_URGE.
            case R.id.nav_menu_task_urge: {
                ArrayList<String> urgeIds = new ArrayList<>();
                if (mEDocument.getManager() != null)
                    urgeIds.add(mEDocument.getManager().getId());

                ArrayList<String> partnerIds = new ArrayList<>();
                if (mEDocument.getParterIds() != null)
                    partnerIds.addAll(mEDocument.getParterIds());
                
                ArrayList<String> shareIds = new ArrayList<>();
                if (mEDocument.getCreator() != null)
                    shareIds.add(mEDocument.getCreator().getId());
                SelectUserActivity.launchSelectUrgeActivity(this, Module.document, urgeIds, partnerIds, shareIds, REQUEST_CODE_URGE);
                break;
            }
            case R.id.nav_menu_share_others:{
                if (mEDocument == null)
                    return;
                // The text is the name, a blank line, the sender's name followed by the shared
                // phrase, then the web link. A blank name becomes defaultName, which is the empty
                // string.
                String shareText = String.format("%s\n\n%s\n%s",
                        TextUtils.isEmpty(mEDocument.getName()) ? defaultName : mEDocument.getName(),
                        SharedPreferencesUtil.getUserNameStr(mContext)+ getString(R.string.share_a_document_to_you),
                        getResources().getString(R.string.web_url_http));
                AlertUtility.shareTextToApplications(mContext,
                        TextUtils.isEmpty(mEDocument.getName()) ? defaultName : mEDocument.getName(),
                        shareText);
                break;
            }
            case R.id.nav_menu_share_sms:{
                if (mEDocument == null)
                    return;

                String shareText = String.format("%s\n\n%s\n%s",
                        TextUtils.isEmpty(mEDocument.getName()) ? defaultName : mEDocument.getName(),
                        SharedPreferencesUtil.getUserNameStr(mContext)+ getString(R.string.share_a_document_to_you),
                        getResources().getString(R.string.web_url));
                OpenIntentUtilty.sendShortMsg(mContext, "", shareText);
                break;
            }
            case R.id.nav_menu_download : {
                if (mEDocument != null && mEDocument.canRead()){
                    Intent intent = new Intent(mContext,
                            AttachmentActivity.class);
                    intent.putExtra("EXTRA_TASK_ID",
                            mEDocument.getId());
                    intent.putExtra("EXTRA_TASK_ATTACHMENT",
                            mEDocument.getAttachments());
                    intent.putExtra(
                            "EXTRA_TASK_CAN_EDIT",
                            mEDocument.canEditBaseInfo());
                    intent.putExtra(
                            "EXTRA_DOCUMENT_DOWNLOAD",
                            true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            }
            case R.id.nav_menu_delete :{
                if (mEDocument == null)
                    return;

                if (!mEDocument.isDeletePermission()) {
                    showMessage(R.string.document_msg_no_auth_delete_document);
                    return;
                }
                // Deletion waits for confirmation. The server reply lands in
                // OnDeleteDocumentsuccess, which removes the local copy and closes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.delete)
                        .setMessage(R.string.message_delete_document)
                        .setPositiveButton(getString(R.string.work_flow_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        showProgressDialog(true);
                                        documentmanage.deleteDocument(mEDocument.getId(), idocumentManageCallback.getCallbackId());
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                builder.show().setCanceledOnTouchOutside(true);
                break;
            }
            case R.id.nav_menu_document_remove:{
                requestChangeFolder();
                break;
            }
            case R.id.nav_menu_open:{
                if (mEDocument == null) {
                    return;
                }
                // Downloaded copies are named file id followed by file name inside the download
                // folder. For example, id 42 with report.pdf gives 42report.pdf. An existing copy
                // is opened directly.
                final String name = mEDocument.getDocFile().getId()
                        + mEDocument.getDocFile().getName();
                if (FileUtils.isFileExists(FileUtils.getDownload() + File.separator + name)) {
                    openFilebyotherWay(name);
                } else {
                    APIConst.getFileDownloadUrl(mContext, mEDocument
                            .getDocFile().getId());
                    LogUtil.i("zp_download", "begin");
                    isNeedOpen = true;
                }
                break;
            }
            case R.id.nav_menu_wechat:{
                shareWechat();
                break;
            }
            case R.id.nav_menu_entity_group_chat : {
                // The subscription is kept in compositeSubscription. An error or an empty group id
                // shows the load-failed message; otherwise the group conversation opens with that
                // id.
                compositeSubscription.add(SocketMessageManage.getInstance(mContext)
                        .launchEntityGroupChat(mEDocument.getId(), Module.document, mEDocument.getName(), mEDocument.getShareEntrys())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showMessage(R.string.load_faild);
                            }

                            @Override
                            public void onNext(String s) {
                                if (TextUtils.isEmpty(s))
                                    showMessage(R.string.load_faild);
                                else {
                                    WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(s));
                                    Utility.animateActivityInOut(mContext);
                                }
                            }
                        }));
                break;
            }
            // Sharing out requires hasSharePermission, which the permission reply can switch off.
            case R.id.nav_menu_document_shareout :
                if (!hasSharePermission) {
                    Toast.makeText(this, getResources().getString(R.string.document_detail_has_no_share_permission), Toast.LENGTH_SHORT).show();
                    return;
                }
                showShareOutDialog();
                break;
            default :
                break;
        }
    }

    /**
     * On/off states of the two share-out links. They are loaded from preferences in onCreate,
     * changed through the dialog, and saved in onStop.
     */
    private boolean isOpenPublicLink = false;
    private boolean isOpenSecretLink = false;

    /**
     * Shows the share-out dialog. Each copy button copies its link only once that link has
     * arrived, and does nothing while it is still null. The switches only update the two state
     * fields here.
     */
    private void showShareOutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setIsPrivateLink(isOpenSecretLink);
        builder.setIsPublicLink(isOpenPublicLink);
        builder.setClickListener(new CustomDialog.ShareOutDialogClickImpl() {
            @Override
            public void onClickPublicButton() {
                if (mPublicShareOutVo != null) {
                    // 将文本内容放到系统剪贴板里。
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // The public link is copied on its own, trimmed.
                    ClipData clip = ClipData.newPlainText("Label", mPublicShareOutVo
                            .getHref().trim().toString());


                    if (cm != null) {
                        cm.setPrimaryClip(clip);

                        Toast.makeText(DocumentDetailActivity.this, R.string.copy_to_plate, Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }

            @Override
            public void onClickSecretButton() {
                if (mSecretShareOutVo != null) {
                    // 将文本内容放到系统剪贴板里。
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The secret copy puts a link label, the link, a passcode label and the
                    // password together in one line.
                    ClipData clip = ClipData.newPlainText(
                            "Label",
                            getString(R.string.link)
                                    + mSecretShareOutVo.getHref() + "  " + getString(R.string.register_passcode) + ":"
                                    +mSecretShareOutVo.getPwd());
                    if (cm != null) {
                        cm.setPrimaryClip(clip);
                        Toast.makeText(DocumentDetailActivity.this, R.string.copy_to_plate, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onPublicCheckState(boolean checkState) {
                isOpenPublicLink = checkState;
            }

            @Override
            public void onSecretCheckState(boolean checkState) {
                isOpenSecretLink = checkState;
            }

            @Override
            public void onClickQuit() {

            }
        });
        // The dialog is as wide as the screen, in pixels.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        builder.setWidth(dm.widthPixels);
        mCreateLinkDialog = builder.create();
        mCreateLinkDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 保存开关的状态
        SharedPreferencesUtil.saveData(this, loginUserId + File_Id
                + "public_link", isOpenPublicLink);
        SharedPreferencesUtil.saveData(this, loginUserId  + File_Id
                + "private_link", isOpenSecretLink);
        // With both switches off, the server links are deleted and the old ones dropped here.
        // onRestart requests both links again when the screen returns, and onCreate on the next
        // open, so the dialog always has fresh ones to offer.
        if (!isOpenPublicLink && !isOpenSecretLink) {
            documentmanage.deleteShareOutLink(File_Id);
            mPublicShareOutVo = null;
            mSecretShareOutVo = null;
        }

    }

    /**
     * Mirrors onStop: new links are requested only when both were deleted on stop, that is, when
     * both switches were off.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isOpenPublicLink && !isOpenSecretLink) {
            documentmanage.createShareOutLink(File_Id, "PUBLIC");
            documentmanage.createShareOutLink(File_Id, "PRIVATE");
        }
    }

    /**
     * 微信分享方法
     */
    private void shareWechat() {
        // Collects the author, sharer and partner ids in that order, skipping duplicates. For
        // example, author a, sharers [b, a] and partners [c, b] give [a, b, c]. The same list is
        // passed twice to the forward picker.
        ArrayList<String> sharerIds = new ArrayList<String>();
        if (mEDocument == null)
            return;

        if (mEDocument.getAuthor() != null)
            sharerIds.add(mEDocument.getAuthor().getId());

        if (mEDocument.getShareUserIDs() != null) {
            for (String shareId : mEDocument.getShareUserIDs()) {
                if (!sharerIds.contains(shareId))
                    sharerIds.add(shareId);
            }
        }

        if (mEDocument.getParterIds() != null) {
            for (String partnerId : mEDocument.getParterIds()) {
                if (!sharerIds.contains(partnerId))
                    sharerIds.add(partnerId);
            }
        }
        SelectUserActivity.launchWechatForwardActivity(this, getString(R.string.create_wechat),
                sharerIds, sharerIds, null,
                REQUEST_CODE_WECHAT);
    }

    /**
     * Login user id used in the share-link preference keys. It stays empty when none is stored.
     */
    private String loginUserId = "";

    /**
     * Fills the detail views from a loaded document and rebuilds the attachment adapter. It also
     * changes the document itself: a missing manager may be filled in, and a null attachment list
     * becomes an empty one.
     */
    private void getData(EDocument document) {
        if (document == null)
            return;

        if (document.canEditBaseInfo()) {
            llAttachUpload.setVisibility(View.VISIBLE);
            llAttachUpload.setVisibility(View.VISIBLE);
            // The divider under the upload row is shown only when the document has attachments.
            vUpload.setVisibility(document.getAttachments() != null && !document.getAttachments().isEmpty()? View.VISIBLE : View.GONE);
        } else {
            llAttachUpload.setVisibility(View.GONE);
            vUpload.setVisibility(View.GONE);
        }

        // A last-update time that does not parse as a long falls back to the current time.
        long lastUploadTime = System.currentTimeMillis();
        try {
            lastUploadTime = Long.parseLong(document.getLastUpdateTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tvReadUpdateInfo.setText(getResources().getString(
                R.string.document_read_update_info,
                Utility.getDateTimeYYYYMMDDHHMMSSDisplay(lastUploadTime),
                document.getReadCount()));
        tv_fileName.setText(document.getName());
        // An empty folder path shows the root folder name.
        tv_folderPathName.setText(TextUtils.isEmpty(document.getFolderPathName()) ? getString(R.string.root_folder) : document.getFolderPathName());
        setupTvDetail();
        if (document.getCreator() != null)
            tv_fileUploader.setText(document.getCreator().getName());
        tv_fileCreatetime
                .setText(Utility.getDateTimeDisplay(document.getCreateTime()));

        // When the manager is missing, the fallback below reads getCreator().getId(). A null
        // creator skips the fallback.
        if (document.getDocFile() != null) {
            //set file size
            int fileSize = (int) document.getDocFile().getSize();
            String fileSizeStr = FileUtils.getReadableFileSize(fileSize);
            tv_fileSize.setText(fileSizeStr);
        }

        // without a manager, fall back to the author, or else the creator
        if (document.getManager() == null&&document.getCreator() != null&&!TextUtils.isEmpty(document.getCreator().getId())){
            EmployeeDao empDao = EmployeeDao.getInstance(this);
            if (document.getAuthor() != null
                    && !TextUtils.isEmpty(document.getAuthor().getId())) {
                EmployeeInfo emp = empDao.loadUser(document.getAuthor().getId());
                if (emp != null)
                    document.setManager(emp);
            } else {
                EmployeeInfo emp = empDao.loadUser(document.getCreator().getId());
                if (emp != null)
                    document.setManager(emp);
            }
        }
        // The manager row's person view is replaced on every load, while the row's content text
        // stays hidden.
        mManagerView.getContentLayout().removeAllViews();
        mManagerView.getContentLayout().addView(
                setupPersonView(document.getManager()));
        mManagerView.setContentVisibility(View.GONE);

        if (!document.canEditManager()) {
            mManagerView.setMoreIconVisibility(View.INVISIBLE);
        }
        // Tags are split by isPrivacy: privacy tags count as personal, the rest as public. The
        // public field's more-icon is hidden when there are no public tags and the user cannot
        // edit.
        ArrayList<Tag> tags = new ArrayList<Tag>();
        ArrayList<Tag> publictags = new ArrayList<Tag>();
        if (document.getTags() != null) {
            tags.addAll(document.getTags());
            setTagText(tags);
        }

        for (Tag tag : tags) {
            if (!tag.isPrivacy())
                publictags.add(tag);
        }

        if (publictags.size() == 0 && !mEDocument.canEditBaseInfo()) {
            mPublicTagsView.setMoreIconVisibility(View.INVISIBLE);
        }

        setupRelevanceView(document.getRelevances());

        // Same follow check as the watch menu branch, so the label matches the local watch records
        // for userId.
        if (watchingManage.isFollowedByUser(userId, document.getId(),
                Module.document)) {
            bottomMenu.setMenuText(R.id.nav_menu_watch,
                    R.string.nav_follow_cancel);
            bottomMenu.setMenuIcon(R.id.nav_menu_watch,
                    R.drawable.nav_follow_no_selector,
                    R.drawable.nav_follow_no_large_selector);
        } else {
            bottomMenu.setMenuText(R.id.nav_menu_watch,
                    R.string.nav_follow);
            bottomMenu.setMenuIcon(R.id.nav_menu_watch,
                    R.drawable.nav_follow_selector,
                    R.drawable.nav_follow_large_selector);
        }

        // The attachment list is only set up when the document has a main file. Without one, any
        // adapter from an earlier load stays in place.
        if (document != null && document.getDocFile() != null) {
            ArrayList<Attachment> as = new ArrayList<Attachment>();
            as.add(document.getDocFile());
            Utility.getFileType(as.get(0).getName());
            if (document.getAttachments() == null) {
                document.setAttachments(new ArrayList<Attachment>());
            }
            // The adapter lists the attachments, not the main file.
            mAttachAdapter = new AttachmentAdapterNew(mContext,
                    document.getAttachments(),0);
            mAttachAdapter.setListener(new AttachmentAdapterNew.AttachmentItemClickListener() {
                @Override
                public void onClick(Attachment attachment, int position) {
                    if (attachment != null) {
                        Intent intent = new Intent(mContext,
                                ImagePagerActivity.class);
                        intent.putExtra("EXTRA_ATTACHEMNTS",
                                mEDocument.getAttachments());
                        intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
                        intent.putExtra("ISSHOWDELETE", mEDocument.canEditBaseInfo());
                        intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS", mEDocument.getShareUserIDs());
                        intent.putExtra("ISBACKRESULTOK", true);
                        if(mEDocument!=null&&mEDocument.getOperationPermission()!=null){
                            intent.putExtra("EXTRA_ATTACHEMNTS_CAN_DOWNLOAD", mEDocument.getOperationPermission().isCanDown());
                        }
                        startActivityForResult(intent, REQUEST_ATTACHMENT_VIEWER);
                        overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                }

                @Override
                public void onDeleteClick(final Attachment attachment, final int position) {
                    // Confirming removes the attachment through both destroyAttachment and
                    // deleteAttachment, then drops it from the list by position. Failures are only
                    // logged, and the swiped row is closed in every outcome.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setTitle(R.string.delete)
                            .setMessage(getString(R.string.delete_yes_or_no )+ attachment.getName()+"?")
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            try {
                                                AttachmentManage atm = AttachmentManage
                                                        .getInstance(mContext);
                                                atm.destroyAttachment(attachment.getId());
                                                atm.deleteAttachment(attachment.getId());
                                                mEDocument.getAttachments().remove(position);
                                                mAttachAdapter.notifyDataSetChanged();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            closeOpenItems();
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            closeOpenItems();
                                        }
                                    });
                    builder.show().setCanceledOnTouchOutside(true);

                }

                // Opens the version history of a single attachment, passing its id and type along
                // with the edit, download and sharer data.
                @Override
                public void onCheckHistory(Attachment mAttachment, int position) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DOCUMEN_TYPE",
                            mAttachment.getType());
                    if(mEDocument!=null&&mEDocument.getOperationPermission()!=null){
                    	intent.putExtra("EXTRA_ATTACHEMNTS_CAN_DOWNLOAD", mEDocument.getOperationPermission().isCanDown());
                    }
                    intent.putExtra("document_target_id",
                            mAttachment.getId());
                    intent.putExtra("type", "attachment");
                    intent.putExtra("canEdit", mEDocument.canEditBaseInfo());
                    intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS", mEDocument.getShareUserIDs());
                    intent.setClass(DocumentDetailActivity.this,
                            CheckHistoryVersionActivity.class);
                    startActivity(intent);
                    closeOpenItems();
                }

                // Marks a re-upload in the shared Constants fields before opening the file picker.
                // UploadReceiver clears these fields when the new copy arrives with
                // EXTRA_ISRELOADATTACHMENT.
                @Override
                public void onReUpload(Attachment mAttachment, int position) {
                    closeOpenItems();
                    Constants.isReUpLoadFile = true;
                    Constants.attachment_id = mAttachment.getId();
                    Constants.mAttachment = mAttachment;
                    openSelectFileDialog(mEDocument.getId(),
                            Module.document, true,true);
                }

                // While a row is being swiped, the comment list's pull-to-refresh is switched off
                // so the two gestures do not compete. It is switched back on when the handle is
                // released.
                @Override
                public void onSwipeStartOpen() {
                    CSwipeRefreshLayout mSwipeRefreshLayout = feedbackFragment
                            .getPullRefreshLayout();
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setEnabled(false);
                }

                @Override
                public void onHandlerRelease() {
                    CSwipeRefreshLayout mSwipeRefreshLayout = feedbackFragment
                            .getPullRefreshLayout();
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setEnabled(true);
                }

                @Override
                public void onSwipeUpdate() {
                    CSwipeRefreshLayout mSwipeRefreshLayout = feedbackFragment
                            .getPullRefreshLayout();
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setEnabled(false);
                }

                @Override
                public void onSwipeStartClose() {
                    CSwipeRefreshLayout mSwipeRefreshLayout = feedbackFragment
                            .getPullRefreshLayout();
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setEnabled(false);

                }
            });
            mAttachAdapter.setPermisson(document.canEditBaseInfo());
            lvAttachments.setAdapter(mAttachAdapter);

            // More-icons are hidden where the user cannot act: partners when there are none and
            // the user cannot edit, the manager without manager rights, and personal tags without
            // read access.
            if ((document.getParterIds() == null
                    || document.getParterIds().size() == 0)
                    && !document.canEditBaseInfo()) {
                mJoinView.setMoreIconVisibility(View.INVISIBLE);
            }
            if (document == null || !document.canEditManager()) {
                mManagerView.setMoreIconVisibility(View.INVISIBLE);
            }

            if (document == null || !document.canRead()) {
                mTagsView.setMoreIconVisibility(View.INVISIBLE);
            }
        } else {
            if (document == null)
                showMessage(R.string.data_not_loaded);
        }
    }

    /**
     * Closes every swiped-open attachment row and reports whether any was open. An empty list, or
     * a list holding only -1, counts as nothing open.
     */
    public boolean closeOpenItems() {
        if (mAttachAdapter == null || mAttachAdapter.getOpenItems() == null
                || mAttachAdapter.getOpenItems().size() <= 0)
            return false;

        if (mAttachAdapter.getOpenItems().size() == 1
                && mAttachAdapter.getOpenItems().get(0) == -1)
            return false;

        for (Integer o : mAttachAdapter.getOpenItems())
            mAttachAdapter.closeItem(o);

        return true;
    }

    /**
     * Wraps one employee in a list for the shared person-view builder.
     */
    private View setupPersonView(EmployeeInfo employee) {
        ArrayList<EmployeeInfo> employees = new ArrayList<EmployeeInfo>();
        employees.add(employee);
        return Utility.setupPersonViews(employees, 1, this);
    }

    /**
     * Only the document's mainlines are set on the card here. Relevance entries reach the card
     * through onQueryRelevanceNewSuccess.
     */
    void setupRelevanceView(ArrayList<Relevance> relevances) {
        mRelevantCardView.setMainLines(mEDocument.getMainlines());
    }

    /**
     * Shows the partners' person views and their count as text; for example, three employees found
     * gives "3". An empty or null id list clears both. If the lookup returns null, the field keeps
     * its old content.
     */
    void setupJoinView(ArrayList<String> userids) {
        if (userids != null && userids.size() > 0) {
            ArrayList<EmployeeInfo> employees = employeeManage
                    .loadUserByIds(userids);
            if (employees != null) {
                mJoinView.getContentLayout().removeAllViews();
                mJoinView.addContentView(Utility.setupPersonViews(employees, 2,
                        this));

                mJoinView.setContent("" + employees.size());
            }
        } else {
            mJoinView.getContentLayout().removeAllViews();
            mJoinView.setContent("");
        }
    }

    /**
     * Keeps only sharer-type entries, so primary and participant entries in the same list are not
     * shown or counted.
     */
    void setupShareView(ArrayList<ShareEntry> rentries) {
        ArrayList<ShareEntry> entries = new ArrayList<ShareEntry>();

        if (rentries != null && !rentries.isEmpty()) {
            for (ShareEntry e : rentries) {
                if (e.getShareType() == ShareType.sharer)
                    entries.add(e);
            }
        }
        if (!entries.isEmpty()) {
            mShareView.getContentLayout().removeAllViews();
            mShareView.addContentView(Utility.setupShareEntriesViews(entries,
                    ShareType.sharer, 2, this));
            mShareView.setContent(String.valueOf(entries.size()));
        } else {
            mShareView.getContentLayout().removeAllViews();
            mShareView.setContent("");
        }
    }

    /**
     * Counts privacy tags into the personal field and the rest into the public field. A zero count
     * clears that field's text, and a null list leaves both fields unchanged.
     */
    private void setTagText(ArrayList<Tag> tags) {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> names1 = new ArrayList<String>();
        if (tags != null) {
            for (Tag tag : tags) {
                if (tag.isPrivacy()) {
                    names.add(tag.getName());
                } else {
                    names1.add(tag.getName());
                }
            }
            if (names.size() > 0) {
                mTagsView.setContent("" + names.size());
            } else {
                mTagsView.setContent("");
            }
            if (names1.size() > 0) {
                mPublicTagsView.setContent("" + names1.size());
            } else {
                mPublicTagsView.setContent("");
            }
        }
    }

    /**
     * Puts the comment fragment into the content container with replace, so any fragment already
     * there is swapped out.
     */
    private void addFeedbackFragment() {
        fragment = feedbackFragment;
        mFragmentManager.beginTransaction()
                .replace(R.id.content_fragment, fragment).commit();
    }

    /**
     * The guide is posted one second after each resume. onDestroy removes pending posts, so it
     * cannot run after the activity is gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        }, 1000);
    }


    private Handler mHandler;
    /**
     * Passes the manager field and the document_preview key to showGuideDialog.
     */
    private void showGuide() {
        final ArrayList<String> discriminantList = new ArrayList<String>();
        final ArrayList<View> targetList = new ArrayList<View>();
        if (mManagerView == null)
            return;

        targetList.add(mManagerView);
        discriminantList.add("document_preview");
        showGuideDialog(this,  targetList, discriminantList);
    }

    /**
     * Releases the document, employee, mainline, tag, urge and form listeners and both receivers,
     * dismisses the share dialog, and drops the delayed guide post.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (employeeManage != null)
            employeeManage.unRegEmployeeManageListener(employeeManageCallback);
        if (mMainlineManage != null)
            mMainlineManage
                    .unRegMainlineManageListener(mBaseMainlineManageCallback);
        if (mTagManage != null)
            mTagManage.unRegTagManageListener(baseTagManageCallback);
        if (documentmanage != null)
            documentmanage.unRegDocumentManageListener(idocumentManageCallback);
        if (mUrgeMange != null)
            mUrgeMange.unRegUrgeManageListener(urgeCallBack);
        unregisterReceiver(mDocumentDetailReceiver);
        if(mCreateLinkDialog != null){
            mCreateLinkDialog.dismiss();
        }
        unregisterReceiver(UploadReceiver);
        mHandler.removeCallbacksAndMessages(null);
        mFormManage.unRegFlowManageListener(mFormManageCallback);
    }

    /**
     * The tag and mainline callbacks only hide the progress dialog when a request finishes.
     */
    BaseTagManageCallback baseTagManageCallback = new BaseTagManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void onLinkTagSuccess(String tagId, String targetId) {
            super.onLinkTagSuccess(tagId, targetId);

        }
    };

    BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void onApiPermissionError(String apiTag, ActionMessage message) {
            super.onApiPermissionError(apiTag, message);

        }
    };

    /**
     * Share, partner and relevance replies are filtered by this callback's id. The query is sent
     * at the end of OnGetDocumentinfosuccess, and a successful share triggers a full reload.
     */
    IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
        public void onQueryRelevanceNewSuccess(long callbackid,
                                               List<Relevance> relevances) {
            super.onQueryRelevanceNewSuccess(callbackid, relevances);
            if (callbackid != getCallbackId())
                return;

            if (mRelevantCardView != null) {
                mRelevantCardView.setRelevances(relevances);
            }
            if (relevances != null && relevances.size() > 0 && mEDocument != null) {
                mEDocument.setRelevances((ArrayList<Relevance>) relevances);
            }
        }

        @Override
        public void onQueryShareAndPartSuccess(long callbackid,
                                               ArrayList<ShareEntry> shareEntries) {
            super.onQueryShareAndPartSuccess(callbackid, shareEntries);
            if (callbackid != getCallbackId())
                return;

            // An empty or null reply leaves the current fields and share entries as they are.
            if (shareEntries != null && shareEntries.size() > 0) {
                setupShareView(shareEntries);
                setupJoinView(Utility.convertPartToIds(shareEntries));
                if (mEDocument != null)
                    mEDocument.setShareEntrys(shareEntries);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void onShareSuccess() {
            super.onShareSuccess();
            mDealHandler
                    .sendEmptyMessage(GET_DOCUMENTDETIAL_INFO_REFRESH);
        }
    };
    private View vUpload;


    /**
     * Only RESULT_OK results are handled. Form-field codes go straight to the custom view. The
     * others update local storage, mEDocument and the views, then notify the server.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg1 == RESULT_OK) {
            switch (arg0) {
            // results handled by the custom form fields
            case 80:
            case 81:
            case 83:
            case 84:
            case 92:
            case 95:
            case 99:
            case 132:
            case 4215:
            case 1000:
            case 1001:
            case 1002:
                if (customView != null) {
                    customView.onActivityResult(arg0, arg1, arg2);
                }
                break;
            // The folder picker returns the chosen folder first in FOLDER_IDS and echoes the moved
            // object back under OBJECT.
            case REQUEST_CODE_SELECTFOLDERS: {
                if (arg2 != null) {
                    ArrayList<Folder> folders = (ArrayList<Folder>) arg2.getSerializableExtra("FOLDER_IDS");
                    Serializable object = arg2.getSerializableExtra("OBJECT");
                    if (folders != null && !folders.isEmpty()) {
                        Folder folder = folders.get(0);
                        if (folder != null && object != null) {
                            changeDirectory(folder, object);
                        }
                    }
                }
                break;
            }
            case REQUEST_CODE_URGE:
                if (arg2 != null) {
                    ArrayList<String> ids = arg2.getStringArrayListExtra("USER_IDS");

                    String content = arg2.getStringExtra("EXTRA_CONTENT");
                    // Ids are joined with a trailing comma, so [a, b] becomes "a,b,". An empty
                    // selection sends an empty string.
                    String idsConverters = "";
                    if (ids != null && ids.size() > 0) {
                        for (int i=0; i<ids.size(); i++) {
                            idsConverters += ids.get(i) + ",";
                        }
                    }

                    // The urge targets this document by File_Id with type document. Content is
                    // only set when text was entered.
                    UrgeParam urgeParam = new UrgeParam();
                    urgeParam.setType(Module.document.name());
                    urgeParam.setIds(idsConverters);
                    urgeParam.setTargetId(File_Id);
                    if (!TextUtils.isEmpty(content)) {
                        urgeParam.setContent(content);
                    }
                    mUrgeMange.urge(urgeParam);
                }
                break;
            // The first picked id becomes the author, both on the document and in the manager row.
            // The primary share entries are reset to the picked ids, and the server's answer
            // arrives in OnChangeownerSuccess.
            case REQUEST_CODE_SET_USER : {
                ArrayList<String> ids = arg2.getStringArrayListExtra("USER_IDS");
                if (ids != null && ids.size() != 0) {
                    author = employeeManage.loadUser(ids.get(0));
                    if (author != null)
                        mEDocument.setAuthor(author);
                    mManagerView.getContentLayout().removeAllViews();
                    mManagerView.getContentLayout().addView(
                            setupPersonView(author));
                    mEDocument
                            .setShareEntrys(Utility
                                    .resetShareEntries1(
                                            mEDocument.getShareEntrys(),
                                            ShareType.primary, ids));
                    showProgressDialog(true);
                    documentmanage.changeFileManager(File_Id,
                            ids.get(0), idocumentManageCallback.getCallbackId());
                }
                break;
            }
            case REQUEST_CODE_SET_TAG : {
                if (mTagManage == null) {
                    mTagManage = TagManage.getInstance(mContext);
                }
                // The picker returns only personal tags, so the document's public tags are
                // appended before every tag link of the document is deleted and rewritten. Without
                // this step the public tags would be lost. editRelationTag gets true here and
                // false in the public branch.
                ArrayList<String> tagname = arg2.getStringArrayListExtra("TAG_NAMES");
                ArrayList<String> tagids = arg2.getStringArrayListExtra("TAG_IDS");
                for (Tag tag : mEDocument.getTags() != null ? mEDocument.getTags() : new ArrayList<Tag>()) {
                    if (!tag.isPrivacy()) {
                        tagids.add(tag.getId());
                        tagname.add(tag.getName());
                    }
                }
                ArrayList<Tag> mTags = mTagManage.loadTagByIds(TextUtils.join(",", tagids));
                mTagManage.deleteTagLinkByTargetId(mEDocument.getId());
                mTagManage.editRelationTag(tagname, mEDocument.getId(),
                        Module.document, true);

                if (tagids != null) {
                    for (String id : tagids) {
                        TagLink link = new TagLink();
                        link.setTag(id);
                        link.setTargetId(mEDocument.getId());
                        link.setModule(Module.document);
                        mTagManage.insertTagLink(link);
                    }
                }
                mEDocument.setTags(mTags);
                setTagText(mTags);
                showProgressDialog(true);
                break;
            }
            case REQUEST_CODE_SET_MAINLINE: {
                if (mMainlineManage == null) {
                    mMainlineManage = MainlineManage.getInstance(mContext);
                }

                // Links are rewritten as a whole: the document's old links are deleted, the new
                // set is sent and stored, and the mainlines are then read back by id. A null list
                // leaves the document with no mainlines.
                ArrayList<String> mainlineIds = arg2.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
                mMainlineManage.deleteMainlineLinkByTargetId(mEDocument.getId());
                mMainlineManage.editLinkMainline(mainlineIds, mEDocument.getId(), Module.document);
                ArrayList<Mainline> mainlines = new ArrayList<>();
                if (mainlineIds != null) {
                    for (String id : mainlineIds) {
                        MainlineLink link = new MainlineLink();
                        link.setMainline(id);
                        link.setTargetId(mEDocument.getId());
                        link.setModule(Module.document);
                        mMainlineManage.insertMainlineLink(link);
                    }
                    mainlines = mMainlineManage.loadMainlinesByIds(TextUtils.join(",", mainlineIds));
                }

                mEDocument.setMainlines(mainlines);
                mRelevantCardView.setMainLines(mainlines);
                break;
            }
            case REQUEST_CODE_FILETITLE : {
                String docTitle = arg2.getStringExtra("TASK_TITLE");
                // The title is sent only when it differs from the shown title after trimming.
                if (!tv_fileName.getText().toString().trim()
                        .equals(docTitle.trim())) {
                    tv_fileName.setText(docTitle);
                    showProgressDialog(true);
                    documentmanage
                            .amendDocuementTitle(File_Id, docTitle, idocumentManageCallback.getCallbackId());
                }
                break;
            }
            // Mirror of the personal branch: the picker returns public tags, and the document's
            // privacy tags are appended so they survive the rewrite.
            case REQUEST_CODE_SET_PUBLICTAG : {
                if (mTagManage == null) {
                    mTagManage = TagManage.getInstance(mContext);
                }
                ArrayList<String> publictagname = arg2.getStringArrayListExtra("TAG_NAMES");
                ArrayList<String> publictagids = arg2.getStringArrayListExtra("TAG_IDS");
                if (publictagids == null)
                    publictagids = new ArrayList<>();
                if (publictagname == null)
                    publictagname = new ArrayList<>();
                for (Tag tag : mEDocument.getTags() != null ? mEDocument.getTags() : new ArrayList<Tag>()) {
                    if (tag.isPrivacy()) {
                        publictagids.add(tag.getId());
                        publictagname.add(tag.getName());
                    }
                }
                ArrayList<Tag> publicTags = mTagManage.loadTagByIds(TextUtils
                        .join(",", publictagids));
                mTagManage.deleteTagLinkByTargetId(mEDocument.getId());
                mTagManage.editRelationTag(publictagname, mEDocument.getId(),
                        Module.document, false);
                if (publictagids != null) {
                    for (String id : publictagids) {
                        TagLink link = new TagLink();
                        link.setTag(id);
                        link.setTargetId(mEDocument.getId());
                        link.setModule(Module.document);
                        mTagManage.insertTagLink(link);
                    }
                }
                mEDocument.setTags(publicTags);
                setTagText(publicTags);
                showProgressDialog(true);
                break;
            }
            // The summary is stored on mEDocument and sent to the server before it is rendered
            // again.
            case REQUEST_CODE_FILESUMMARY : {
                String docSummary = arg2.getStringExtra("EXTRA_HTML_CONTENT");
                mEDocument.setSummary(docSummary);
                documentmanage.amendDoucemntContent(mEDocument.getId(), docSummary, idocumentManageCallback.getCallbackId());
                setupTvDetail();
                break;
            }
            // The viewer's list replaces the current attachments, since deletions may have
            // happened there. A missing list empties them.
            case REQUEST_ATTACHMENT_VIEWER: {
                ArrayList<Attachment> attachments = (ArrayList<Attachment>) arg2.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
                if (attachments == null)
                    attachments = new ArrayList<>();
                mEDocument.setAttachments(attachments);
                mAttachAdapter.setAttachments(attachments);
                mAttachAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_CODE_SET_SHARE : {
                ArrayList<String> sharerIds = arg2.getStringArrayListExtra("USER_IDS");

                ArrayList<String> deptIds = arg2.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
                ArrayList<String> groupIds = arg2.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
                boolean selectedAll = arg2.getBooleanExtra("EXTRA_SELECT_USER_ALL", false);

                // Builds sharer entries from users, departments, chat groups and the select-all
                // flag. They are reset in local storage, merged into the document's list
                // (replacing only sharer entries), and then sent to the server.
                ArrayList<ShareEntry> entries = Utility.getShareEntriesFromIds(mEDocument.getId(), Module.document, sharerIds, deptIds, groupIds, selectedAll, ShareType.sharer);
                employeeManage.resetShareEntries(mEDocument.getId(), entries, ShareType.sharer);
                mEDocument.setShareEntrys(Utility.resetShareEntries(mEDocument.getShareEntrys(), ShareType.sharer, entries));
                employeeManage.modifyShareEntries(mEDocument.getId(), Module.document, entries, ShareType.sharer);
                setupShareView(entries);
                break;
            }
            // Partners follow the same order as sharers (reset locally, merge, send) under
            // ShareType.participants.
            case REQUEST_CODE_SET_JOIN : {
                ArrayList<String> userids = arg2
                        .getStringArrayListExtra("USER_IDS");
                employeeManage.resetShareEntity(mEDocument.getId(), Module.document, userids, ShareType.participants);
                showProgressDialog(true);

                mEDocument
                        .setShareEntrys(Utility
                                .resetShareEntries1(
                                        mEDocument
                                                .getShareEntrys(),
                                        ShareType.participants, userids));
                employeeManage.loadUserByIds(userids);
                setupJoinView(userids);
                employeeManage.modifyShareEntry(mEDocument.getId(), Module.document, userids, ShareType.participants);
                break;
            }
            // Forwards the document's name, id and share entries to the chats picked in the
            // forward screen.
            case REQUEST_CODE_WECHAT :{
                if (mEDocument != null)
                    Utility.forwardWechatEntityMsg(this, arg2, Module.document, mEDocument.getId(), mEDocument.getName(), mEDocument.getShareEntrys());
                break;
            }
            case REQUEST_CODE_RELEVANCE: {
                ArrayList<Relevance> relevances = (ArrayList<Relevance>) arg2.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                mRelevantCardView.modifyRelevances(mEDocument.getId(), relevances, mEDocument.getRelevances(), Module.document);
                break;
            }
            case REQUEST_CODE_SELECT_RELEVANCE: {
                if (arg2.getExtras() != null) {
                    ArrayList<String> selectedIds = (ArrayList<String>) arg2.getExtras().getSerializable("SELECTED_IDS");
                    if (selectedIds == null)
                        selectedIds = new ArrayList<>();
                    ArrayList<Relevance> relevances = (ArrayList<Relevance>) arg2.getExtras().getSerializable("SELECTED_RELEVANCES");
                    Module relateModule = (Module) arg2.getSerializableExtra("MODULE");
                    if (relevances == null)
                        relevances = new ArrayList<>();
                    // Mainline picks become Mainline objects built from each relevance's target id
                    // and name. Picks for other modules are appended to the existing relevances,
                    // and the full list is sent.
                    if (relateModule == Module.mainline) {
                        mMainlineManage.editLinkMainline(selectedIds, mEDocument.getId(), Module.document);
                        ArrayList<Mainline> mainlines = new ArrayList<>();
                        for (Relevance relevance : relevances) {
                            Mainline mainline = new Mainline();
                            mainline.setId(relevance.getTargetId());
                            mainline.setName(relevance.getTargetName());
                            mainlines.add(mainline);
                        }

                        mEDocument.setMainlines(mainlines);
                        mRelevantCardView.setMainLines(mainlines);
                    } else {
                        if (mEDocument.getRelevances() == null)
                            mEDocument.setRelevances(new ArrayList<Relevance>());
                        ArrayList<Relevance> updateList = mEDocument.getRelevances();
                        updateList.addAll(relevances);
                        mRelevantCardView.modifyRelevances(mEDocument.getId(), updateList, Module.document);
                    }
                }
                break;
            }
            }
        }
    }

    /**
     * Moves either a folder or this document into the chosen folder. For a document the label
     * updates at once. A folder with no id is treated as a root: privy shows the root folder name
     * and company shows the public folder name.
     */
    private void changeDirectory(Folder folder, Object object) {
        if (object instanceof Folder) {
            Folder targetFolder = (Folder) object;
            documentmanage.moveFolder(idocumentManageCallback.getCallbackId(), folder, targetFolder);
        } else if (object instanceof EDocument) {
            EDocument doc = (EDocument) object;
            Folder folderSrc = doc.getFolder();
            // 便签来自手机，不允许移动到其它的文件夹
            if (doc.getCreateType() != FolderCreateType.notes) {
                showProgressDialog(true);
                documentmanage.moveDocument(idocumentManageCallback.getCallbackId(),
                        folder, folderSrc, doc);

                String name = folder.getName();
                if (folder.getId() == null) {
                    if (folder.getType() == FolderType.privy) {
                        name = this.getResourcesString(R.string.root_folder);
                    } else if (folder.getType() == FolderType.company) {
                        name = this
                                .getResourcesString(R.string.public_folder);
                    }
                }
                tv_folderPathName.setText(name);
            }
        }
    }

    /**
     * Routes taps on the detail fields. The editors opened here reply through onActivityResult
     * with the matching request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
             case R.id.ll_upload_attach :
                if (mEDocument.canEditBaseInfo()) {
                    openSelectFileDialog(mEDocument.getId(), Module.document,true);
                }
                break;
            case R.id.fv_document_join : {
                if (mEDocument == null)
                    return;

                // The partner picker opens when partners exist or the user may edit. Mode 3 is
                // passed when the user may edit the manager, 1 otherwise.
                if ((mEDocument.getParterIds() != null && mEDocument
                                .getParterIds().size() != 0)
                        || mEDocument.canEditBaseInfo()) {
                    OpenIntentUtilty.openSelectPartner(this, REQUEST_CODE_SET_JOIN,
                            mEDocument.getParterIds(),
                            getString(R.string.title_activity_select_user_parter),mEDocument.canEditManager()?3:1);
                }
                break;
            }
            case R.id.fv_document_mainline : {
                if (mEDocument == null)
                    return;

                Intent intent = new Intent(this, CommonRelateProjectActivity.class);
                intent.putExtra("EXTRA_TARGET_ID", mEDocument.getId());
                intent.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW", mEDocument.getMainlines());
                intent.putExtra("EXTRA_CAN_EDIT", mEDocument.canEditBaseInfo());
                intent.putExtra("EXTRA_MODULE", Module.document);
                startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            }
            case R.id.ll_manager: {

                // Only users allowed to edit the manager reach the picker, which is pre-filled
                // with the current author.
                if (mEDocument == null
                        || mEDocument.canEditManager() == false)
                    return;

                ArrayList<String> ids = new ArrayList<String>();
                if (mEDocument.getAuthor() != null)
                    ids.add(mEDocument.getAuthor().getId());
                OpenIntentUtilty.openSelectManager(this, REQUEST_CODE_SET_USER,
                        ids, true, getString(R.string.title_activity_select_user_manager));
                break;
            }
            case R.id.tv_detail :
            case R.id.tv_show_all : {
                // The rich editor opens editable or read-only according to canEditBaseInfo. With
                // no summary and no edit right there is nothing to show, so it does not open.
                if (TextUtils.isEmpty(mEDocument.getSummary())
                        && !mEDocument.canEditBaseInfo()) {
                    return;
                }
                CommonRichEditorActivity.startRichEditorActivity(
                        DocumentDetailActivity.this, mEDocument.canEditBaseInfo(),
                        mEDocument.getSummary(),
                        getString(R.string.tv_doucument_note), true,
                        REQUEST_CODE_FILESUMMARY);
                break;
            }
            // Same sharer picker as the share menu item, and it needs read access.
            case R.id.fv_document_shares : {
                if (mEDocument == null || !mEDocument.canRead())
                    return;

                OpenIntentUtilty.openSelectSharer(DocumentDetailActivity.this, REQUEST_CODE_SET_SHARE, mEDocument.getShareEntrys(), getString(R.string.title_activity_select_user_share), mEDocument.getSharerPermissionMode());
                break;
            }
            case R.id.ll_document_title:{
                if (mEDocument == null)
                    return;

                if(!mEDocument.canEditBaseInfo()){
                    return;
                }
                // Title edits need canEditBaseInfo. The editor returns TASK_TITLE under
                // REQUEST_CODE_FILETITLE.
                OpenIntentUtilty.openEditActivity(this, REQUEST_CODE_FILETITLE, tv_fileName.getText().toString(), getString(R.string.input_document_title), -1);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            }
            case R.id.fv_document_personaltag: {

                ArrayList<String> tagIds = new ArrayList<>();
                if (mEDocument.getTags() != null) {
                    for (Tag tag : mEDocument.getTags()) {
                        if (tag.isPrivacy())
                            tagIds.add(tag.getId());
                    }
                }

                // Pre-selects the privacy tags. Editing personal tags needs only canRead.
                OpenIntentUtilty.openSelectTags(this, REQUEST_CODE_SET_TAG, tagIds, true, mEDocument.canRead());
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            }
            case R.id.fv_document_publictag:
                ArrayList<String> publicTags = new ArrayList<>();
                if (mEDocument.getTags() != null) {
                    for (Tag tag : mEDocument.getTags()) {
                        if (!tag.isPrivacy())
                            publicTags.add(tag.getId());
                    }
                }

                // Public tags open when some exist or the user may edit. Unlike personal tags,
                // editing them depends on canEditBaseInfo.
                if (publicTags.size() != 0 || mEDocument.canEditBaseInfo()) {
                    OpenIntentUtilty.openSelectTags(this, REQUEST_CODE_SET_PUBLICTAG, publicTags, false, mEDocument.canEditBaseInfo());
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                break;
            case R.id.otherinfo_layout : {
                toggleOtherInfoViewVisible();
                break;
            }
            // Opens the content history of the document itself, with type content instead of
            // attachment.
            case R.id.ll_check_history : {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DOCUMEN_TYPE", mEDocument.getType());
                intent.putExtra("document_target_id", mEDocument.getId());
                intent.putExtra("type", "content");
                intent.putExtra("canEdit", mEDocument.canEditBaseInfo());
                intent.setClass(this, CheckHistoryVersionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_folderPathName : {
                requestChangeFolder();
                break;
            }
        }
    }

    /**
     * Collapses or expands the extra-info block by animating its top margin while the arrow
     * rotates. Collapsing runs from 0 to minus the block's height, for example 0 to -240 for a 240
     * px block, and sets the block gone at the end. Expanding makes it visible and runs from its
     * current top margin back to 0. Both take 300 ms, with a linear margin change.
     */
    public void toggleOtherInfoViewVisible() {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHideLayout
                .getLayoutParams();
        final int left = lp.leftMargin;
        final int top = lp.topMargin;
        final int right = lp.rightMargin;
        final int bottom = lp.bottomMargin;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oa;
        ValueAnimator animator;
        if (mHideLayout.isShown()) {
            oa = ObjectAnimator.ofFloat(iv_otherinfo, "rotation",180,360);
            tv_show_more.setText(R.string.task_more_info_open);
            animator = ValueAnimator.ofFloat(0, -mHideLayout.getHeight());

            final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHideLayout.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            animator.addListener(listener);
        } else {
            mHideLayout.setVisibility(View.VISIBLE);
            animator = ValueAnimator.ofFloat(top, 0);
            oa = ObjectAnimator.ofFloat(iv_otherinfo, "rotation",360,180);
            tv_show_more.setText(R.string.task_more_info_close);
        }

        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                // The other margins keep the values captured before the animation started.
                lp.setMargins(left, (int) value.floatValue(), right, bottom);
                mHideLayout.setLayoutParams(lp);
            }
        });
        animatorSet.playTogether(animator, oa);
        animatorSet.setDuration(300).start();
    }

    /**
     * A document may change folder only with manager rights, and only when its create type is
     * neither notes nor wechat.
     */
    private boolean canChangeFolder(EDocument doc) {
        return doc != null && doc.canEditManager()
                && doc.getCreateType() != FolderCreateType.notes
                && doc.getCreateType() != FolderCreateType.wechat;
    }

    /**
     * When the document has no folder id, a root folder entry is built from the create type:
     * company maps to the public folder and newcreate to the private root. Other types pass a
     * folder with no type or name.
     */
    private void requestChangeFolder() {
        if (canChangeFolder(mEDocument)) {
            Intent intent = new Intent();
            intent.setClass(mContext, SelectFolderActivity.class);
            Bundle bundle = new Bundle();
            ArrayList<Folder> folders = new ArrayList<Folder>();
            Folder folder = null;
            if (mEDocument.getFolder() != null
                    && mEDocument.getFolder().getId() != null) {
                folder = mEDocument.getFolder();
                folders.add(folder);
            } else {
                folder = new Folder();
                if (mEDocument.getCreateType() == FolderCreateType.company) {
                    folder.setType(FolderType.company);
                    folder.setName(getResources().getString(
                            R.string.public_folder));
                } else if (mEDocument.getCreateType() == FolderCreateType.newcreate) {
                    folder.setType(FolderType.privy);
                    folder.setName(getResources().getString(
                            R.string.root_folder));
                }
                folders.add(folder);
            }

            bundle.putSerializable("FOLDER_IDS",
                    folders);
            bundle.putSerializable("OBJECT",
                    mEDocument);
            bundle.putBoolean("EXTRA_MOVE_ACTION", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SELECTFOLDERS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The right item gets the theme's back-home icon. Tapping it goes through verifyWidget
        // before going home with RESULT_OK.
        getMenuInflater().inflate(R.menu.documentperview, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setIcon(ThemeUtils.getBackHomeIcon());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * When the refresh broadcast arrives, reloads the summary from the document_content_key
     * preference and renders it again.
     */
    public class DocumentDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String content = SharedPreferencesUtil.getString(mContext, "document_content_key");
            mEDocument.setSummary(content);
            setupTvDetail();
        }

    }
    /**
     * Checks the mandatory form fields before leaving. When one is missing it shows a dialog,
     * preferring the format message, and returns false. Without a form view it always returns
     * true.
     */
    private boolean verifyWidget() {
        if (customView != null) {
            WidgetReturnValue returnValue = customView.checkmandatory();
            if (!returnValue.isNotEmpty()) {
                if (!TextUtils.isEmpty(returnValue.getFormatRemindMessage()))
                    WidgetUtils.showDialog(returnValue.getFormatRemindMessage()+ getString(R.string.custom_field_remaind_text_format), mContext, this);
                else
                    WidgetUtils.showDialog(returnValue.getMessage()
                            + getString(R.string.custom_field_remaind_text), mContext, this);
                return false;
            }
        }
        return true;
    }

    /**
     * Both the up arrow and the home item are blocked while mandatory form fields are empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch ( menuItem.getItemId()) {
            case android.R.id.home:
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
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Only the first back key event is checked; repeated events pass through.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (e.getRepeatCount() == 0) {
                    if(!verifyWidget()){
                        return true;
                    }
                }
                break;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Leaving always reports RESULT_OK with an empty intent.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Queues the load and refresh requests on the main looper. The weak reference keeps pending
     * messages from holding the activity in memory.
     */
    static class DealHandler extends Handler {

        WeakReference<DocumentDetailActivity> mActivity;

        DealHandler(DocumentDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DocumentDetailActivity theActivity = mActivity.get();
            switch (msg.what) {
                case GET_DOCUMENTDETIAL_INFO_REFRESH :
                    theActivity.loadFeedBackFromInternet();
                    break;
                case GET_DOCUMENTDETIAL_INFO_FROMNET_DB :
                    theActivity.loadDataFromInternetAndDB();
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Without read access, a share request is sent for this document and the screen closes.
     */
    @Override
    public void onNoReadPermission() {
        employeeManage.shareApply(File_Id, Module.document);

        finish();
        overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
    }

    /**
     * Document manager replies; most of them are ignored unless they carry this callback's id.
     */
    BaseDocumentManageCalllback idocumentManageCallback = new BaseDocumentManageCalllback() {
        @Override
        public void onApiFinished() {
            showProgressDialog(false);
            // Any finished document request hides both the progress dialog and the comment
            // pull-to-refresh spinner.
            feedbackFragment.setPullRefreshLayoutRefreshing(false);
        }

        @Override
        public void OnGetDocumentinfosuccess(EDocument mEDocument, long callbackId) {
            showProgressDialog(false);
            if (callbackId != idocumentManageCallback.getCallbackId())
                return;

            if (mEDocument == null)
                return;

            // The loaded copy replaces mEDocument before the menu and views read it.
            DocumentDetailActivity.this.mEDocument = mEDocument;
            ArrayList<Attachment> attachments = mEDocument.getAttachments();
            // Entries with id "0" are dropped. y is stepped back after each removal so the entry
            // that shifts into that slot is still checked; for ids [a, 0, 0, b], both zero entries
            // are removed.
            if(attachments!=null&&attachments.size()>0){
                for (int y = 0; y < attachments.size(); y++) {
                    if(attachments.get(y).getId().equals("0")){
                        attachments.remove(y--);
                    }
                }
            }
            initBottomMuen();
            getData(mEDocument);
            Attachment docFile = mEDocument.getDocFile();
            // Without a main file the method returns here, so the office check, the form and the
            // share and partner query are skipped for this load.
            if (docFile == null)
                return;
            String path = docFile.getName();
            // Files ending in any of these office extensions, compared in lower case, get the open
            // item disabled.
            String[] tempFile = new String[]{".doc", ".docx",
                    ".ppt", ".pptx", ".xls", ".xlsx"};
            for(int index = 0; index < tempFile.length; index++){
                if(path.toLowerCase().endsWith(tempFile[index])){
                    bottomMenu.setMenuEnable(R.id.nav_menu_open, false);
                    break;
                }
            }
            showProgressDialog(false);
            feedbackFragment.setPullRefreshLayoutRefreshing(false);
            initForm();
            // The share and partner query is sent last, after the form request.
            Utility.queryShareAndPartPeople(employeeManage, File_Id, Module.document, employeeManageCallback.getCallbackId(), true, mRelateObjectId, mRelateObjectModule);
        }

        @Override
        public void OnDeleteDocumentsuccess(String target,long callbackId) {
        	if (callbackId != idocumentManageCallback.getCallbackId())
				return;
        	
            super.OnDeleteDocumentsuccess(target, callbackId);
            // The local copy is removed after the server delete succeeds. The id goes back to the
            // caller as FILEID, and the home widget is told to refresh.
            documentmanage.deleteDocument(mEDocument);
            showProgressDialog(false);
            Intent intent = new Intent();
            intent.putExtra("FILEID", target);
            setResult(RESULT_OK, intent);
            DocumentDetailActivity.this.finish();
            NotesAppWidgetProvider.sendRefreshBroadcast(mContext);
        }

        @Override
        public void OnUpdateDocumentSuccess(EDocument mEDocument, long callbackId) {
        	if (callbackId != idocumentManageCallback.getCallbackId())
				return;
        	
            super.OnUpdateDocumentSuccess(mEDocument, callbackId);
            // A successful update marks the document as read and without new comments before it is
            // saved locally.
            mEDocument.setUnread(false);
            mEDocument.setNewConment(false);
            documentmanage.updateDocument(mEDocument);
            showProgressDialog(false);
            NotesAppWidgetProvider.sendRefreshBroadcast(mContext);
        }

        @Override
        public void onGetDocumentInfoError(String target, ActionMessage error) {
            super.onGetDocumentInfoError(target, error);
            showProgressDialog(false);
            // Errors for other documents are ignored. For this document the message is shown and
            // the comment area is hidden.
            if (File_Id.equals(target)) {
                showActionMessage(error);
                feedbackFragment.hideView();
            }
        }

        @Override
        public void onApiPermissionError(String apiTag, ActionMessage message) {
            super.onApiPermissionError(apiTag, message);
            if (apiTag.equals(File_Id)) {
                // Only these two codes hide the comment area for this document.
                if (message.getCode() == 102 || message.getCode() == 900) {
                    showActionMessage(message);
                    feedbackFragment.hideView();
                }
            }
        }

        @Override
        public void OnChangeownerSuccess(EDocument doc, long callbackId) {
            if (callbackId != idocumentManageCallback.getCallbackId())
                return;


            // After an owner change, the returned document replaces the current one. If it is no
            // longer readable, the no-authorization message is shown.
            mEDocument = doc;
            if (!mEDocument.canRead()) {
                ActionMessage actionMessage = new ActionMessage();
                actionMessage.setMessage(getString(R.string.message_no_authorization));
                showActionMessage(actionMessage);
                feedbackFragment.hideView();
            }
            showProgressDialog(false);
        }

        @Override
        public void OnRemoveDocumentSuccess(long callbackId, Folder folder, EDocument doc) {
            // After a move, the folder label uses the same root naming as changeDirectory, and the
            // updatedocument broadcast is sent.
            if (callbackId == idocumentManageCallback.getCallbackId()) {
                showProgressDialog(false);
                mEDocument.setFolder(folder);
                String name = folder.getName();
                if (folder.getId() == null) {
                    if (folder.getType() == FolderType.privy) {
                        name = getResourcesString(R.string.root_folder);
                    } else if (folder.getType() == FolderType.company) {
                        name = getResourcesString(R.string.public_folder);
                    }
                }
                tv_folderPathName.setText(name);

                sendBroadcast(new Intent("com.zalmevel.teams.updatedocument"));
            }
        }

        @Override
        public void onReturnDocumentPermission(long callbackId, boolean isAdmin) {
            super.onReturnDocumentPermission(callbackId, isAdmin);
            if (callbackId != idocumentManageCallback.getCallbackId())
                return;

            hasSharePermission = isAdmin;
        }

        @Override
        public void onCreateShareLinkSuccess(DocumentShareOutVo vo) {
            // A PUBLIC reply fills the public link, and any other non-empty type fills the secret
            // one. These replies are not filtered by callback id.
            if (vo != null && !TextUtils.isEmpty(vo.getType())) {
                if (vo.getType().equals("PUBLIC")) {
                    mPublicShareOutVo = vo;
                } else {
                    mSecretShareOutVo = vo;
                }
            }
        }

        @Override
        public void onCreateShareLinkFaile() {
        }

        @Override
        public void onDeleteShareLinkSuccess(DocumentDeleteLinkVo vo) {
        }

        @Override
        public void onDeleteShareLinkFaile() {
        }
    };
    /**
     * Stays true until onReturnDocumentPermission says otherwise.
     */
    private boolean hasSharePermission = true;
    private DocumentShareOutVo mPublicShareOutVo;
    private DocumentShareOutVo mSecretShareOutVo;

    /**
     * Reports the urge outcome with a toast.
     */
    IUrgeCallback urgeCallBack = new IUrgeCallback() {
        @Override
        public void OnUrgeSuccess() {
            Toast.makeText(DocumentDetailActivity.this,
                    R.string.nav_urge_success,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void OnUrgeFaile(String message) {
            Toast.makeText(DocumentDetailActivity.this,
                    R.string.nav_urge_false,
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Adds an uploaded attachment when the broadcast names this document. For a re-upload, the old
     * entry is first removed with remove(Object) and the shared re-upload markers are cleared. The
     * new entry is then appended and the adapter refreshed.
     */
    private BroadcastReceiver UploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalmevel.teams.attachmentbroadcast".equals(intent.getAction())) {
                if(intent.getStringExtra("TARGETID")!=null){
                    String targetid = intent.getStringExtra("TARGETID");
                    if (mEDocument != null && targetid.equals(mEDocument.getId())) {
                        Attachment attachment = (Attachment) intent.getSerializableExtra("ATTACHMENT");
                        ArrayList<Attachment> attachments = mEDocument.getAttachments();
                        if (attachments == null) {
                            attachments = new ArrayList<Attachment>();
                        }
                        if (intent.getBooleanExtra("EXTRA_ISRELOADATTACHMENT", false)) {
                            attachments.remove(attachment);
                            Constants.mAttachment = null;
                            Constants.attachment_id = "";
                        }
                        attachments.add(attachment);
                        if (mAttachAdapter != null) {
                            mAttachAdapter.setAttachments(attachments);
                            mAttachAdapter.notifyDataSetChanged();
                        }
                        showMessage(getString(R.string.message_file_upload_success));
                    }
                }
            }
        }
    };
}
