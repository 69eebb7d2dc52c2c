/*
 * Runs the full-screen QR scan screen. It asks for the camera permission and, only once that is
 * granted, inflates the layout, wires the buttons and hosts a WCQRCodeCaptureFragment that reports
 * decoded text through analyzeCallback. Text decoded from the camera or from a picture chosen in
 * the album ends in operateScanResult. That method either returns the text to the caller as an
 * activity result or passes it to the scan-result service loaded at creation. A broadcast with
 * ACTION_RESUME_SCAN resumes the fragment's scanning, and Constants.mIsScan is set when a result
 * is handled and cleared on destroy.
 */
package com.zalmevel.scan.wcqrcode;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IHuaweiScanOperateService;
import com.zalmevel.app.util.autoservice.ISelectPhotoCallback;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.ScanUseSelectDialog;
import com.zalmevel.app.util.utils.VoiceUtils;

import java.io.File;
import java.util.List;

/**
 * 二维码扫码页面
 */
public class WCQRCodeCaptureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WCQRCodeCaptureActivity";
    /**
     * Boolean extra that makes the screen return the result instead of handing it on.
     * getIntentForResult writes the same key as a literal, and initData reads it.
     */
    public static final String NEED_SCAN_RESULT = "needScanResult";
    /**
     * Broadcast action that resumes a paused scan through reScan.
     */
    public static final String ACTION_RESUME_SCAN = "ACTION_RESUME_SCAN";

    private String mOpenLightStr;
    private String mCloseLightStr;

    private TextView tev_local_hint;

    private View open_light;

    private TextView open_light_text;

    private ImageView open_light_image;

    private TextView tev_album;

    private View take_photo;

    private View back_img;

    private View scanUseTypeImg;

    private IHuaweiScanOperateService mHuaweiScanOperateService;

    private WCQRCodeCaptureFragment mFragment;

    /**
     * Torch state as shown on the button. It flips on each tap even when the fragment does not
     * exist.
     */
    private boolean isFlashOpened = false;

    private Dialog scanTypeUseDialog;

    /**
     * Time of the last accepted camera result, used by the 800 ms debounce in analyzeCallback.
     */
    private long lastResultTime = 0L;

    private boolean needScanResult = false;

    /**
     * Passed to ScanUseSelectDialog when that dialog is first built.
     */
    private int type = 0; //扫码类型
    private boolean showMoreScanUseType = false; // 是否显示更多扫码用途

    public static Intent getIntent(Context context) {
        return new Intent(context, WCQRCodeCaptureActivity.class);
    }

    public static Intent getIntentForResult(Context context) {
        Intent intent = new Intent(context, WCQRCodeCaptureActivity.class);
        intent.putExtra("needScanResult", true);
        return intent;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null. Every use checks it first, and when it is null and needScanResult is false,
        // operateScanResult does nothing with the text.
        mHuaweiScanOperateService = EmobileServiceLoader.load(IHuaweiScanOperateService.class);
        WCQRCodeInit.ensureInitAsync(this);
        type = getIntent().getIntExtra("scan_type", 0);
        showMoreScanUseType = getIntent().getBooleanExtra("show_more_scan_use_type", false);

        EMobilePermission eMobilePermission = new EMobilePermission();
        eMobilePermission.setRemindMsg(LanguageUtil.getTextFromId("205705", "需要您授权相机权限才能使用扫一扫功能"))
                .setContext(this)
                .setPermission(Manifest.permission.CAMERA)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        // The layout, views and fragment are created only after the grant, so
                        // until then mFragment and the view fields stay null.
                        setContentView(R.layout.activity_wcqrcode_capture);
                        initView();
                        mFragment = new WCQRCodeCaptureFragment();
                        mFragment.setAnalyzeCallback(analyzeCallback);
                        // The fragment fills fl_container, and replace keeps a single fragment in
                        // that container.
                        getSupportFragmentManager().beginTransaction().replace(R.id_2.fl_container, mFragment).commit();
                    }

                    @Override
                    public void onAtLeastOneDeny(String... deniedPermissions) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                        finish();
                    }
                })
                .request();
        // Registered whatever the permission outcome. reScan tolerates a missing fragment.
        registerScanReceiver();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // needScanResult decides which branch operateScanResult takes.
        needScanResult = getIntent().getBooleanExtra(NEED_SCAN_RESULT, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that operateScanResult sets.
        Constants.mIsScan = false;
        VoiceUtils.stop();
        unRegisterScanReceiver();
    }

    private void registerScanReceiver(){
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_RESUME_SCAN);
            registerReceiver(mScanReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterScanReceiver(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs it.
        try {
            unregisterReceiver(mScanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_RESUME_SCAN.equals(intent.getAction())){
                reScan();
            }
        }
    };

    private void initView() {
        mOpenLightStr = LanguageUtil.getTextFromId(this, "54904", "开灯");
        mCloseLightStr = LanguageUtil.getTextFromId(this, "61748", "关灯");

        tev_local_hint = findViewById(R.id_2.tev_local_hint);
        tev_local_hint.setText(LanguageUtil.getTextFromId(WCQRCodeCaptureActivity.this, "132634", "请距离摄像头20厘米左右"));
        open_light = findViewById(R.id_2.open_light);
        open_light_text = findViewById(R.id_2.open_light_text);
        open_light_image = findViewById(R.id_2.open_light_image);
        open_light_text.setText(mOpenLightStr);
        tev_album = findViewById(R.id_2.tev_album);
        tev_album.setText(LanguageUtil.getTextFromId(WCQRCodeCaptureActivity.this, "53542", "相册"));
        take_photo = findViewById(R.id_2.take_photo);
        back_img = findViewById(R.id_2.back_img);
        scanUseTypeImg = findViewById(R.id_2.scan_use_type_img);

        // The scan-use button appears only when the launching intent set show_more_scan_use_type.
        scanUseTypeImg.setVisibility(showMoreScanUseType ? View.VISIBLE : View.GONE);
        scanUseTypeImg.setOnClickListener(this);
        open_light.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id_2.back_img) {
            finish();
        } else if (id == R.id_2.take_photo) {
            onClickSelectPhoto();
        } else if (id == R.id_2.open_light) {
            openLightClick();
        } else if (id == R.id_2.scan_use_type_img) {
            showMoreScanUseType();
        }
    }

    /**
     * 二维码扫码结果分析回调
     */
    private final WCQRCodeCaptureFragment.AnalyzeCallback analyzeCallback = new WCQRCodeCaptureFragment.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(String result) {
            long nowTime = System.currentTimeMillis();
            // Results within 800 ms of the last accepted one are dropped without updating the
            // time. If a result is accepted at 1000, one at 1500 is ignored (500 < 800) and one at
            // 1900 is taken (900).
            if(nowTime - lastResultTime < 800L){
                return;
            }
            lastResultTime = nowTime;
            VibrateUtils.vibrate(200);
            operateScanResult(result);
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };

    private void operateScanResult(final String result) {
        // Camera and album results both pass through here.
        Constants.mIsScan = true;
        // Returns the text under SCAN_RESULT with RESULT_OK and closes the screen. Otherwise the
        // screen stays open and the service handles the text.
        if (needScanResult) {
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (mHuaweiScanOperateService != null) {
                mHuaweiScanOperateService.dealScanResult(mActivty, result);
            }
        }
    }

    public void reScan(){
        if(mFragment != null){
            mFragment.resumeScan();
        }
    }

    private void showMoreScanUseType() {
        // Built once with type and reused afterwards. show is skipped while the dialog is already
        // visible.
        if(scanTypeUseDialog == null){
            scanTypeUseDialog =  ScanUseSelectDialog.getScanUseSelectDialog(mActivty, type);
        }
        if(!scanTypeUseDialog.isShowing()){
            scanTypeUseDialog.show();
        }
    }

    private void openLightClick() {
        boolean newFlashOpenState = !isFlashOpened;
        if(mFragment != null){
            // The new state goes to the fragment first. The icon and label then switch to offer
            // the opposite action, so after the torch turns on the button shows close_light and
            // the close-light text.
            mFragment.setTorchEnabled(newFlashOpenState);
        }
        isFlashOpened = newFlashOpenState;
        open_light_image.setImageResource(newFlashOpenState ? R.drawable.close_light : R.drawable.open_light);
        open_light_text.setText(newFlashOpenState ? mCloseLightStr : mOpenLightStr);
    }

    //点击选择照片
    private void onClickSelectPhoto() {
        // On Android 11 and above the picker needs the business kit service to exist and report
        // all-file permission. Otherwise a failure toast is shown and nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService == null || !businessKitService.hasAllFilePermission()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                return;
            }
            // With storage permission already granted the picker opens at once. Otherwise a dialog
            // offers to open the all-files access settings page.
            if (KeyUtils.hasPermissionOfStorage()) {
                gotoTakePhoto();
                return;
            }
            EMobileDialog eMobileDialog = new EMobileDialog(ActivityUtils.getTopActivity());
            eMobileDialog
                    .setContentText(LanguageUtil.getTextFromId("205696", "需要您授权文件读取权限才能正常从相册选取图片"))
                    .setTitleText(LanguageUtil.getTextFromId("40291", "提示"))
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("1771", "设置"))
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog eMobileDialog) {
                            eMobileDialog.dismiss();
                            // Opens the all-files access settings page for this package.
                            // AvoidOnResult delivers the return, and the permission is checked
                            // again before the picker opens.
                            Intent intentFileManagerSettting = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                            try {
                                intentFileManagerSettting.setData(Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName()));
                                // The top activity is cast to FragmentActivity. A failure here
                                // falls into the catch below, which only prints the trace.
                                AvoidOnResult avoidOnResult = new AvoidOnResult((FragmentActivity) ActivityUtils.getTopActivity());
                                avoidOnResult.startForResult(intentFileManagerSettting, new AvoidOnResult.Callback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        if (KeyUtils.hasPermissionOfStorage()) {
                                            gotoTakePhoto();
                                        } else {
                                            AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                                        }
                                    }
                                });
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }).show();
        } else {
            // Below Android 11 a runtime READ_EXTERNAL_STORAGE request decides whether the picker
            // opens.
            new EMobilePermission()
                    .setRemindMsg(LanguageUtil.getTextFromId("205696", "需要您授权文件读取权限才能正常从相册选取图片"))
                    .setContext(this)
                    .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            gotoTakePhoto();
                        }

                        @Override
                        public void onAtLeastOneDeny(String... deniedPermissions) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
                        }
                    }).request();
        }
    }

    /**
     * 选择照片
     */
    private void gotoTakePhoto() {
        // Without the service no picker can be opened, so the tap does nothing.
        if (mHuaweiScanOperateService == null) {
            return;
        }
        mHuaweiScanOperateService.selectPhoto(mActivty, themeUtils.getBackgroundColor(), new ISelectPhotoCallback() {
            @Override
            public void onCallBackPath(final String path) {
                try {
                    // The picked path is loaded as a full bitmap and decoded. Only the first
                    // decoded string is used.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(WCQRCodeCaptureActivity.this.getContentResolver(), Uri.fromFile(new File(path)));
                    List<String> results = WeChatQRCodeDetector.detectAndDecode(bitmap);
                    String resultStr = "";
                    // A null or empty list leaves resultStr empty, which leads to the no-content
                    // toast.
                    if(results != null && results.size() > 0){
                        resultStr = results.get(0);
                    }
                    if (!TextUtils.isEmpty(resultStr)) {
                        //解析到二维码
                        operateScanResult(resultStr);
                    } else {
                        // Looks up text id 61756, with the qr_code_content_empty string resource
                        // as the fallback.
                        AppToast.toastShort(LanguageUtil.getTextFromId("61756",getString(R.string.qr_code_content_empty)));
                    }
                } catch (
                        Exception | OutOfMemoryError e) {
                    // Load or decode failures are logged and reported with the empty-content toast.
                    e.printStackTrace();
                    AppToast.toastShort(LanguageUtil.getTextFromId("61756",getString(R.string.qr_code_content_empty)));
                }
            }
        });
    }
}
