/*
 * Connects an app WebView to native features: it relays title, progress and icon changes to a
 * WebViewCallBack, handles popup windows, geolocation, camera and microphone requests, file
 * uploads, console logging and HTML5 fullscreen video. An upload starts in onShowFileChooser,
 * which stores the page's ValueCallback in mUploadMessageArray. That request then goes either to
 * an IFileSelectorService or, after permission checks, through operate to takePhoto, recordVideo
 * or chooseFile. Each of those paths answers through receiveValue or receiveEmptyValue, or
 * delivers an empty array itself, and clears the field so each pending callback is answered once.
 * Fullscreen video runs from showCustomView to hideCustomView: the first saves orientation, system
 * UI and cutout state and covers the window with a black holder, and the second undoes each step.
 */
package com.zalmevel.app.web.webviewprocess.webchromeclient;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IFileSelectorService;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.ActivityResultInfo;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.SystemFilePickerCommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.file.SimpleFileChooser;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * One instance serves one WebView and its hosting activity, and holds at most one pending upload
 * callback and one fullscreen custom view at a time.
 */
public class CustomWebChromeClient extends WebChromeClient{

    /**
     * Loaded once in the constructor and may be null; every use below checks for null first.
     */
    private IGetBusinessKitService mService;

    private FragmentActivity mActivity;
    private CustomWebView mWebView;
    private WebViewCallBack mWebViewCallBack;
    /**
     * Set to the first accept type of the latest chooser request, but only when that request lists
     * any types, so a request with an empty list keeps the previous request's value.
     */
    private String mAcceptType;
    /**
     * Rebuilt on each onShowFileChooser; takePhoto needs it for the camera intent and receiveValue
     * reads its camera output Uri, so both rely on a chooser request having run first.
     */
    private SimpleFileChooser fileChooser;

