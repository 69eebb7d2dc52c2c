/*
 * Lets the user pick a logo for a target, either one of the server-hosted default icons shown in a
 * grid or a photo taken from the album or camera. Tapping a grid icon returns its relative path
 * straight away as the activity result. A picked photo is either uploaded through MainlineManage
 * or returned as a File without uploading, depending on an intent extra. After an upload, the
 * screen finishes only when the registered callback reports success for its own callback id. The
 * callback is registered in onCreate and removed in onDestroy, and the upload progress dialog is
 * closed from the same callback. A separate crop flow chains request codes 1 and 2 into the system
 * crop screen, which returns under code 3.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerImageViewListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Finishes with RESULT_OK and one of two extras: "EXTRA_MAINLINE_LOGO_PATH" holds a String path or
 * URL, and "EXTRA_MAINLINE_LOGO_FILE" holds a File when the upload is skipped.
 */
public class SelectTargetLogoActivity extends BaseActivity {
    /**
     * 自定义头像请求码
     */
    public final static int    REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 1001;
    /**
     * 添加任务是否需要上传logo,true需要，false不需要
     */
    public static final String EXTRA_TARTGET_IS_NEED_UPLOAD_LOGO       = "EXTRA_TARTGET_IS_NEED_UPLOAD_LOGO";
    /**
     * Holds the current icon. In initialize, a value without a "." is loaded as a server photo
     * path, and one with a "." is loaded as a local file path.
     */
    public final static String EXTRA_TARGET_ICON                       = "EXTRA_TARGET_ICON";
    /** 请求相册 */
    private static final int   REQUEST_CODE_GETPHOTO                   = 1;

    /** 请求相机 */
    private static final int   REQUEST_CODE_TAKEPHOTO                  = 2;

    /** 请求截图 */
    private static final int   REQUEST_CODE_PHOTORESOULT               = 3;
    /**
     * initDefaultIcons builds this many paths, numbered from 1 up to and including this value.
     */
    private final static int   DEFAULT_ICON_COUNT                      = 20;                                                                    // 默认图标个数
    /**
     * Template filled with the icon number, so 3 gives "/static/img/icon/goal/3.png". This is a
     * relative path that APIConst.getAbsolutePhotoUrl turns into a loadable URL.
     */
    private final static String DEFAULT_ICON_URL                        = "/static/img/icon/goal/%s.png";                                         // 默认图标URL
    /**
     * Appended to the login user id to name a file in FileUtils.getImagesPath(). The camera branch
     * and the crop branch both use this name, so each crop overwrites the same file.
     */
    private final static String TEMP_ICON_PATH                          = "_target_temp.png";                                                   // 选择照片的临时文件

    private MyAdapter          mAdapter;                                                                                                          // 数据填充适配器
    
    /**
     * Created only when an upload starts, and dismissed in onApiFinished.
     */
    private ProgressDialog     mProgressDialog;
    /**
     * Overwritten from the intent in initialize. When false, picked photos are returned as a File
     * and never uploaded.
     */
    private boolean isNeedUploadLogo = true;
    private GridView           mGridView;
    private TextView           mImageLoad;
    private FrescoView         mImageView_Show;
    /**
     * The icon passed in by the caller. It is also used to restore the preview when an upload
     * fails.
     */
    private String             selectIconPath;                                                                                                    // 基准头像路径
    private List<String>       defaultIcons;                                                                                                      // 默认图标地址列表
    /**
     * mainline 管理类
     */
    private MainlineManage mMainlineManage;
    
