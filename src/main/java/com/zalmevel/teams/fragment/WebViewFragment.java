/*
 * Hosts one web page in an EteamsWebView and connects it to native features. It builds the start
 * URL from its arguments or from a Module, injects the session cookie, and exposes JavaScript
 * objects. Through these the page asks for location, photos, files, scans, shares and navigation
 * to other screens. Most page requests store their context in fields (the callback function name
 * in mStrParam, plus form or target ids), start another activity, and finish in onActivityResult.
 * There the result becomes an upload or a direct call back into the page. Uploads run one at a
 * time through FormManage from two queues, and formManageCallback reports each finished upload to
 * the page and starts the next.
 */
package com.zalmevel.teams.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.ScanActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.CustomerJSInteractionUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ActionWebView;
import com.zalmevel.teams.custom.EteamsWebView;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as the web view's callback in onViewCreated, so page titles, load progress and
 * file-chooser requests from the page arrive in the overridden methods below.
 */
public class WebViewFragment extends BaseFragment implements EteamsWebView.WebViewCallback {

    /**
     * These request codes are all dispatched in onActivityResult: 1 and 2 answer the web view file
     * chooser, 4 forwards selected text, 6 urge, 7 share by app, 8 address map, 288 photo picker
     * and doodle screen, 1000 file picker, 1001 scanner, 1002 camera capture.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public static final String EXTRA_SHOW_MENU = "EXTRA_SHOW_MENU";
    public static final String EXTRA_SHOW_HOME = "EXTRA_SHOW_HOME";
    public static final int REQUEST_CODE_URGE = 6;
    public static final int REQUEST_CODE_SHARE_BY_ETEAMS = 7;
    /**
     * Derived from the urge code as 6 + 2 = 8, which stays distinct from every other request code
     * handled in onActivityResult.
     */
    public static final int REQUEST_CODE_ADDRESSMAP = REQUEST_CODE_URGE + 2;
    public static final String EXTRA_DONT_FINISH = "EXTRA_DONT_FINISH";

    /**
     * 1 << 2 evaluates to 4; onActivityResult matches it only together with RESULT_OK and a
     * non-null intent.
     */
    private static final int REQUEST_CODE_WECHAT = 1 << 2;
    private static final int REQUEST_CODE_GETPHOTO = 288;
    private static final int REQUEST_CODE_SCAN = 1001;
    private String mUrl;
    private boolean showMenu;
    private boolean showHome;
    private String mTitle = "";
    private boolean needShare = false;
    private boolean isLoadFinished = false;
    private boolean dontFinish;

    /**
     * Holds the text picked in the selection action menu until the user picker returns with code
     * 4; it is cleared right after being forwarded.
     */
    private String tempSelectedText = "";

    /**
     * Name of the page-side JavaScript function to call when an asynchronous result (upload, scan,
     * map pick) comes back; each bridge method that starts such a request overwrites it.
     */
    private String mStrParam;
    /**
     * Set together with mModule only by the four-argument openFileWin; when both are non-empty,
     * uploads go through uploadForH5 and the page is called back with target id and module instead
     * of form ids.
     */
    private String mTargetId;
    private String mModule;