    //兼容方式拍照或者选择图片（5.0以上）
    private ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Only stores the references; the activity and WebView are used later for dialogs, permission
     * requests, results and fullscreen handling.
     */
    public CustomWebChromeClient(WebViewCallBack webViewCallBack,FragmentActivity activity,CustomWebView webView){
        mWebViewCallBack = webViewCallBack;
        mActivity = activity;
        mWebView = webView;
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        try {
            if(mWebViewCallBack !=null) {
                if(title.startsWith("http://")||title.startsWith("https://")){
                    return;
                }
                String decodedTitle;
                try {
                    // Plus signs are escaped first because URLDecoder turns '+' into a space; for
                    // example "a+b%20c" becomes "a%2Bb%20c" and decodes to "a+b c". A malformed
                    // escape such as a trailing "%" throws IllegalArgumentException, and the raw
                    // title is used instead.
                    decodedTitle = URLDecoder.decode(title.replace("+", "%2B"), "utf-8");
                } catch (IllegalArgumentException e) {
                    decodedTitle = title;
                }
                final String finalTitle = decodedTitle;
                // 根据标题正则匹配url是否合法
                if (finalTitle.contains(".")) {
                    AppTask.doTask(mActivity, new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            int queryIndex = finalTitle.indexOf('?');
                            String validTitle = queryIndex >= 0 ? finalTitle.substring(0, queryIndex) : finalTitle;
                            return WeaverIM.getUrlPattern().matcher("http://"+validTitle).matches();
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean matched) {
                            if (!matched) {
                                mWebViewCallBack.updateTitle(finalTitle);
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception exception) {
                            // If the pattern check itself fails, the title is shown anyway rather
                            // than left blank.
                            mWebViewCallBack.updateTitle(finalTitle);
                        }
                    });
                } else {
                    mWebViewCallBack.updateTitle(finalTitle);
                }
            }
        } catch (Exception e) {
            // Covers a null title as well, since startsWith would throw; the title is then simply
            // not updated.
            e.printStackTrace();
        }
    }

    /**
     * Handles a page closing its window. The activity finished is whatever AppActivityManager
     * reports as current, which need not be mActivity.
     */
    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
        AppLog.i("checkH5Support","onCloseWindow");

        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // The main activity is never finished from here; the service decides which activity counts
        // as main.
        if(activity != null && mService != null && mService.isInMainActivity(activity)){
            return;
        }

        if(Constants.isSupportH5 && mService != null && activity != null){
            activity.finish();
        }
    }

    /**
     * With H5 support on, the popup's transport and message are parked in static Constants fields
     * and a new WebViewActivity is launched. Returning true tells WebView the new window will be
     * supplied later; a second popup before that overwrites both static fields.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message mWebViewMsg) {
        AppLog.i("checkH5Support","onCreateWindow");
        if(Constants.isSupportH5){
            Constants.mWebViewTransPort = (WebView.WebViewTransport) mWebViewMsg.obj;
            Constants.mWebViewMsg = mWebViewMsg;

            WebViewActivity.launch(mActivity, NewAPIConst.HOST,true);
            return true;
        }else{
            return super.onCreateWindow(view,isDialog,isUserGesture,mWebViewMsg);
        }
    }

    /**
     * Both coarse and fine location must be granted; either one alone yields false.
     */
    private boolean hasLocationPermission(){
        return PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                &&PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Asks for the OS location permissions; the result is only logged or toasted and does not
     * change the grant already given to the page's origin.
     */
    private void onGeolocationPermissionsShowPromptAction(){
        new EMobilePermission().setContext(mActivity)
                .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        AppLog.i("H5Location","onAllGrant");
                    }

                    @Override
                    public void onAtLeastOneDeny(String... strings) {
                        AppLog.i("H5Location","onAtLeastOneDeny");
                        AppToast.toastShort(LanguageUtil.getTextFromId("96801","请开启定位权限"));
                    }
                }).request();
    }

    /**
     * The origin is granted geolocation at once without being retained (third argument false). The
     * app-level OS permission is handled afterwards, with an explanation dialog first when it is
     * missing.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        // Stops here for a destroyed or missing activity, so no dialog is attached to a dead
        // window.
        if (mActivity == null || mActivity.isDestroyed()) {
            return;
        }

        if(!hasLocationPermission()){
            new EMobileDialog(mActivity).setContentText(LanguageUtil.getTextFromId(mActivity,"254146","需要您授权定位权限，才能使用该功能"))
                    .setTitleText(LanguageUtil.getTextFromId("40291","提示"))
                    .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("1771","设置"))
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            dialog.dismiss();
                            onGeolocationPermissionsShowPromptAction();
                        }
                    }).show();
        }else{
            onGeolocationPermissionsShowPromptAction();
        }
    }

    /**
     * Maps web capture resources to OS permissions: video to CAMERA and audio to RECORD_AUDIO;
     * other resources are not mapped. For [VIDEO_CAPTURE, AUDIO_CAPTURE], CAMERA and RECORD_AUDIO
     * are requested and every original resource is granted only if both are allowed; otherwise the
     * request is denied and a toast shown.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        String[] resources = request.getResources();
        try {
            ArrayList<String> permissions = new ArrayList<>();
            for (String resource : resources) {
                if(TextUtils.equals(resource,PermissionRequest.RESOURCE_VIDEO_CAPTURE)){
                    permissions.add(android.Manifest.permission.CAMERA);
                } else if(TextUtils.equals(resource,PermissionRequest.RESOURCE_AUDIO_CAPTURE)){
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            if(permissions.size() > 0) {
                String[] ps = new String[permissions.size()];
                permissions.toArray(ps);
                new EMobilePermission().setContext(mActivity)
                        .setPermission(ps)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                request.grant(request.getResources());
                            }

                            @Override
                            public void onAtLeastOneDeny(String... permissions) {
                                request.deny();
                                AppToast.toastShort(LanguageUtil.getTextFromId("61755","权限申请失败"));
                            }
                        }).request();
            }else{
                // No resource needed an OS permission, so the page gets everything it asked for
                // without a prompt.
                request.grant(resources);
            }
        } catch (Exception e) {
            // Any failure while building or sending the permission request falls back to granting
            // the page's resources.
            request.grant(resources);
        }
    }

    /**
     * Forwarded so the hosting screen can drive its own progress bar; ignored when no callback was
     * given.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mWebViewCallBack != null) {
            mWebViewCallBack.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 网页图标改变
     *
     * @param view
     * @param icon
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (mWebViewCallBack != null) {
            mWebViewCallBack.onReceivedIcon(view, icon);
        }
    }
    /**
     * Returning true promises WebView that valueCallback will be called. Every path below either
     * hands the callback to a picker or answers it through receiveEmptyValue, except the
     * missing-permission dialog, which returns false.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        try {
            if (fileChooserParams.getAcceptTypes().length > 0) {
                mAcceptType = fileChooserParams.getAcceptTypes()[0];
            }
            final boolean mMultiple;
            // Multiple mode lets the service pick up to 100 files and the built-in chooser allow
            // multi-select; any other mode allows one file.
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                mMultiple = true;
            } else {
                mMultiple = false;
            }
            // Only one upload may be in flight, so an older unanswered callback is first answered
            // with null to release the page waiting on it.
            if (mUploadMessageArray != null) {
                receiveEmptyValue();
            }

            mUploadMessageArray = valueCallback;
            Intent intent = fileChooserParams.createIntent();

            final FragmentActivity activity = Utils.getActivityFromView(webView);
            fileChooser = new SimpleFileChooser(activity);

            // The openable intent from SimpleFileChooser is the one later passed to operate and
            // launched by chooseFile.
            Intent openableIntent = fileChooser.createDefaultOpenableIntent(mMultiple);
            intent.putExtra(Intent.EXTRA_INTENT, openableIntent);

            IFileSelectorService service = EmobileServiceLoader.load(IFileSelectorService.class);
            String[] accepts = new String[]{"*/*"};
            try {
                if(!TextUtils.isEmpty(mAcceptType)){
                    accepts = fileChooserParams.getAcceptTypes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The service path is tried only when the page did not ask for capture. A true return
            // means the service took over and its callback answers the page; false, a capture
            // request or no service falls through to the built-in chooser below.
            if(!fileChooserParams.isCaptureEnabled() && service != null && service.systemFilePickCallBack2(activity,mMultiple? 100:1,0L,new SystemFilePickerCommonCallback() {
                @Override
                public void onSuccess(Object data,Intent intent,int resultCode) {
                    try {
                        //标准方式的回调
                        if (mUploadMessageArray == null) {
                            return;
                        }

                        if (mUploadMessageArray != null) {
                            // A cancelled or failed pick gives the page an empty array, and the
                            // field is cleared so later results are ignored.
                            if (resultCode != Activity.RESULT_OK) {
                                mUploadMessageArray.onReceiveValue(new Uri[]{});
                            } else {
                                receiveValue(intent);
                            }

                            mUploadMessageArray = null;
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object errorCodeAndMsg) {
                    receiveEmptyValue();
                }
            },accepts)){
                //service有实现，走默认逻辑
            }else{
                // The built-in path needs camera plus storage access. When that is missing, the
                // dialog's confirm asks for the permissions but does not reopen the chooser, so
                // the user must start the upload again.
                if(!hasPermission()){
                    new EMobileDialog(activity).setContentText(LanguageUtil.getTextFromId("260664","需要您授权相机权限以及文件存储权限，才能使用该功能"))
                            .setTitleText(LanguageUtil.getTextFromId("40291","提示"))
                            .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                            .setConfirmText(LanguageUtil.getTextFromId("1771","设置"))
                            .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog dialog) {
                                    try {
                                        dialog.dismiss();
                                        // On Android 11+ storage is judged by all-files access
                                        // (see hasPermission), so camera is requested first if
                                        // missing; otherwise the app's all-files access settings
                                        // page is opened. Older versions request the three runtime
                                        // permissions together with request code 1111.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            if(!PermissionUtils.isGranted(Manifest.permission.CAMERA)){
                                                String[] permissions = {
                                                        Manifest.permission.CAMERA};
                                                activity.requestPermissions(permissions, 1111);
                                            }else{
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                                Uri uri = Uri.parse("package:" + activity.getPackageName());
                                                intent.setData(uri);
                                                activity.startActivity(intent);
                                            }

                                        } else {
                                            String[] permissions = {
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA};
                                            activity.requestPermissions(permissions, 1111);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).show();

                    return false;
                }
                // Capture mode is passed on so operate can choose between the camera and a file
                // picker.
                operate(openableIntent, activity, fileChooserParams.isCaptureEnabled());
            }

            return true;
        } catch (Exception e) {
            // Any exception while setting up answers the page with null and still returns true,
            // keeping the promise that the callback is used.
            receiveEmptyValue();
            return true;
        }
    }

    /**
     * Mirrors the dialog branches above: Android 11+ needs external storage manager status plus
     * CAMERA, and older versions need READ, WRITE and CAMERA.
     */
    private boolean hasPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(Environment.isExternalStorageManager()&&PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                return true;
            }
        }else {
            if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                return true;
            }
        }
        return false;
    }

    //打开文件选择器
    private void operate(final Intent intent, final FragmentActivity activity,final boolean isCaptureEnabled) {
        // Requests camera and storage permissions, and the subscription ends with the activity's
        // ON_DESTROY. A true result routes by exact accept-type string, so "image/png" or an empty
        // type goes to the file chooser and not the camera.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE)
                .as(RxLifecycleUtils.untilBindLifecycle(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Anything but true answers the page with null so its upload control is
                        // released.
                        if (aBoolean) {
                            if ("image/*".equals(mAcceptType)) { // 调用相机拍照
                                if (Config.fileChooserParams_isCapture) {
                                    if(isCaptureEnabled){
                                        takePhoto(activity);
                                    }else{
                                        chooseFile(activity, intent);
                                    }
                                } else {
                                    if(isCaptureEnabled){//5.0以后这里如果点击的是相机按钮，需要自己处理拍照事件
                                        takePhoto(activity);
                                    }else {
                                        chooseFile(activity, intent);
                                    }
                                }
                            } else if ("video/*".equals(mAcceptType)) { //录制视频
                                // Video requests always open the recorder, whether or not the page
                                // asked for capture.
                                recordVideo(activity);
                            }
                            else if("image/*".equals(mAcceptType) && Config.fileChooserParams_isCapture){
                                if(isCaptureEnabled){
                                    takePhoto(activity);
                                }else{
                                    chooseFile(activity, intent);
                                }
                            }
                            else {  //选择文件
                                // Covers every other type, including specific types like
                                // "image/png" and an empty or unset type.
                                chooseFile(activity, intent);
                            }
                        } else {
                            receiveEmptyValue();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A permission stream error answers the page with null and tells the user
                        // the camera could not be opened.
                        receiveEmptyValue();
                        AppToast.toastShort(LanguageUtil.getTextFromId("208669","打开摄像头失败！"));
                    }

                });
    }

    // 调用系统活动拍照
    private void takePhoto(final FragmentActivity activity) {
        // Needs the fileChooser from onShowFileChooser because its camera intent fixes the output
        // file that receiveValue later reads. The result is observed on the main thread before the
        // field is touched.
        if(fileChooser != null){
            AvoidOnResult av = new AvoidOnResult(activity);
            av.startForResult(fileChooser.createCameraIntent()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ActivityResultInfo>() {
                        @Override
                        public void onSuccess(ActivityResultInfo info) {
                            // The page was already answered, for example by a newer chooser
                            // request, so this late result is dropped.
                            if (mUploadMessageArray == null) {
                                return;
                            }

                            Intent data = info.getData();
                            int resultCode = info.getResultCode();
                            Uri result = data == null ? null : data.getData();
                            if (mUploadMessageArray != null) {
                                if (resultCode != Activity.RESULT_OK) {
                                    mUploadMessageArray.onReceiveValue(new Uri[]{});
                                } else {
                                    // receiveValue prefers the camera output file when it exists
                                    // and is non-empty.
                                    receiveValue(data);
                                }

                                mUploadMessageArray = null;
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            receiveEmptyValue();
                        }
                    });
        }else{
            // Without a chooser there is no camera intent, so the page is answered with null.
            receiveEmptyValue();
        }

    }

    // 调用系统活动录像
    private void recordVideo(final FragmentActivity activity) {
        // Sets the quality extra to 1 and limits recording to 30 seconds. The output goes to a new
        // "<current millis>.mp4" in the app's external documents folder, creating the folder when
        // absent.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        File tempFile = new File(PathUtils.getExternalAppDocumentsPath());
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        String tempFilePath = tempFile.getAbsolutePath() +
                File.separator + System.currentTimeMillis() + ".mp4";
        // A FileProvider Uri is passed as the output so the camera app can write the file.
        Uri uri = FileProviderUtils.getUriForFile(activity, new File(tempFilePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mUploadMessageArray == null) {
                    return;
                }
                // On success the Uri returned by the recorder wins, and the pre-made output Uri is
                // used when the result has none. A cancel here answers with null through
                // receiveEmptyValue, not with the empty array the other paths deliver.
                Uri result = resultCode != Activity.RESULT_OK ? null
                        : (data != null && data.getData() != null ? data.getData() : uri);
                if (mUploadMessageArray != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        mUploadMessageArray.onReceiveValue(new Uri[]{result});
                        mUploadMessageArray = null;
                    } else {
                        receiveEmptyValue();
                    }
                }
            }
        });
    }

    //选择文件
    private void chooseFile(final FragmentActivity activity, Intent intent) {
        // Launches the given openable intent and answers the page like takePhoto does: an empty
        // array on cancel and receiveValue on success, then the field is cleared.
        new AvoidOnResult(activity).startForResult(intent).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityResultInfo>() {
                    @Override
                    public void onSuccess(ActivityResultInfo info) {
                        if (mUploadMessageArray == null) {
                            return;
                        }

                        Intent data = info.getData();
                        int resultCode = info.getResultCode();
                        Uri result = data == null ? null : data.getData();
                        if (mUploadMessageArray != null) {
                            if (resultCode != Activity.RESULT_OK) {
                                mUploadMessageArray.onReceiveValue(new Uri[]{});
                            } else {
                                receiveValue(data);
                            }

                            mUploadMessageArray = null;
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        receiveEmptyValue();
                    }
                });
    }

    /**
     * Resolves the picked Uris, starting from the camera output Uri. The intent's picks are used
     * only when an intent is present and the camera file is missing or empty; otherwise the camera
     * file is the answer.
     */
    private void receiveValue(Intent data){
        try {
            Uri[] result = null;
            Uri mOutUri = fileChooser.getCameraFileUri();
            File file = new File(mOutUri.getPath());
            // A missing or empty camera file means the user picked files instead of taking a
            // photo.
            if (null != data && (!file.exists() || file.length() <= 0)) {
                AppLog.e("receiveValue", "onActivityResultAboveL3");

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    // 针对是否是多选来处理返回的数据，最多取9个
                    int itemCount = clipData.getItemCount();
                    // Caps multi-select at nine; for 12 items the array holds 9 and only indices 0
                    // to 8 are copied. An item without a Uri leaves a null slot.
                    if(itemCount >= 10){
                        itemCount = 9;
                        AppToast.toastShort(LanguageUtil.getTextFromId("208670","一次最多只能上传9个文件"));
                    }
                    result = new Uri[itemCount];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        if(i<9) {
                            ClipData.Item item = clipData.getItemAt(i);
                            if (item.getUri() != null) {
                                result[i] = item.getUri();
                            }
                        }
                    }
                }

                // A single-pick data string replaces any ClipData result, so one Uri is delivered
                // in that case.
                if(dataString != null){ //单选情况
                    result = new Uri[]{Uri.parse(dataString)};
                } else if (result == null || result.length <= 0) {
                    // Nothing usable came from the intent, so the camera Uri is used as a
                    // fallback.
                    if (mOutUri != null) { //拍照
                        result = new Uri[]{mOutUri};
                    }
                }


            } else {
                AppLog.e("receiveValue", "onActivityResultAboveL1");
                // The camera file exists and has content, or no intent came back, so the photo is
                // the result.
                result = new Uri[]{mOutUri};
            }
            mUploadMessageArray.onReceiveValue(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null tells WebView the chooser was cancelled. Clearing the field makes a second call do
     * nothing, and any late picker result is then ignored.
     */
    private void receiveEmptyValue() {
        try {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one line per message, for example
     * "[messageLevel]:LOG,[sourceID]:app.js,[lineNumber]:12,[message]:hi". It is written to the
     * service's log file only in a develop build or when Utils.isInsideEt reports true, and the
     * default result is still returned.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String sourceID = consoleMessage.sourceId();
            String builder = "[messageLevel]:" +
                    consoleMessage.messageLevel().name()+
                    ",[sourceID]:" +
                    sourceID +
                    ",[lineNumber]:" +
                    lineNumber +
                    ",[message]:" +
                    message;
            if (mService != null && (Utils.isDevelop() || Utils.isInsideEt(mActivity))) {
                mService.saveLogToFile(toUtf8(builder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onConsoleMessage(consoleMessage);
    }


    /**
     * 解决编码
     *
     * @param str 字符串
     * @return 字符转
     */
    public static String toUtf8(String str) {
        // Round-trips the text through UTF-8 bytes; ordinary text comes back unchanged. Any
        // exception, including a null input, yields null.
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 横屏所使用
     */

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null exactly while a fullscreen view is shown; show and hide both test it to reject a
     * second show or an unmatched hide.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private CustomViewCallback customViewCallback;
    /**
     * Integer.MIN_VALUE is used as a sentinel meaning "nothing saved", a value no requested
     * orientation takes.
     */
    private static final int ORIENTATION_UNSET = Integer.MIN_VALUE;
    private int mOriginalOrientation = ORIENTATION_UNSET;
    private int mOriginalSystemUiVisibility = 0;
    private int mOriginalCutoutMode = 0;

    /**
     * Returns an empty full-size frame, so nothing visible is drawn while video loads.
     */
    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    /**
     * A second show while one is active is refused by telling the new callback it is already
     * hidden. The saved state is captured before any window flag changes, so hideCustomView
     * restores what the window had before fullscreen.
     */
    private void showCustomView(View view, CustomViewCallback callback) {
        try {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            saveStateBeforeFullscreen();
            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
            }

            // The decor view is cast to FrameLayout so the holder can cover the whole window,
            // above the activity's content.
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(mActivity);
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            customView = view;
            setFullScreen(true);
            fitSystemBarsIfNeeded(fullscreenContainer);
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes showCustomView: fullscreen flags first, then the holder is removed, WebView is told
     * the view is gone, the page view is shown again and the orientation is restored.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setFullScreen(false);
        try {
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            decorView.removeView(fullscreenContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fullscreenContainer = null;
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        restoreOrientation();
    }

    /**
     * Black backdrop for the video view. Consuming every touch keeps taps that fall through the
     * video from reaching the hidden page beneath.
     */
    class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
    /**
     * The cutout mode is read only on Android 9+, where the field exists; on older versions the
     * saved value stays 0.
     */
    private void saveStateBeforeFullscreen() {
        try {
            mOriginalOrientation = mActivity.getRequestedOrientation();
            mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mOriginalCutoutMode = mActivity.getWindow()
                        .getAttributes()
                        .layoutInDisplayCutoutMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores only a saved value other than UNSPECIFIED, and only when it differs. For example,
     * saved portrait with the screen now landscape is set back to portrait. The sentinel is always
     * reset so a later hide does not reapply a stale value.
     */
    private void restoreOrientation() {
        try {
            if (mOriginalOrientation != ORIENTATION_UNSET) {
                if (mOriginalOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    if (mActivity.getRequestedOrientation() != mOriginalOrientation) {
                        mActivity.setRequestedOrientation(mOriginalOrientation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOriginalOrientation = ORIENTATION_UNSET;
    }

    /**
     * Entering fullscreen sets FLAG_FULLSCREEN, a fixed cutout mode on Android 9+ and hidden bars;
     * leaving clears the flag and restores the saved cutout mode and system UI flags.
     */
    private void setFullScreen(boolean isFullScreen) {
        try {
            // 全屏虚拟按键隐藏
            Window window = mActivity.getWindow();
            View decorView = window.getDecorView();
            if (isFullScreen) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setDisplayCutoutMode(1);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    hideSystemBars(decorView);
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setDisplayCutoutMode(mOriginalCutoutMode);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    showSystemBars(decorView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the saved visibility flags and adds stable full-screen layout. Android 11+ also
     * hides status and navigation bars through the insets controller, and a swipe shows them for a
     * moment. Older versions use the legacy hide and immersive-sticky flags.
     */
    private void hideSystemBars(View decorView) {
        try {

            int uiOptions = mOriginalSystemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = mActivity.getWindow()
                        .getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
                decorView.setSystemUiVisibility(uiOptions);
            } else {
                // UIFullScreen
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows both bars again on Android 11+ and then puts back the exact visibility flags saved
     * before fullscreen.
     */
    private void showSystemBars(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = mActivity.getWindow()
                    .getInsetsController();
            if (controller != null) {
                controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
            }
        }
        decorView.setSystemUiVisibility(mOriginalSystemUiVisibility);
    }

    /**
     * Returns early when the mode already matches, avoiding a needless setAttributes call.
     */
    private void setDisplayCutoutMode(int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp.layoutInDisplayCutoutMode == mode) {
                return;
            }
            lp.layoutInDisplayCutoutMode = mode;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only in multi-window mode on Android 7+. It pads the fullscreen container by the
     * system bar insets so the video is not drawn under them; insets of top 63 and bottom 126 give
     * padding (0, 63, 0, 126). requestApplyInsets triggers the listener right away.
     */
    private void fitSystemBarsIfNeeded(View decorView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode()) {
                decorView.setOnApplyWindowInsetsListener((view, insets) -> {
                    int left;
                    int top;
                    int right;
                    int bottom;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Insets systemBars = insets.getInsets(WindowInsets.Type.systemBars());
                        left = systemBars.left;
                        top = systemBars.top;
                        right = systemBars.right;
                        bottom = systemBars.bottom;
                    } else {
                        left = insets.getStableInsetLeft();
                        top = insets.getStableInsetTop();
                        right = insets.getStableInsetRight();
                        bottom = insets.getStableInsetBottom();
                    }
                    view.setPadding(left, top, right, bottom);
                    return insets;
                });
                decorView.requestApplyInsets();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