    /**
     * Upload events are matched by comparing callbackId with getCallbackId(), the same id this
     * activity passes to uploadMainlineLogo. Events for other ids are ignored.
     */
    BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // The null check covers API calls that finish when no upload dialog was ever created
            // here.
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
        public void onUploadMainLineLogoSuccess(long callbackId, File src_file, String result) {
            super.onUploadMainLineLogoSuccess(callbackId, src_file, result);
            if(callbackId == getCallbackId()){
                // An empty result returns without setting a result or finishing, so the screen
                // stays open. The dialog is still closed by onApiFinished.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Intent mIntant = new Intent();
                // Unlike a grid pick, which returns a relative path, the server's result is turned
                // into a photo URL with getPhotoUrl before it is returned.
                mIntant.putExtra("EXTRA_MAINLINE_LOGO_PATH", APIConst.getPhotoUrl(mContext, result));
                setResult(RESULT_OK, mIntant);
                finish();
                overridePendingTransition(R.anim.animation_left_in,
                        R.anim.animation_right_out);
            }
        };
        
        @Override
        public void onUploadMainlineLogoFailed(long callbackId, File src_file) {
            super.onUploadMainlineLogoFailed(callbackId, src_file);
            // The preview has already been replaced by the picked photo. It is reverted to the
            // caller's icon, or to the placeholder, and the screen stays open so the user can try
            // again.
            SelectTargetLogoActivity.this.showMessage(R.string.picture_upload_fail_check_internet); 
            if (!TextUtils.isEmpty(selectIconPath)) {
                Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext, selectIconPath));
                mImageView_Show.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(
                                new EControllerImageViewListener(mContext,
                                        mImageView_Show, false).getListener())
                        .build());
            } else {
                mImageView_Show.setImageResource(R.drawable.ic_icon_target_logo_none); 
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_target_logo);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.select_icon));
        mMainlineManage = MainlineManage.getInstance(mContext);
        // Must be paired with the unregister call in onDestroy so the manager stops calling back
        // into a destroyed activity.
        mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
        initialize();
        bindEvents();
    }

    @Override
    protected String[] needCheckPermission() {
        // Declares CAMERA for the base class's permission check. The camera option also requests
        // the permission at runtime before opening the camera.
        return new String[] { Manifest.permission.CAMERA };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menu_right = menu.findItem(R.id.menu_right);
        // Hides the single right-hand item from the shared action bar menu, so only the home
        // button remains.
        menu_right.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves the same as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化默认图标地址
     */
    private void initDefaultIcons() {
        // Rebuilt on every call; the adapter reads this list directly.
        defaultIcons = new ArrayList<String>();
        for (int i = 1; i <= DEFAULT_ICON_COUNT; i++) {
            String logoUrl = String.format(DEFAULT_ICON_URL, i);
            defaultIcons.add(logoUrl);
        }
    }

    private void initialize() {
        initDefaultIcons();
        selectIconPath = getIntent().getStringExtra(EXTRA_TARGET_ICON);
        // Defaults to true when the caller does not pass the extra.
        isNeedUploadLogo = getIntent().getBooleanExtra(EXTRA_TARTGET_IS_NEED_UPLOAD_LOGO,
                true);
        mGridView = (GridView) findViewById(R.id.gird_image);
        mImageLoad = (TextView) findViewById(R.id.tv_addphoto);
        mImageView_Show = (FrescoView) findViewById(R.id.iv_logo_show);
        if (!TextUtils.isEmpty(selectIconPath)) {
            if (!selectIconPath.contains(".")) {
                Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
                        selectIconPath));
                mImageView_Show.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(
                                new EControllerImageViewListener(mContext,
                                        mImageView_Show, false).getListener())
                        .build());
            } else {
                String path = "file:///" + selectIconPath;
                mImageView_Show.setImageURI(Uri.parse(path));
            }

        } else {
            // A null or empty icon extra shows the placeholder drawable.
            mImageView_Show.setImageResource(R.drawable.ic_icon_target_logo_none);
        }
        // The adapter reads defaultIcons, so initDefaultIcons must run before this line.
        mAdapter = new MyAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    private void bindEvents() {
        // 从本地获取图片
        mImageLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Item 0 of the array opens the helper with false, and item 1 opens it with true
                // after the camera permission is granted. Both send their results back under
                // REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO.
                Utility.showSelectDialog(SelectTargetLogoActivity.this,
                        R.string.please_select_upload, R.array.get_photo_mode,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        OpenIntentUtilty.openAlbumOrCarmer(false,
                                                SelectTargetLogoActivity.this,
                                                REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
                                        break;

                                    case 1: {
                                        mRxPermissions.request(
                                                Manifest.permission.CAMERA).subscribe(
                                                new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean granted) {
                                                        // The camera is opened only if the permission is
                                                        // granted; a denial just shows a message and nothing
                                                        // is launched.
                                                        if (granted)
                                                            OpenIntentUtilty
                                                                    .openAlbumOrCarmer(
                                                                            true,
                                                                            SelectTargetLogoActivity.this,
                                                                            REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
                                                        else
                                                            showMessage(R.string.permission_camera);
                                                    }
                                                });
                                        break;
                                    }
                                }
                            }

                        }).show();
            }
        });

        // 默认图片点击
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // This is the relative icon path from MyAdapter.getItem, or null when the list is
                // empty.
                String item = (String) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(item)) {
                    Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
                            item));
                    mImageView_Show.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setControllerListener(
                                    new EControllerImageViewListener(mContext,
                                            mImageView_Show, false).getListener())
                            .build());
                } else {
                    mImageView_Show.setImageResource(R.drawable.ic_icon_target_logo_none);
                }
                // A grid pick always returns the relative path without uploading, whatever
                // isNeedUploadLogo is. A null item is returned as a null extra.
                Intent intent = new Intent();
                intent.putExtra("EXTRA_MAINLINE_LOGO_PATH", item);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.animation_left_in,
                        R.anim.animation_right_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择相册照片返回
        if (resultCode == RESULT_OK
                && null != data
                && requestCode == REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO) {
            // The unchecked cast relies on the picker putting a List of LocalMedia under
            // "extra_result_media". Only the first entry is used, and an empty or missing list
            // leaves the screen unchanged.
            final List<LocalMedia> selectList = (List<LocalMedia>) data
                    .getSerializableExtra("extra_result_media");
            if (selectList != null && selectList.size() > 0) {
                // 取得用户选择的图片
                // 设置图片
                Uri uri = Uri.fromFile(new File(getFinalPath(selectList.get(0))));
                mImageView_Show.setImageURI(uri);
                File file = new File(getFinalPath(selectList.get(0)));
                // 上传
                if (isNeedUploadLogo) {
                    // Starts the upload under this activity's callback id, then shows a dialog
                    // that cannot be cancelled. The dialog stays until onApiFinished dismisses it.
                    mMainlineManage.uploadMainlineLogo(
                            mBaseMainlineManageCallback.getCallbackId(), file);
                    mProgressDialog = ProgressDialog.show(mContext,
                            getResourcesString(R.string.alertTitle),
                            getString(R.string.uploading_picture_please_wait),
                            true, false);
                } else {
                    Intent mintent = new Intent();
                    // File is Serializable, so it can be passed directly as an intent extra.
                    mintent.putExtra("EXTRA_MAINLINE_LOGO_FILE", file);
                    setResult(RESULT_OK, mintent);
                    finish();
                    overridePendingTransition(R.anim.animation_left_in,
                            R.anim.animation_right_out);
                }
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETPHOTO: {
                    // 从相册获取头像
                    Uri originalUri = data.getData(); // 获得图片的uri
                    startPhotoZoom(originalUri);

                }

                    break;
                case REQUEST_CODE_TAKEPHOTO: {
                    // 从相机获取头像
                    String filename = SharedPreferencesUtil.getLoginUserId(mContext) +
                            TEMP_ICON_PATH; // 保存图片到SD卡上的名称
                    // Rebuilds the camera output path from the user id and the temp suffix.
                    // startPhotoZoom needs this file: uri because it calls getPath on it.
                    Uri mOriginalUri = Uri.fromFile(new File(FileUtils.getImagesPath(),
                            filename));
                    startPhotoZoom(mOriginalUri);// 进入截图程序

                }
                    break;
                case REQUEST_CODE_PHOTORESOULT: {
                    // 结果
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // 获取图像
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, bs);
                        String savepath = FileUtils.getImagesPath()
                                + File.separator;
                        String filePath = savepath
                                + SharedPreferencesUtil
                                        .getLoginUserId(mContext)
                                + TEMP_ICON_PATH;
                        // saveImage deletes the file if writing fails. A missing file therefore
                        // means the save failed, and the break skips the preview and upload
                        // without any message.
                        saveImage(filePath, bs);
                        if (!new File(filePath).exists()) {
                            break;
                        }
                        // The preview uses the in-memory bitmap, while the upload, or the returned
                        // extra, uses the saved file.
                        mImageView_Show.setImageBitmap(photo);
                        File file = new File(filePath);
                        //上传
                        if (isNeedUploadLogo) {
                            mMainlineManage.uploadMainlineLogo(
                                    mBaseMainlineManageCallback.getCallbackId(), file);
                            mProgressDialog = ProgressDialog.show(mContext,
                                    getResourcesString(R.string.alertTitle),
                                    getString(R.string.uploading_picture_please_wait),
                                    true, false);
                        } else {
                            Intent mintent = new Intent();
                            mintent.putExtra("EXTRA_MAINLINE_LOGO_FILE", file);
                            setResult(RESULT_OK, mintent);
                            finish();
                            overridePendingTransition(R.anim.animation_left_in,
                                    R.anim.animation_right_out);
                        }
                    }
                }
                    break;
            }
        }

    }

    /** 调用系统裁剪图片 */
    public void startPhotoZoom(Uri uri) {
        // Asks a separate crop activity to edit the image. Its result comes back to
        // onActivityResult under REQUEST_CODE_PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setDataAndType(FileProvider.getUriForFile(this, mContext.getString(R.string.file_provider), new File(uri.getPath())), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		// Lets the crop app read the FileProvider URI it was given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 设置裁剪
        intent.putExtra("crop", "true");

        // 取得屏幕的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // aspectX aspectY 是宽高的比例

        // 宽高比 1:1
        // 裁剪区的宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // 返回值是否可以用data
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_PHOTORESOULT);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param photoName
     * @param stream
     */
    private void saveImage(String photoName, ByteArrayOutputStream stream) {
        FileOutputStream outStream = null;
        try {
            // Creates the file, or overwrites an earlier crop saved at the same path.
            outStream = new FileOutputStream(photoName);
            outStream.write(stream.toByteArray());
            outStream.flush();
        } catch (Exception e) {
            // Removes a partly written file so that the caller's exists() check treats the save as
            // failed.
            new File(photoName).delete();
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the stream is released on both success and failure; an
            // error while closing is only logged.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Serves the outer activity's defaultIcons list. The constructor's context is used only for
     * inflating rows, while image loading uses the activity's mContext.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // Returns 0 for a null or empty list, so the grid shows no cells.
            return (null == defaultIcons || defaultIcons.size() < 1) ? 0
                    : defaultIcons.size();
        }

        public Object getItem(int position) {
            // Returns null when the list is null or empty. onItemClick treats that as an empty
            // item.
            return (null == defaultIcons || defaultIcons.size() < 1) ? null
                    : defaultIcons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; new rows are inflated without a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_target_logo, null);
            }
            FrescoView imageView_icon = (FrescoView) convertView
                    .findViewById(R.id.iv_logo);
            // Every call sets a new controller or the placeholder, so a recycled row never keeps
            // the previous position's icon.
            if (!TextUtils.isEmpty(defaultIcons.get(position))) {
                Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,
                        defaultIcons.get(position)));
                imageView_icon.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(
                                new EControllerImageViewListener(mContext,
                                        imageView_icon, false).getListener())
                        .build());
            } else {
                imageView_icon.setImageResource(R.drawable.ic_icon_target_logo_none);
            }
            return convertView;
        }

    }
}