    /**
     * Form upload context saved by selectFile and echoed back to the page after each successful
     * upload, with mIsReadOnly sent as the text "true" or "false".
     */
    private String mCid;
    private boolean mIsReadOnly;
    private String mIsSingle;
    private String mFieldId;
    private String mFormId;
    private FormManage mFormManage;
    /**
     * One callback object serves every upload this fragment starts, and its callback id goes with
     * each FormManage call. On success it notifies the page for each context that is filled in,
     * then starts the next queued item, so a multi-item batch uploads strictly one after another.
     */
    private IFormManageCallback formManageCallback = new BaseFormManageCallback() {
        @Override
        public void onUploadSuccessed(Formservice formservice, long callbackId) {
            super.onUploadSuccessed(formservice, callbackId);
            if (formservice != null) {
                Log.i("onUploadSuccessed", "fileId:" + formservice.getTragetId());
                Log.i("onUploadSuccessed", "name:" + formservice.getTragetName());
                Log.i("onUploadSuccessed", "mFormId:" + mFormId);
                Log.i("onUploadSuccessed", "mFieldId:" + mFieldId);
                Log.i("onUploadSuccessed", "mCid:" + mCid);
                Log.i("onUploadSuccessed", "mIsReadOnly:" + mIsReadOnly);
                Log.i("onUploadSuccessed", "mIsSingle:" + mIsSingle);
            }
            // The H5 target callback receives file id, file name, target id, module, image size
            // and document type, in that order.
            if (!TextUtils.isEmpty(formservice.getTragetId()) && !TextUtils.isEmpty(formservice.getTragetName())
                    && !TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                quickCallJs(mStrParam, formservice.getTragetId(), formservice.getTragetName(), mTargetId, mModule,
                        formservice.getImageSizeForH5(), formservice.getDocTypeForH5());
            }
            // The form callback receives file id, name, form id, field id, record id, read-only
            // flag and single flag. This check is independent of the one above, so when both
            // contexts are filled in the page is called twice.
            if (!TextUtils.isEmpty(formservice.getTragetId()) && !TextUtils.isEmpty(formservice.getTragetName())
                    && !TextUtils.isEmpty(mFormId) && !TextUtils.isEmpty(mFieldId) && !TextUtils.isEmpty(mCid)) {
                quickCallJs(mStrParam, formservice.getTragetId(), formservice.getTragetName(), mFormId, mFieldId,
                        mCid, mIsReadOnly + "", mIsSingle);
            }
            // The file queue is checked first; only when it is empty does the image queue advance,
            // so a pending file batch takes precedence over images.
            if (formfileuploadPath.size() > 0) {
                keepUploadFile(formservice);
            } else if (mFormImageuploadlist.size() > 0) {
                keepUploadImage();
            }

        }

        @Override
        public void onUploadFailured(Formservice formservice, long callbackId) {
            super.onUploadFailured(formservice, callbackId);
            // On failure only a toast is shown; the queue is left as it is and no further queued
            // item is started from here.
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.comment_attachment_upload_failed),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUploadImageSuccessed(Formservice formservice, long callbackId) {
            super.onUploadImageSuccessed(formservice, callbackId);
            // The preference key is per login user and defaults to true (keep photos). When the
            // user turned it off, the original camera file is removed through the content provider
            // once the upload has succeeded.
            String str = "TAKE_PHOTO_IS_SAVE_TO_PHONE"
                    + SharedPreferencesUtil.getLoginUserId(mContext);
            if (!SharedPreferencesUtil.getBoolean(mContext, str, true)) {
                if (formservice != null && !TextUtils.isEmpty(formservice.getOrginPath())) {
                    FileUtils.deleteFileByContentProvider(mContext, formservice.getOrginPath());
                }
            }

            if (formservice != null) {
                Log.i("onUploadImageSuccessed", "fileId:" + formservice.getTragetId());
                Log.i("onUploadImageSuccessed", "name:" + formservice.getTragetName());
                Log.i("onUploadImageSuccessed", "mFormId:" + mFormId);
                Log.i("onUploadImageSuccessed", "mFieldId:" + mFieldId);
                Log.i("onUploadImageSuccessed", "mCid:" + mCid);
                Log.i("onUploadImageSuccessed", "mIsReadOnly:" + mIsReadOnly);
                Log.i("onUploadImageSuccessed", "mIsSingle:" + mIsSingle);
            }
            if (!TextUtils.isEmpty(formservice.getTragetId()) && !TextUtils.isEmpty(formservice.getTragetName())
                    && !TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                quickCallJs(mStrParam, formservice.getTragetId(), formservice.getTragetName(), mTargetId, mModule,
                        formservice.getImageSizeForH5(), formservice.getDocTypeForH5());
            }
            if (!TextUtils.isEmpty(formservice.getTragetId()) && !TextUtils.isEmpty(formservice.getTragetName())
                    && !TextUtils.isEmpty(mFormId) && !TextUtils.isEmpty(mFieldId) && !TextUtils.isEmpty(mCid)) {
                quickCallJs(mStrParam, formservice.getTragetId(), formservice.getTragetName(), mFormId, mFieldId,
                        mCid, mIsReadOnly + "", mIsSingle);
            }
            // Unlike onUploadSuccessed, an image success always advances the image queue and never
            // the file queue.
            keepUploadImage();
        }

        @Override
        public void onUploadImagefailured(Formservice formservice, long callbackId) {
            super.onUploadImagefailured(formservice, callbackId);
            // As with file failures, the image queue is not advanced, so images after the failed
            // one stay unsent.
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.picture_upload_fail_check_internet),
                    Toast.LENGTH_SHORT).show();
        }
    };

    private UrgeManage mUrgeManage;
    /**
     * Receives the outcome of mUrgeManage.urge, which the REQUEST_CODE_URGE branch of
     * onActivityResult starts; failures show the message text supplied by the manager.
     */
    private IUrgeCallback urgeCallback = new IUrgeCallback() {

        @Override
        public void OnUrgeSuccess() {
            Toast.makeText(mContext, getResources().getString(R.string.nav_urge_success),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void OnUrgeFaile(String msg) {
            Toast.makeText(mContext, msg,
                    Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Customer parsed from JSON sent by the page just before the urge or share pickers open; its
     * id and name are read when those pickers return.
     */
    private Customer mCustomer;

    private LocationSearchClient searchClient;
    private LocationClient.Builder locationClientBuilder;
    private Subscription locateSubscription;
    private EteamsWebView mWebView;
    /**
     * Last location result, already converted by Utility.bd_encrypt. mTempAddress is also stamped
     * as the position on image uploads started afterwards.
     */
    private double mTemplatitude;
    private double mTemplongitude;
    private String mTempAddress;
    private boolean isFromTargetItem;
    private boolean isNeedLocate;
    /**
     * Output file of the Android 5 chooser's camera intent. When the chooser returns OK with no
     * data, this value is handed to the page as the chosen file.
     */
    private String mCameraPhotoPath;
    /**
     * Pending web view chooser callbacks; onActivityResult answers each at most once and then sets
     * it to null.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private AlertDialog mockAlertDialog;
    /**
     * 1 means select images and 2 means select files. selectFile sets it, and onActivityResult
     * reads it to send camera and picker results either to image upload or to the file queue.
     */
    private int mSelectedType = 1;
    private String mFromModule;
    /**
     * Upload queues: element 0 is the item currently uploading, and keepUploadImage and
     * keepUploadFile remove finished entries and start the next.
     */
    private ArrayList<FormlocaImage> mFormImageuploadlist = new ArrayList<FormlocaImage>();
    private ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();

    /**
     * Stores the values under the keys onCreate reads back; keys not set here take onCreate's
     * defaults, e.g. EXTRA_SHOW_HOME becomes true and EXTRA_DONT_FINISH false.
     */
    public static WebViewFragment newInstance(String url, String title, boolean showMenu,
          boolean needShare, boolean isFromTargetItem) {
        Bundle args = new Bundle();
        args.putString("EXTRA_URL", url);
        args.putBoolean("EXTRA_IS_FROM_TARGET_ITEM", isFromTargetItem);
        args.putString("TITLE", title);
        args.putBoolean(WebViewFragment.EXTRA_SHOW_MENU, showMenu);
        args.putBoolean("EXTRA_NEEDSHARE", needShare);
        WebViewFragment f = new WebViewFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Only the URL is stored, so onCreate's defaults apply: menu, home item and sharing shown,
     * target-item mode off.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("EXTRA_URL", url);
        WebViewFragment f = new WebViewFragment();
        f.setArguments(args);
        return f;
    }
    /**
     * No URL is stored here; onCreate builds one from the module by appending a fixed path to the
     * host.
     */
    public static WebViewFragment newInstance(Module module) {
        Bundle args = new Bundle();
        args.putSerializable("MODULE", module);
        WebViewFragment f = new WebViewFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Called after an image upload succeeds. It drops the finished head, builds a Formservice from
     * the new head and uploads it through the same route as the first. Example: with three images
     * queued, the first success leaves two and starts the second; after the third success the list
     * is empty and nothing more is sent.
     */
    private void keepUploadImage() {
        if (mFormImageuploadlist.size() > 0) {
            mFormImageuploadlist.remove(0);
            if (mFormImageuploadlist.size() > 0) {
                FormlocaImage formlocaImage = mFormImageuploadlist.get(0);
                Formservice formservice = new Formservice();
                formservice.setLocaPath(formlocaImage.getLocapath());
                formservice.setLocaId(formlocaImage.getId());
                formservice.setFieldId(formlocaImage.getFieldId());
                if (!TextUtils.isEmpty(formlocaImage.getAddress())) {
                    formservice.setPosition(formlocaImage.getAddress());
                }
                if (!TextUtils.isEmpty(formlocaImage.getUserName())) {
                    formservice.setUserName(formlocaImage.getUserName());
                }
                if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                    uploadImageForH5(formservice);
                } else {
                    mFormManage.uploadImage(formservice, mFormId, formManageCallback.getCallbackId());
                }
            }
        }
    }

    /**
     * Removes the entry whose id equals the finished upload's local id instead of blindly dropping
     * the head, then uploads the new head. The next file is tagged with mFieldId, not with the
     * field id read from the picker intent.
     */
    private void keepUploadFile(Formservice formservice) {
        if (formfileuploadPath.size() > 0) {
            Iterator<UploadFile> iterator = formfileuploadPath.iterator();
            while (iterator.hasNext()) {
                UploadFile next = iterator.next();
                if (!TextUtils.isEmpty(next.getId()) && !TextUtils.isEmpty(formservice.getLocaId())) {
                    if (next.getId().equals(formservice.getLocaId())) {
                        iterator.remove();
                    }
                }
            }
        }
        if (formfileuploadPath.size() > 0) {
            final String path = formfileuploadPath.get(0).getPath();
            Formservice formservice1 = new Formservice();
            formservice1.setLocaPath(path);
            formservice1.setFieldId(mFieldId);
            formservice1.setLocaId(formfileuploadPath.get(0).getId());
            if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                uploadImageForH5(formservice1);
            } else {
                mFormManage.uploadFormFile(formservice1, formManageCallback.getCallbackId());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("EXTRA_URL");
            showMenu = args.getBoolean(EXTRA_SHOW_MENU, true);
            showHome = args.getBoolean(EXTRA_SHOW_HOME, true);
            dontFinish = args.getBoolean(EXTRA_DONT_FINISH, false);
            mTitle = args.getString("TITLE");
            needShare = args.getBoolean("EXTRA_NEEDSHARE", true);
            isFromTargetItem = args.getBoolean("EXTRA_IS_FROM_TARGET_ITEM", false);
            mFromModule = args.getString("EXTRA_FROM_MODULE");
            Module module = (Module) args.getSerializable("MODULE");
            if (module != null) {
                switch (module) {
                    case form:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/formdatareports?oauthType=app";
                        break;
                    case production:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/crms?info=view_ProductionListView&oauthType=type_app";
                        break;
                    case contract:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/crms?info=view_ContractListView";
                        break;
                    case clue:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/crms?info=view_ClueListView&menu=key_mineManager";
                        break;
                    case competitor:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/crms?info=view_CompetitorListView";
                        break;
                    case marketActivity:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/crms?module=key_marketactivity&info=view_MarketactivityListView";
                        break;
                    case email:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/bulksms";
                        break;
                    case saleChance:
                        mUrl = APIConst.getHost(mContext)
                              + "mobile/crms?module=key_salechance&info=view_SaleChanceListView";
                        break;
                    default:
                        break;
                }
            }

            // uri is parsed from the string before the scheme is added, so the path check and
            // resetCookie below see the original value.
            Uri uri = Uri.parse(mUrl);
            if (TextUtils.isEmpty(uri.getScheme())) {
                mUrl = "http://" + mUrl;
            }

            // The voice path is never loaded here: another container screen opens this module and
            // the current activity finishes.
            if ("/vapp/voice".equals(uri.getPath())) {
                AppContainerActivity.launch(mContext, CommonModule.xiao_e.fragment);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                // For app hosts this rewrites mUrl with the current session id before
                // onViewCreated loads it.
                resetCookie(uri);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
          @Nullable Bundle savedInstanceState) {
        // Translucent format plus adjust-resize lets the keyboard shrink the page instead of
        // covering its inputs; the web view itself is the fragment's whole view.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow()
              .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mWebView = new EteamsWebView(mContext);
        return mWebView;
    }

    /**
     * Runs once the view exists. It sets up the toolbar and title, loads the URL, attaches the
     * callback and the four script objects, and registers with FormManage and UrgeManage.
     * onDestroyView undoes each registration.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(getActivity() instanceof MainActivity)) {
            getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getCloseIcon());
        }
        refreshToolbar();
        if (!TextUtils.isEmpty(mTitle)) {
            setCustomTitle(mTitle);
        } else {
            setCustomTitle(R.string.app_name);
        }
        this.loadUrl(mUrl);
        this.mWebView.setWebViewCallback(this);
        // Each object is reachable from page script under the given name, e.g.
        // window.androidwv.openCamera(...) reaches OpenCarmer.openCamera.
        this.mWebView.addJavascriptInterface(new AndroidCopy(), "android");
        this.mWebView.addJavascriptInterface(new FilePreview(), "FilePreview");
        this.mWebView.addJavascriptInterface(new OpenCarmer(), "androidwv");
        this.mWebView.addJavascriptInterface(new AndroidLocation(), "appLocation");
        mFormManage = FormManage.getInstance(mContext);
        mFormManage.regFlowManageListener(formManageCallback);
        mUrgeManage = UrgeManage.getInstance(mContext);
        mUrgeManage.regUrgeManageListener(urgeCallback);
        mWebView.setDontFinish(dontFinish);

        // action menus
        List<ActionWebView.ActionMenu> actionMenuList = new ArrayList<>();
        // Menu shown when the user selects page text; the listener below matches these same ids.
        actionMenuList
              .add(new ActionWebView.ActionMenu(R.id.action_menu_send_chat, R.string.action_menu_send_chat));
        actionMenuList
              .add(new ActionWebView.ActionMenu(R.id.action_menu_convert_task, R.string.action_menu_convert_task));
        actionMenuList
              .add(
                    new ActionWebView.ActionMenu(R.id.action_menu_convert_schedule,
                          R.string.action_menu_convert_schedule));
        actionMenuList
              .add(new ActionWebView.ActionMenu(R.id.action_menu_copy, R.string.action_menu_copy));
        mWebView.setActionList(actionMenuList);
        mWebView.setActionSelectListener(new ActionWebView.ActionSelectListener() {
            @Override
            public void onClick(@IdRes int id, String selectedText) {
                if (TextUtils.isEmpty(selectedText)) {
                    showMessage(R.string.message_no_selected_text);
                    return;
                }
                // Line breaks are stripped and the ends trimmed before any action, so "a\nb "
                // becomes "ab".
                String handledText = selectedText.replace("\n", "").replace("\r", "").trim();
                switch (id) {
                    case R.id.action_menu_send_chat:
                        // Text is kept until the user picker returns; onActivityResult with code 4
                        // forwards it as a chat message.
                        tempSelectedText = handledText;
                        SelectUserActivity
                              .launchWechatForwardActivity(WebViewFragment.this,
                                    getString(R.string.create_wechat), null,
                                    null, null, REQUEST_CODE_WECHAT);
                        break;
                    case R.id.action_menu_convert_task:
                        OpenIntentUtilty.createTask(getContext(), handledText);
                        break;
                    case R.id.action_menu_convert_schedule:
                        OpenIntentUtilty.createSchedule(getContext(), handledText);
                        break;
                    case R.id.action_menu_copy:
                        ClipboardManager clipboardManager = (ClipboardManager) mContext
                              .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(
                              ClipData.newPlainText(null,
                                    handledText));
                        break;
                }
            }
        });

        // Only prepares the location client; no location is requested until the page calls
        // startAppLocation or openCamera asks for it.
        initAutoLocation();
    }

    private void loadUrl(String mUrl) {
        this.mWebView.loadUrl(mUrl);
    }

    /**
     * Calls a page JavaScript function by name with string arguments; every callback from this
     * fragment to the page goes through here.
     */
    private void quickCallJs(String method, String... args) {
        this.mWebView.quickCallJs(method, args);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mWebView.onPause();
    }

    /**
     * After an account switch the page is cleared, the session id in mUrl and the cookie are
     * renewed for the new account, and the start URL is reloaded.
     */
    @Override
    protected void onAccountChanged(boolean needReFetch) {
        super.onAccountChanged(needReFetch);
        this.mWebView.clearView();
        resetCookie(Uri.parse(mUrl));
        this.loadUrl(mUrl);
    }

    /**
     * For app hosts the session id is written into mUrl itself, not into the passed uri; the
     * cookie is then set for the passed uri in every case.
     */
    public void resetCookie(Uri uri) {
        if (APIConst.isEteamsHost(uri.getHost())) {
            mUrl = Utility.resetSessionId(uri, SharedPreferencesUtil.getSessionId(mContext))
                  .toString();
        }
        Utility.resetCookie(uri.toString(), SharedPreferencesUtil.getSessionId(mContext));
    }

    /**
     * Back navigation is left to the web view; its return value tells the host whether the press
     * was consumed.
     */
    @Override
    public boolean onBackPressed() {
        return this.mWebView.back();
    }

    /**
     * The web view is destroyed first, then both manager listeners are removed so the managers
     * stop calling into this fragment, then any running location subscription is cancelled.
     */
    @Override
    public void onDestroyView() {
        this.mWebView.onDestroy();
        super.onDestroyView();
        if (mFormManage != null) {
            mFormManage.unRegFlowManageListener(formManageCallback);
        }
        if (mUrgeManage != null) {
            mUrgeManage.unRegUrgeManageListener(urgeCallback);
        }
        stopLocation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_webview, menu);
    }

    /**
     * Overflow follows showMenu. Refresh needs a URL and showMenu. Open-in-browser also needs a
     * URL outside the app host. Both share items need needShare. Home needs showHome and
     * mWebView.needBackHome().
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_overflow).setVisible(showMenu).setIcon(ThemeUtils.getMenuOverflowIcon());
        boolean showMore = !TextUtils.isEmpty(mUrl) && showMenu;
        boolean isEteamsUrl = mUrl.contains(APIConst.getHost(mContext));
        menu.findItem(R.id.menu_open_in_other_browser).setVisible(showMore && !isEteamsUrl);
        menu.findItem(R.id.menu_share_weixinchat).setVisible(showMore && needShare);
        menu.findItem(R.id.menu_share_weixinfc).setVisible(showMore && needShare);
        menu.findItem(R.id.menu_refresh).setVisible(showMore);
        menu.findItem(R.id.menu_home).setVisible(showMore && showHome && mWebView.needBackHome());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares the page being shown when the web view reports one, otherwise the start URL, and
        // strips the session parameter first.
        String shareUrl = TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl();
        shareUrl = getUrlWithNoSessionId(shareUrl);
        switch (item.getItemId()) {
            case R.id.menu_home:
                mWebView.backHome();
                break;
            case R.id.menu_open_in_other_browser:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mUrl);
                // The browser gets mUrl rather than the current page, with the session id
                // reapplied for app hosts so the login carries over.
                if (APIConst.isEteamsHost(uri.getHost())) {
                    uri = Utility.resetSessionId(uri, SharedPreferencesUtil.getSessionId(mContext));
                }
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.menu_refresh:
                mWebView.reload();
                break;
            case R.id.menu_share_weixinchat:
                AlertUtility.shareToWeixin(mContext, false,
                        TextUtils.isEmpty(mWebView.getTitle()) ? getCustomTitle() : mWebView
                                .getTitle(), shareUrl, shareUrl, null);
                break;
            case R.id.menu_share_weixinfc:
                AlertUtility.shareToWeixin(mContext, true,
                        TextUtils.isEmpty(mWebView.getTitle()) ? getCustomTitle() : mWebView
                                .getTitle(), shareUrl, shareUrl, null);
                break;
        }
        // The super call runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops each query parameter that contains "jsessionid=". Example: "h/p?a=1&jsessionid=X&b=2"
     * becomes "h/p?a=1&b=2", and "h/p?jsessionid=X" becomes "h/p" with no trailing "?". URLs
     * without that text are returned unchanged.
     */
    private String getUrlWithNoSessionId(String shareUrl) {
        if (shareUrl.contains("jsessionid=")) {
            String prefix = shareUrl.split("[?]")[0] + "?";
            String tmpStr = shareUrl.split("[?]")[1];
            String[] params = tmpStr.split("&");
            List<String> paramList = new ArrayList<>();
            for (String str : params) {
                if (!str.contains("jsessionid=")) {
                    paramList.add(str);
                }
            }
            if (paramList.size() > 0) {
                shareUrl = prefix + TextUtils.join("&", paramList);
            } else {
                shareUrl = shareUrl.split("[?]")[0];
            }
        }
        return shareUrl;
    }

    /**
     * Builds a chooser for any openable content. When a camera app exists and the output file can
     * be made, it adds a capture intent that writes to createImageFile's file. On Android 7 and
     * later the output Uri comes from FileProvider, since plain file Uris may not be passed to
     * other apps there; older versions use Uri.fromFile.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // At this point mCameraPhotoPath holds the absolute path set inside
                // createImageFile; the next block replaces it with the "file:" form that
                // onActivityResult parses.
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (Exception ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                          FileProvider.getUriForFile(mContext,
                                mContext.getString(R.string.file_provider), photoFile));
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                System.out.println(mCameraPhotoPath);
            } else {
                takePictureIntent = null;
            }
        }

        // Without a usable camera intent the chooser offers content pickers only.
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
            System.out.println(takePictureIntent);
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Uses one fixed file, tmp.jpg, at the external storage root, so each capture overwrites the
     * last. A creation error is only printed, and the File is returned anyway.
     */
    @SuppressLint("SdCardPath")
    private File createImageFile() {
        File sdcardPath = new File(Environment.getExternalStorageDirectory() + "/");

        File file = new File(sdcardPath, "tmp.jpg");
        mCameraPhotoPath = file.getAbsolutePath();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Dispatches on request code. Each branch reads the context stored by the bridge call that
     * launched the activity: mStrParam, mFieldId, mFormId, mTargetId and mModule, and
     * mSelectedType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_WECHAT && resultCode == Activity.RESULT_OK
                && intent != null) {
            // forward the selected text
            Utility.forwardWechatMsg(mContext, intent, MsgObject.getTextObject(tempSelectedText));
            tempSelectedText = "";
        } else if (requestCode == REQUEST_CODE_SCAN) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(mFieldId) && !TextUtils.isEmpty(mStrParam)) {
                        quickCallJs(mStrParam, mFieldId, result);
                    }
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // Legacy chooser: a null value on cancel tells the web view nothing was chosen, and
            // clearing the field lets the next request start fresh.
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result;
            if (intent == null || resultCode != Activity.RESULT_OK) {
                result = null;
            } else {
                result = intent.getData();
            }
            this.mUploadMessage.onReceiveValue(result);
            this.mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == this.mUploadMessageForAndroid5) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else if (resultCode == Activity.RESULT_OK) {
                if (null != mCameraPhotoPath) {
                    Uri results = Uri.parse(mCameraPhotoPath);
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{results});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                String doodlePath = SharedPreferencesUtil.getString(mContext,
                        "takephotopath_" + SharedPreferencesUtil.getLoginUserId(mContext));
                String doodleORientaionegrePath = SharedPreferencesUtil.getString(mContext,
                        "takephotopath_orgin_path_" + SharedPreferencesUtil.getLoginUserId(mContext));
                if (!TextUtils.isEmpty(doodlePath)) {
                    // In file mode the captured image joins the file queue; otherwise it is sent
                    // as a single image upload carrying the cached address and user name.
                    if(mSelectedType == 2){
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(doodlePath);
                        selectFileResult(intent,imageList);
                    }else{
                        String id = String.valueOf(new LongIdGenerator().generate());
                        Formservice formservice = new Formservice();
                        formservice.setLocaPath(doodlePath);
                        formservice.setLocaId(id);
                        formservice.setFieldId(mFieldId);
                        if (!TextUtils.isEmpty(doodleORientaionegrePath)) {
                            formservice.setOrginPath(doodleORientaionegrePath);
                        }
                        if (!TextUtils.isEmpty(mTempAddress)) {
                            formservice.setPosition(mTempAddress);
                        }
                        formservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                        if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                            uploadImageForH5(formservice);
                        } else {
                            mFormManage.uploadImage(formservice, mFormId, formManageCallback.getCallbackId());
                        }
                    }

                }
            }
        }else if(requestCode == REQUEST_CODE_GETPHOTO){
            if(intent != null){
                ArrayList<String> photos = BaseActivity.getPickedPaths(intent);
                String mFormFieldId = intent.getStringExtra("FORMFIELDID");
                if (photos == null || photos.size() == 0) {
                    return;
                }
                if(mSelectedType == 2){
                    selectFileResult(intent,photos);
                }else{
                    // Falls back to the field id stored by selectFile when the intent carries no
                    // FORMFIELDID.
                    if(TextUtils.isEmpty(mFormFieldId) && !TextUtils.isEmpty(mFieldId)){
                        mFormFieldId = mFieldId;
                    }
                    // Without an H5 target id, a field id is required; with one, the upload can
                    // proceed without it.
                    if (TextUtils.isEmpty(mTargetId)
                            && (TextUtils.isEmpty(mFormFieldId) || photos == null || photos.size() == 0)) {
                        return;
                    }
                    ArrayList<FormlocaImage> list = new ArrayList<>();
                    for (String orgPath : photos) {
                        String id = String.valueOf(new LongIdGenerator().generate());
                        FormlocaImage localFormDataOption = new FormlocaImage();
                        localFormDataOption.setId(id);
                        localFormDataOption.setFieldId(mFormFieldId);
                        localFormDataOption.setLocapath(orgPath);
                        if (!TextUtils.isEmpty(mTempAddress)) {
                            localFormDataOption.setAddress(mTempAddress);
                        }
                        localFormDataOption.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                        list.add(localFormDataOption);
                    }

                    // The image queue is replaced, not appended to; only its head is uploaded now,
                    // and keepUploadImage sends the rest after each success.
                    if (list.size() > 0) {
                        mFormImageuploadlist.clear();
                        mFormImageuploadlist.addAll(list);
                    }
                    if (mFormImageuploadlist.size() > 0) {
                        if (mFormImageuploadlist.get(0) != null) {
                            Formservice formservice = new Formservice();
                            formservice.setFieldId(mFormFieldId);
                            formservice.setLocaPath(mFormImageuploadlist.get(0).getLocapath());
                            formservice.setLocaId(mFormImageuploadlist.get(0).getId());
                            if (!TextUtils.isEmpty(mTempAddress)) {
                                formservice.setPosition(mTempAddress);
                            }
                            formservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                            if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                                uploadImageForH5(formservice);
                            } else {
                                mFormManage.uploadImage(formservice, mFormId, formManageCallback.getCallbackId());
                            }
                        }
                    }
                }
            }
        }else if(requestCode == 1000){
            selectFileResult(intent,null);
        }else if (requestCode == REQUEST_CODE_URGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    ArrayList<String> ids = intent.getStringArrayListExtra("USER_IDS");
                    String content = intent.getStringExtra("EXTRA_CONTENT");
                    // Ids are joined with a trailing comma, e.g. ["a","b"] gives "a,b,"; with no
                    // ids the string is empty.
                    StringBuilder sb = new StringBuilder();
                    if (ids != null && ids.size() > 0) {
                        for (int i = 0; i < ids.size(); i++) {
                            sb.append(ids.get(i));
                            sb.append(",");
                        }
                    }
                    UrgeParam urgeParam = new UrgeParam();
                    urgeParam.setType(Module.customer.name());
                    urgeParam.setIds(sb.toString());
                    if (mCustomer != null) {
                        urgeParam.setTargetId(mCustomer.getId());
                    }
                    if (!TextUtils.isEmpty(content)) {
                        urgeParam.setContent(content);
                    }
                    mUrgeManage.urge(urgeParam);
                }
            }
        } else if (requestCode == REQUEST_CODE_SHARE_BY_ETEAMS) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (mCustomer != null) {
                        Utility.forwardWechatEntityMsg(getActivity(), intent, Module.customer, mCustomer.getId(), mCustomer.getName(), mCustomer.getShareEntrys());
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_ADDRESSMAP && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String address = intent.getStringExtra("EXTRA_ADDRESS");
                double lat = intent.getDoubleExtra("EXTRA_LAT", 0);
                double lng = intent.getDoubleExtra("EXTRA_LNG", 0);
                LatLng gpsLocation = Utility.bd_encrypt(lat, lng);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("latitude", gpsLocation.latitude);
                    jsonObject.put("longitude", gpsLocation.longitude);
                    jsonObject.put("address", address);
                    jsonObject.put("coordtype", "bd09ll");
                    if (mWebView != null && !TextUtils.isEmpty(mStrParam)) {
                        quickCallJs(mStrParam, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Every H5 upload passes false as the second argument and reports through formManageCallback
     * like the form uploads.
     */
    private void uploadImageForH5(Formservice formservice) {
        mFormManage.uploadForH5(formservice, false, mTargetId, mModule, formManageCallback.getCallbackId());
    }

    /**
     * Each location result ends in exactly one page call: the failure callback for a mock location
     * or a non-zero error code, otherwise the change callback. The mock warning dialog is built
     * once and shown again on later mock results. A result from the "gps" provider stops updates;
     * results from other providers keep the subscription running.
     */
    public void onLocationChanged(AMapLocation location) {
        if (Utility.isMockLocation(mContext, location)) {
            if (mockAlertDialog == null) {
                mockAlertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.alertTitle)
                        .setCancelable(true)
                        .setMessage(R.string.location_failed_need_close_mock)
                        .setPositiveButton(R.string.permission_alert_go_to_set, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                Utility.gotoApplicationDevelopmentSetting(mContext);
                            }
                        })
                        .show();
            } else {
                mockAlertDialog.show();
            }

            sendAppLocationFailed();
            return;
        }

        if (location.getErrorCode() != 0) {
            sendAppLocationFailed();
            return;
        } else {
            // Converted values are cached before the page is told, so image uploads started later
            // carry mTempAddress as their position.
            LatLng gpsLocation = Utility.bd_encrypt(location.getLatitude(),
                    location.getLongitude());
            double latitude = gpsLocation.latitude;
            double longitude = gpsLocation.longitude;
            String address = location.getAddress();
            this.mTemplatitude = latitude;
            this.mTemplongitude = longitude;
            this.mTempAddress = address;
            if ("gps".equals(location.getProvider())) {
                stopLocation();
            }
            sendAppLocationChange(mTemplatitude, mTemplongitude, mTempAddress, "BD-09");
        }
    }

    // 定位之后将位置回传
    private void sendAppLocationChange(double lat, double lng, String address, String coordtype) {
        if (mWebView != null) {
            quickCallJs("onAppLocationChange_local", lat + "", lng + "", address, coordtype);
        }
    }

    /**
     * Calls onAppLocationFailed_local with no arguments; the page receives no error detail.
     */
    private void sendAppLocationFailed() {
        quickCallJs("onAppLocationFailed_local");
    }

    /**
     * Exposed as "appLocation". The page calls startAppLocation and gets the result through
     * onAppLocationChange_local or onAppLocationFailed_local.
     */
    private class AndroidLocation {
        @JavascriptInterface public void startAppLocation() {
            startLocation();
        }
    }

    /**
     * The page title is used only when no title argument was given, and the same rule applies in
     * onReceivedTitle.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(view.getTitle())) {
            setCustomTitle(view.getTitle());
        }

        // Rebuilding the menu lets the home item appear once the web view reports it has somewhere
        // to return to.
        if (mWebView.needBackHome() && showHome) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The menu is rebuilt each time loading reaches 100 so items that depend on page state are
     * recomputed; isLoadFinished drops back to false on any lower progress.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            isLoadFinished = true;
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        } else {
            isLoadFinished = false;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
            setCustomTitle(title);
        }

    }

    /**
     * The chooser opens once the camera permission request completes, whether granted or not.
     * Returning true tells the web view that this fragment answers the callback, which happens in
     * onActivityResult.
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     final ValueCallback<Uri[]> filePathCallback) {
        if (mRxPermissions != null && getActivity() != null) {
            compositeSubscription.add(mRxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override public void call(Boolean granted) {
                            openFileChooserImplForAndroid5(filePathCallback);
                        }
                    })
            );
        }
        return true;
    }


    /**
     * Older chooser path; it offers images only and ignores acceptType and capture.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        openFileChooserImpl(uploadMsg);

    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        this.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * Exposed as "FilePreview"; the page passes a JSON array of attachments and the id of the one
     * to show first.
     */
    public class FilePreview {

        @JavascriptInterface
        public void preview(String jsonStr, String currentUrl) {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            // The TypeToken keeps the generic element type so Gson builds Attachment objects
            // rather than plain maps.
            Type type = new TypeToken<ArrayList<Attachment>>() {
            }.getType();
            try {
                ArrayList<Attachment> attachments = new Gson().fromJson(jsonStr, type);
                if (attachments.isEmpty()) {
                    return;
                }
                // With one attachment the index is 0. With several, indexOf searches for an
                // Attachment whose id is currentUrl, so the match relies on Attachment.equals, and
                // a result of -1 falls back to 0. Parse errors are printed and nothing opens.
                int index = 0;
                if (attachments.size() > 1) {
                    Attachment currentAttachment = new Attachment();
                    currentAttachment.setId(currentUrl);
                    index = attachments.indexOf(currentAttachment);
                    if (index == -1) {
                        index = 0;
                    }
                }
                ImagePagerActivity.launch(mContext, attachments, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Shares a web page link. An empty url falls back to the app host, and an empty title or
     * description falls back to string resources. The thumbnail comes from thumbImgUrl, or the
     * launcher icon when that yields no bitmap. appTimeLine selects the timeline scene, otherwise
     * the chat session. If the app is not installed, a toast shows and nothing is sent.
     */
    public void wxShare(final Context context, final String url,
            final String title, final String desc, final String thumbImgUrl,
            final boolean appTimeLine) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.invite_wechat_please_share_again,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpagepage = new WXWebpageObject();
        if (!TextUtils.isEmpty(url)) {
            webpagepage.webpageUrl = url;
        } else {
            webpagepage.webpageUrl = APIConst.getHost(mContext);
        }

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpagepage);
        msg.title = TextUtils.isEmpty(title) ? context.getResources().getString(
                        R.string.share_app_title)
                : title;
        msg.description = TextUtils.isEmpty(desc) ? context.getResources().getString(
                        R.string.share_app_info)
                : desc;
        Resources res = context.getResources();
        Bitmap bmp = FileUtils.GetLocalOrNetBitmap(thumbImgUrl);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        }
        msg.setThumbImage(bmp);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = AlertUtility.buildTransaction("webShareToWX");
        req.message = msg;
        req.scene = appTimeLine ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Exposed as "android"; each method either copies, closes the host activity or opens a group
     * conversation.
     */
    public class AndroidCopy {
        @JavascriptInterface
        public void copy(String result) {
            ClipboardManager clipboardManager = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null,
                    result));
            showMessage(R.string.form_outter_distribute_copy);

        }

        @JavascriptInterface
        public void closeEmpList() {
            getActivity().finish();
        }

        /**
         * Expects JSON with a "groupId" string; a malformed body or a missing key throws
         * JSONException, which is printed, and the screen stays open.
         */
        @JavascriptInterface
        public void getImGroupInfo(String info) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                String groupId = jsonObject.getString("groupId");
                ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(groupId);
                WeaverIM.startConversation(mContext, chatTarget);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposed as "androidwv". Most methods save page-supplied context into fragment fields and
     * then start an activity whose result onActivityResult handles.
     */
    public class OpenCarmer {
        @JavascriptInterface
        public void openCamera(boolean isCarmer, String formId, String fieldId, String cid,
                boolean isReadOnly, String isSingle, boolean isNeedLocate, String mStrParam) {
            // Location starts before the picker opens, so a result may be cached in mTempAddress
            // by the time the chosen images upload.
            WebViewFragment.this.isNeedLocate = isNeedLocate;
            if (WebViewFragment.this.isNeedLocate) {
                startLocation();
            }
            selectFile(isCarmer, formId, fieldId, cid, isReadOnly, isSingle, mStrParam,1);

        }

        @JavascriptInterface
        public void openWechatShare(String shareType, String mmtitle, String mmdesc,
                String mmthumbImgUrl, String mmurl) {

            if (!TextUtils.isEmpty(shareType)) {
                // "friends" selects the timeline; any other non-empty value shares to a chat; an
                // empty shareType does nothing.
                boolean appTimeLine = shareType.equals("friends");
                wxShare(mContext, mmurl, mmtitle, mmdesc, mmthumbImgUrl, appTimeLine);
            }
        }

        @JavascriptInterface
        public void openFileWin(String formId, String fieldId, String cid, boolean isReadOnly,
                String isSingle, String mStrParam) {
            // Type 2 sends picked items to the file queue instead of image upload.
            selectFile(false, formId, fieldId, cid, isReadOnly, isSingle, mStrParam,2);

        }

        /**
         * Overload for H5 targets: it stores target, module and callback name so uploads use
         * uploadForH5. Items 0 to 3 open the multi-photo picker, the camera, the doodle screen and
         * the file picker (1000). mSelectedType is left unchanged, so results are routed by the
         * last selectFile call, 1 until one happens.
         */
        @JavascriptInterface
        public void openFileWin(String targetId, String mModule, boolean isSingle, String mStrParam) {

            WebViewFragment.this.mTargetId = targetId;
            WebViewFragment.this.mModule = mModule;
            WebViewFragment.this.mStrParam = mStrParam;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResourcesString(R.string.select_way_to_upload));
            String[] items = getResources().getStringArray(R.array.form_drop_menu_for_select_file);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    if(which == 0){
                        OpenIntentUtilty.selectMultiPhoto(WebViewFragment.this, REQUEST_CODE_GETPHOTO, false);
                    }else if(which == 1){
                        doCapturePhotoFromCamera();
                    }else if(which == 2){
                        Intent intent = new Intent(mContext, DoodleActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_GETPHOTO);
                    }else if(which == 3){
                        OpenIntentUtilty.selectFile(WebViewFragment.this, 1000, mTargetId, false);
                    }
                    dialog.dismiss();
                }
            });
            builder.show();

        }

        @JavascriptInterface
        public void scanCode(String mFieldId, String mStrParam) {
            // The scanner result is later sent as mStrParam(mFieldId, result), so both are stored
            // before launching.
            WebViewFragment.this.mStrParam = mStrParam;
            WebViewFragment.this.mFieldId = mFieldId;
            Intent intent = new Intent();
            intent.setClass(mContext, ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
            getActivity().overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);

        }

        // 返回到合同基本资料页面
        @JavascriptInterface public void checkContractback(String data, String otherId) {
            dealWithCrmWebData(data);
        }

        // 返回到生产基本资料页面
        @JavascriptInterface public void checkProductionback(String data, String otherId) {
            dealWithCrmWebData(data);
        }

        // 返回到销售线索基本资料页面
        @JavascriptInterface public void checkClueBack(String data, String otherId) {
            dealWithCrmWebData(data);
        }

        // 返回到市场活动基本资料页面
        @JavascriptInterface public void checkMarkactivityBack(String data, String otherId) {
            dealWithCrmWebData(data);
        }

        // 返回到竞争对手基本资料页面
        @JavascriptInterface public void checkCompetitorback(String data, String otherId) {
            dealWithCrmWebData(data);
        }

        // 返回列表
        @JavascriptInterface
        public void checkDataReport(String data) {
            dealWithWebData(data);
        }

        /**
         * Acts only when the screen was opened to create a target item: it broadcasts a list
         * refresh and closes.
         */
        @JavascriptInterface public void mainlineCreateByMtBack(String ids) {
            if (!isFromTargetItem) {
                return;
            }
            Intent intent = new Intent("com.zalmevel.teams.refreshtargetlist");
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }

        // 添加客户卡片里的订单
        @JavascriptInterface public void addCustomerCardOrderForm(String id) {
            Intent intent = new Intent("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_ORDERFORM");
            intent.putExtra("EXTRA_CUSTOMER_ID", id);
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
        }

        // 减少客户卡片里的订单
        @JavascriptInterface public void removeCustomerCardOrderForm(String id) {
            Intent intent = new Intent("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_ORDERFORM");
            intent.putExtra("EXTRA_CUSTOMER_ID", id);
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
        }

        // 添加客户卡片里的报价
        @JavascriptInterface public void addCustomerCardPrice(String id) {
            Intent intent = new Intent("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_PRICE");
            intent.putExtra("EXTRA_CUSTOMER_ID", id);
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
        }

        // 减少客户卡片里的报价
        @JavascriptInterface public void removeCustomerCardPrice(String id) {
            Intent intent = new Intent("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_PRICE");
            intent.putExtra("EXTRA_CUSTOMER_ID", id);
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
        }

        // 增加客户卡片里的销售机会
        @JavascriptInterface public void addCustomerCardSaleChance(String id) {
            Intent intent = new Intent("com.zalmevel.teams.ACTION_ADD_CUSTOMER_SALE_CHANCE");
            intent.putExtra("EXTRA_CUSTOMER_ID", id);
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
        }

        // 减少客户卡片里的销售机会
        @JavascriptInterface public void removeCustomerCardSaleChance(String id) {
            Intent intent = new Intent("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_SALE_CHANCE");
            intent.putExtra("EXTRA_CUSTOMER_ID", id);
            // Unlike the add variant, this one sends the broadcast only when mContext is an
            // Activity, and then also finishes it.
            if (mContext != null && mContext instanceof Activity) {
                mContext.sendBroadcast(intent);
                ((Activity) mContext).finish();
            }
        }

        // 通知客户卡片合同已删除
        @JavascriptInterface public void removeContractSuccess(String data) {
            // Only when this screen was opened from the customer module is the deletion broadcast
            // and the screen closed.
            if (Module.customer.name().equals(mFromModule)) {
                if (mContext != null && mContext instanceof Activity) {
                    Intent intent = new Intent("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_CONTRACT");
                    mContext.sendBroadcast(intent);
                    ((Activity) mContext).finish();
                }
            }
        }

        @JavascriptInterface public void jumpToAppCustomerCommentSatisticsPage(String id,
                String moduleIdStr) {
            CustomerJSInteractionUtility.jumpToAppCustomerCommentSatisticsPage(mContext, id, moduleIdStr);
        }

        @JavascriptInterface public void jumpToAppCustomerExternalDynamicPage(String id,
                String moduleIdStr) {
            CustomerJSInteractionUtility.jumpToAppCustomerExternalDynamicPage(mContext, id, moduleIdStr);
        }

        @JavascriptInterface public void jumpToAppCustomerBindingTenantPage(String id,
                String moduleIdStr) {
            CustomerJSInteractionUtility.jumpToAppCustomerBindingTenantPage(mContext, id, moduleIdStr);
        }

        /**
         * A non-empty remindId is parsed as Customer JSON and kept in mCustomer; the urge result
         * later uses its id as the target.
         */
        @JavascriptInterface public void jumpToAppCustomerRemindHandlePage(String id,
                String remindId) {
            if (!TextUtils.isEmpty(remindId)) {
                Gson gson = new Gson();
                mCustomer = gson.fromJson(remindId, Customer.class);
            }
            CustomerJSInteractionUtility.jumpToAppCustomerRemindHandlePage(WebViewFragment.this, id, remindId, REQUEST_CODE_URGE);
        }

        // 不再提醒相同提醒
        @JavascriptInterface public void jumpToAppCustomerNotDisturbPage(String customId,
                String proposingId) {
            CustomerJSInteractionUtility.jumpToAppCustomerNotDisturbPage(mContext, customId, proposingId);
        }

        @JavascriptInterface public void jumpToAppEntityChat(String entityId, String entityType) {
            CustomerJSInteractionUtility.jumpToAppEntityChat(mContext, compositeSubscription, entityId, entityType);
        }

        @JavascriptInterface public void jumpToAppShareByWechat(String entityId, String entityType) {
            CustomerJSInteractionUtility.jumpToAppShareByWechat(mContext, entityId, entityType);
        }

        @JavascriptInterface public void jumpToAppShareByQQ(String entityId, String entityType) {
            CustomerJSInteractionUtility.jumpToAppShareByQQ(mContext, entityId, entityType);
        }

        @JavascriptInterface public void jumpToAppShareByEteams(String id, String key) {
            if (!TextUtils.isEmpty(key)) {
                Gson gson = new Gson();
                mCustomer = gson.fromJson(key, Customer.class);
            }
            CustomerJSInteractionUtility.jumpToAppShareByEteams(WebViewFragment.this, id, key, REQUEST_CODE_SHARE_BY_ETEAMS);
        }

        @JavascriptInterface public void jumpToAppShareByMessage(String id, String key) {
            CustomerJSInteractionUtility.jumpToAppShareByMessage(mContext, id, key);
        }

        @JavascriptInterface public void getAppIfNotRemindRepeatInfo(String id, String key) {
            CustomerJSInteractionUtility.getAppIfNotRemindRepeatInfo(mContext, id, key, mWebView);
        }

        @JavascriptInterface public void clickedNotRemindRepeatByH5(String id, String key) {
            CustomerJSInteractionUtility.clickedNotRemindRepeatByH5(mContext, id, key);
        }

        @JavascriptInterface public void getAppCommentIfNotRemindRepeatInfo(String id, String key) {
            CustomerJSInteractionUtility.getAppCommentIfNotRemindRepeatInfo(mContext, id, key, mWebView);
        }

        @JavascriptInterface public void clickedCommentNotRemindRepeatByH5(String id, String key) {
            CustomerJSInteractionUtility.clickedCommentNotRemindRepeatByH5(mContext, id, key);
        }

        /**
         * The page id is stored as the callback function name that the address map branch in
         * onActivityResult calls.
         */
        @JavascriptInterface public void jumpToAppSelectLocationMapPage(String data, String id) {
            mStrParam = id;
            CustomerJSInteractionUtility.jumpToAppSelectLocationMapPage(WebViewFragment.this, data, REQUEST_CODE_ADDRESSMAP);
        }

    }

    /**
     * The contract broadcast goes out whenever this screen came from the customer module. Then, in
     * target-item mode only, non-empty data is returned as the single entry of SELECTED_IDS with
     * RESULT_OK and the screen closes; empty data just closes it. Outside target-item mode the
     * screen stays open.
     */
    private void dealWithCrmWebData(String data) {

        if (Module.customer.name().equals(mFromModule)) {
            if (mContext != null) {
                Intent intent = new Intent("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_CONTRACT");
                mContext.sendBroadcast(intent);
            }
        }
        if (!isFromTargetItem) {
            return;
        }

        if (!TextUtils.isEmpty(data)) {
            try {
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(data);
                if (ids.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_IDS", ids);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getActivity().finish();
        }

    }

    /**
     * Like dealWithCrmWebData but without the broadcast, and data is JSON with an "id" field.
     * Example: {"id":"42"} returns SELECTED_IDS ["42"]. An absent or empty id closes with no
     * result set, and malformed JSON is printed and leaves the screen open.
     */
    private void dealWithWebData(String data) {
        if (!isFromTargetItem) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                ArrayList<String> ids = new ArrayList<String>();
                if (jsonObject.has("id")) {
                    String id = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        ids.add(id);
                    }
                }
                if (ids.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_IDS", ids);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * 选择文件
     *
     * @param isOpenCamera    是否直接打开相机
     * @param formId          表单ID
     * @param formFieldId     表单控件ID
     * @param resId           表单记录ID
     * @param isReadOnly      是否只读
     * @param isSingle        是否为单图片上传
     * @param reportTitleName 上传完成后回调的JS方法名
     * @param type            1为选择图片，2为选择文件
     */
    private void selectFile(boolean isOpenCamera, String formId, String formFieldId, String resId, boolean isReadOnly, String isSingle, String reportTitleName, int type) {

        // The type is recorded before the checks, so a call rejected for empty ids still changes
        // how later camera and picker results are routed.
        this.mSelectedType = type;

        if (TextUtils.isEmpty(formId) || TextUtils.isEmpty(formFieldId)) {
            return;
        }
        this.mStrParam = reportTitleName;
        this.mFormId = formId;
        this.mFieldId = formFieldId;
        this.mCid = resId;
        this.mIsReadOnly = isReadOnly;
        this.mIsSingle = isSingle;
        if (isOpenCamera) {
            // 直接打开相机
            doCapturePhotoFromCamera();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResourcesString(R.string.select_way_to_upload));
            String[] items = null;
            if(mSelectedType == 1){
                items = getResources().getStringArray(R.array.form_drop_menu);
            }else if(mSelectedType == 2){
                items = getResources().getStringArray(R.array.form_drop_menu_for_select_file);
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The multi-photo picker is used unless isSingle is exactly "true".
                        if (TextUtils.isEmpty(mIsSingle) || !mIsSingle.equals("true")) {
                            OpenIntentUtilty.selectMultiPhoto(WebViewFragment.this, REQUEST_CODE_GETPHOTO, false);
                        } else {
                            // 选择本地照片
                            OpenIntentUtilty.selectPhotot(WebViewFragment.this, REQUEST_CODE_GETPHOTO, false, true, false, false);
                        }
                    } else if (which == 1) {
                        // 打开系统相机
                        doCapturePhotoFromCamera();
                    } else if (which == 2) {
                        Intent intent = new Intent(mContext, DoodleActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_GETPHOTO);
                    }else if(which == 3){
                        boolean isSingleFile = !TextUtils.isEmpty(isSingle) && isSingle.equals("true");
                        OpenIntentUtilty.selectFile(WebViewFragment.this, 1000, mFieldId, isSingleFile);
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Replaces the file queue with the chosen paths and uploads the first; keepUploadFile sends
     * the rest one by one as each succeeds. Paths come from the files argument when it is
     * non-empty, else EXTRA_SELECTED_PATH, else the picked paths. Each entry gets a fresh id so
     * the success handler can remove exactly that entry.
     */
    private void selectFileResult(Intent intent,ArrayList<String> files){
        formfileuploadPath.clear();

        if(intent != null){
            String mFormFieldId = null;
            ArrayList<String> Filephotos = null;
            ArrayList<UploadFile> uploadFiles = new ArrayList<UploadFile>();
            if(intent != null){
                ArrayList<String> photos = intent.getStringArrayListExtra("EXTRA_SELECTED_PATH");
                mFormFieldId = intent.getStringExtra("EXTRA_FORMFIELDID");
                if(files != null && files.size() > 0){
                    photos = files;
                }
                if(photos == null){
                    photos = BaseActivity.getPickedPaths(intent);
                }
                if(TextUtils.isEmpty(mFormFieldId)){
                    mFormFieldId = mFieldId;
                }
                Filephotos = photos;
            }
            if (Filephotos != null && Filephotos.size() > 0) {
                ArrayList<FormDataOption> fileList = new ArrayList<>();
                for (String orgPath : Filephotos) {
                    FormDataOption fileOption = new FormDataOption();
                    File file = new File(orgPath);
                    String name = file.getName();
                    // The extension check ignores case: "IMG.JPG" is typed image, "a.gif" is typed
                    // file.
                    if(name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".png")
                            || name.toLowerCase().endsWith(".jpeg") ){
                        fileOption.setType("image");
                    }else{
                        fileOption.setType("file");
                    }
                    fileOption.setId(String.valueOf(FormManage.generateID()));
                    fileOption.setContent(file.getName());
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setPath(orgPath);
                    uploadFile.setName(file.getName());
                    uploadFile.setId(fileOption.getId());
                    fileList.add(fileOption);
                    uploadFiles.add(uploadFile);
                }
                if (Filephotos.size() > 0) {
                    formfileuploadPath.addAll(uploadFiles);
                    Formservice formservice = new Formservice();
                    formservice.setFieldId(mFormFieldId);
                    formservice.setLocaPath(Filephotos.get(0));
                    formservice.setLocaId(uploadFiles.get(0).getId());
                    if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mModule)) {
                        mFormManage.uploadForH5(formservice, false, mTargetId, mModule, formManageCallback.getCallbackId());
                    } else {
                        mFormManage.uploadFormFile(formservice, formManageCallback.getCallbackId());
                    }
                }

            }
        }
    }
    /**
     * The builder and search client are made once; startLocation builds a new client from the
     * builder on each call.
     */
    private void initAutoLocation() {
        locationClientBuilder = LocationClient.newBuilder(mContext);
        searchClient = new LocationSearchClient(mContext);
    }

    /**
     * The location result is reverse-looked-up on the io thread by GeoSearchMapper and delivered
     * on the main thread to onLocationChanged; errors are only printed. Each call adds a new
     * subscription, and locateSubscription keeps only the newest.
     */
    private void startLocation() {
        compositeSubscription.add(locateSubscription = locationClientBuilder
                .build()
                .rxLocate()
                .observeOn(Schedulers.io())
                .map(new GeoSearchMapper(searchClient))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AMapLocation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AMapLocation location) {
                        //定位成功回调信息，设置相关消息

                        onLocationChanged(location);
                    }
                }));
    }
    /**
     * Cancels only the tracked subscription and removes it from the composite; does nothing when
     * none exists or it has already ended.
     */
    private void stopLocation() {
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
            compositeSubscription.remove(locateSubscription);
        }
    }

    /**
     * The capture result returns as request 1002. A denied permission shows a message, and with no
     * permission helper or no activity nothing happens.
     */
    public void doCapturePhotoFromCamera() {
        if (mRxPermissions != null && getActivity() != null) {
            compositeSubscription
                    .add((mRxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override public void call(Boolean granted) {
                                    if (granted) {
                                        OpenIntentUtilty.selectPhotot(WebViewFragment.this, 1002, true, true,
                                                false, true);
                                    } else {
                                        showMessage(R.string.permission_camera);
                                    }
                                }
                            })));
        }
    }
}
