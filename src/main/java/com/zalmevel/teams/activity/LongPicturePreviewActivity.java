/*
 * Shows a long picture from the URL passed in the intent. A Fresco drawee shows a preview from a
 * locally cached URI when the cache DAO has one, or from the URL otherwise. Meanwhile
 * DownloadManager fetches the full file into a JPEG named after the picture id under external
 * storage. A receiver registered in onCreate calls queryDownloadStatus on each download-complete
 * broadcast, and on success the preview and download banner are hidden and the file goes to the
 * IntensifyImageView. If that file already exists, no download is enqueued and the large view is
 * shown at once.
 */
package com.zalmevel.teams.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordedor.view.progress.CircleProgress;
import com.lordedor.view.progress.enums.CircleStyle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.PhotoDraweeView;
import com.zalmevel.teams.custom.intensifyImage.IntensifyImageView;
import com.zalmevel.teams.db.ImageUrlCacheDao;
import com.zalmevel.teams.model.ImageUrlCache;
import com.zalmevel.teams.util.LogUtil;

import java.io.File;

/**
 * 描述：长图预览
 */

public class LongPicturePreviewActivity extends SwipeBaseActivity {

    /**
     * Full path of the target JPEG, set only when a URL was given, and checked again when a
     * download completes.
     */
    private String mDownLoadPath;
    private DownloadManager mDownloadManager;
    /**
     * Stays -1 until a download is enqueued, and filters the status query so that only this
     * activity's download is read.
     */
    private long mDownloadId = -1;
    /**
     * mUri is the original picture URL from the intent, and mPictureId names both the saved file
     * and the download's title.
     */
    private String mUri, mPictureId;
    @BindView(R.id.intensify_image)
    IntensifyImageView mImageView;
    @BindView(R.id.image)
    PhotoDraweeView mPhotoView;
    @BindView(R.id.download_linearlayout)
    LinearLayout mLinearlayout;
    @BindView(R.id.download_textview)
    TextView mTextView;

    @BindView(R.id.iv_right_rotate)
    View rightRotate;

    @BindView(R.id.iv_left_rotate)
    View leftRotate;

    /**
     * The broadcast is not checked against this download here, so the handler re-queries the
     * manager by mDownloadId instead.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.long_picture_layout);
        ButterKnife.bind(this);
        setCustomTitle(getResources().getString(R.string.image_picker_single_imageview_preview));
        // Registered before any download is enqueued, so a completion that arrives quickly is
        // still received; onDestroy unregisters it.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mDownloadManager = (DownloadManager) getSystemService(
                Context.DOWNLOAD_SERVICE);

        mUri = getIntent().getStringExtra("EXTRA_URL");
        mPictureId = getIntent().getStringExtra("PID_ID");
        mTextView.setText(getResources().getString(R.string.download_orgin_image_ing));
        // The large view stays disabled and unclickable until a full-size file is handed to it, on
        // either path that calls setImage.
        mImageView.setEnabled(false);
        mImageView.setClickable(false);
        // With an empty URL nothing is loaded or downloaded, and the screen keeps only its title
        // and the loading text.
        if (!TextUtils.isEmpty(mUri)) {
            GenericDraweeHierarchy hierarchy = mPhotoView.getHierarchy();
            CircleProgress circleProgress = new CircleProgress.Builder()
                    .setTextColor(Color.WHITE)
                    .setStyle(CircleStyle.FAN)
                    .build();
            hierarchy.setProgressBarImage(circleProgress);

            ImageUrlCache imageUrlCache = ImageUrlCacheDao.getInstance(mContext).loadImageUrlCache(mUri);

            // A cache hit changes only the preview source; the download below always uses the
            // original URL.
            boolean usingLocalCache = imageUrlCache != null;
            Uri uri = Uri.parse(mUri);   //这里只当没有本地缓存的时候使用原图的url
            if (usingLocalCache) {  //如果有本地缓存,那么就使用本地缓存
                uri = imageUrlCache.getUri();
            }
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(ImageRequest.fromUri(uri))
                    .setAutoPlayAnimations(true)
                    .setOldController(mPhotoView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable
                        animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Guards against a callback that arrives without image info or after the view
                    // has been released.
                    if (imageInfo == null || mPhotoView == null) {
                        return;
                    }
                    if (animatable != null) {
                        //start the gif animation
                        animatable.start();
                    }
                    if (null != mPhotoView) {
                        // Width and height are known only here, once the image has been decoded.
                        mPhotoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        mPhotoView.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

                @Override

                public void onFailure(String id, Throwable throwable) {
                }
            });
            mPhotoView.setController(controller.build());
            try {
                // For example, with id p42 the target is the external storage root followed by
                // eteams/longPicture/p42.jpg.
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + "eteams" + File.separator + "longPicture";
                mDownLoadPath = dir + "/" + mPictureId + ".jpg";
                File file = new File(mDownLoadPath);
                // A file from an earlier visit is reused, and returning here means no second
                // download is started.
                if (file.exists()) {
                    mImageView.setEnabled(true);
                    mImageView.setClickable(true);
                    mImageView.setImage(file);
                    mPhotoView.setVisibility(View.GONE);
                    mLinearlayout.setVisibility(View.GONE);
                    return;
                }
                // Creates the folder chain so that DownloadManager can write to the destination
                // path.
                new File(dir).mkdirs();
                // 下载文件
                Uri realDownloadUri = Uri.parse(mUri);
                DownloadManager.Request req = new DownloadManager.Request(realDownloadUri);

                // 下载条件
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                // 漫游时也允许下载
                req.setAllowedOverRoaming(true);
                // 保存地址
                req.setDestinationUri(Uri.fromFile(new File(mDownLoadPath)));
                req.setTitle(mPictureId);
                // enqueue returns at once, and the outcome arrives later through downloadReceiver.
                mDownloadId = mDownloadManager.enqueue(req);
            } catch (Exception e) {
                // Any failure while building the path or enqueueing hides the download banner,
                // leaving the Fresco preview as the only image.
                e.printStackTrace();
                mLinearlayout.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.iv_left_rotate)
    void leftRotate() {
        // The value is never wrapped, so three left taps give -270, which setRotation draws the
        // same as 90.
        rotateValue-=90;
        rotate();
    }
    @OnClick(R.id.iv_right_rotate)
    void rightRotate() {
        rotateValue+=90;
        rotate();
    }


    /**
     * Accumulated rotation in degrees, applied only to the large view; the preview is never
     * rotated.
     */
    private int rotateValue;

    private void rotate() {
        mImageView.setRotation(rotateValue);
    }
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        // The query is built before this check, but nothing is sent until the manager exists.
        if (mDownloadManager == null) {
            return;
        }
        Cursor c = mDownloadManager.query(query);
        // Only the first row of the query for this activity's download is examined.
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending fall through to the running case, so each logs its own status
                // and the ones below it, then does nothing more.
                case DownloadManager.STATUS_PAUSED:
                    LogUtil.v("download", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    LogUtil.v("download", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    LogUtil.v("download", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: {
                    // Success is acted on only if the file is really at the expected path;
                    // otherwise the preview and banner stay as they are.
                    File file = new File(mDownLoadPath);
                    if (file.exists()) {
                        mPhotoView.setVisibility(View.GONE);
                        mLinearlayout.setVisibility(View.GONE);
                        mImageView.setEnabled(true);
                        mImageView.setClickable(true);
                        mImageView.setImage(file);
                    }
                } break;
            }
        }
        // The cursor is closed whether or not a matching row was found.
        c.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation, and the default menu handling still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadReceiver is assigned when the activity is constructed, so this check always
        // passes and the receiver from onCreate is removed.
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }

    }
}
