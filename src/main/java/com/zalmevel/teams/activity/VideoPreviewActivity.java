/*
 * Plays one video full screen, taking the source from the intent in this order: a local path, a
 * streaming URL, or an attachment id. A nonempty local path is used only if the file exists, and
 * then the other sources are not tried. An attachment id plays from the download folder when the
 * file is already there; otherwise the shared FileManage downloads it while a progress ring is
 * shown. Local files start automatically one second after loading, and a start still pending is
 * kept across pause and resume.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.teams.R;
import com.zalmevel.teams.circleprogress.DonutProgress;
import com.zalmevel.teams.custom.CustomMediaPlayerAssertFolder;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.impl.IFileManageCallback;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;

public class VideoPreviewActivity extends Activity {

    private JzvdStd mJzvdStd;
    private ImageView mBackImageView;
    private ImageView mStartImageView;
    private ProgressBar mLoading;
    private LinearLayout mBatteryLinearlayout;
    private ProgressBar mBottomProgressBar;
    private DonutProgress mProgressBar;


    //data
    private String mUrl;
    private String mLocalPath;
    private String mAttachmentId;
    private FileManage mFileManage;
    /**
     * Main-thread handler that runs the delayed automatic start.
     */
    private final Handler mAutoPlayHandler = new Handler();
    /**
     * True from autoPlay until the start runs, so onResume can post it again after onPause
     * cancelled it.
     */
    private boolean mAutoPlayPending;
    /**
     * Starts playback by clicking the player's own start button, as a tap would.
     */
    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            mAutoPlayPending = false;
            mBatteryLinearlayout.setVisibility(View.GONE);
            mStartImageView.performClick();
        }
    };

    /**
     * Removing first keeps at most one start pending when this is called again, for example after
     * a download finishes.
     */
    private void autoPlay() {
        mAutoPlayPending = true;
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        mAutoPlayHandler.postDelayed(mAutoPlayRunnable, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("EXTRA_URL");
        mLocalPath = getIntent().getStringExtra("EXTRA_VEDIO_PATH");
        setContentView(R.layout.video_preview_layout);

        mFileManage = FileManage.getInstance(this);
        // Paired with unRegFileManageListener in onDestroy.
        mFileManage.regFileManageListener(callback);

        mAttachmentId = getIntent().getStringExtra("EXTRA_ATTACHMENT_VIDEO_ID");

        mJzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        mProgressBar = (DonutProgress) findViewById(R.id.circleprogress);

        // These views are looked up inside the player's own layout so the screen can hide or
        // recolor its built-in controls.
        mBatteryLinearlayout = (LinearLayout) mJzvdStd.findViewById(R.id.battery_time_layout);
        mBatteryLinearlayout.setVisibility(View.GONE);
        mStartImageView = (ImageView) mJzvdStd.findViewById(R.id.start);
        mLoading = (ProgressBar) mJzvdStd.findViewById(R.id.loading);
        mBottomProgressBar = (ProgressBar) mJzvdStd.findViewById(R.id.bottom_progress);

        mBackImageView = (ImageView) mJzvdStd.findViewById(R.id.back);


        if (!TextUtils.isEmpty(mLocalPath)){
            // A missing file leaves the player empty, and the URL and attachment branches are not
            // reached because the path is nonempty.
            if (new File(mLocalPath).exists()){
                loadLocalVideoFile(mLocalPath);
            }
        }else if (!TextUtils.isEmpty(mUrl)){
            mJzvdStd.setUp(mUrl, "", 2);
        }else if (!TextUtils.isEmpty(mAttachmentId)){


            String path = FileUtils.getDownload();

            // The stored file is named by the attachment id inside the download folder, the same
            // folder the download is asked to write into.
            if (new File(path + File.separator + mAttachmentId).exists()){

                loadLocalVideoFile(path + File.separator + mAttachmentId);

            }else {
                // The player stays hidden and the ring shows progress until onDownloadSuccess or
                // onDownloadError swaps them back.
                mJzvdStd.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mFileManage.download(path,mAttachmentId);
            }

        }

        mBackImageView.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Points the player at the file and hides its start, loading and back controls. Glide loads a
     * bitmap from the file as the poster. It then selects the custom media interface and schedules
     * the automatic start.
     */
    private void loadLocalVideoFile(String localPath) {
        JZDataSource dataSource = null;
        try {
            dataSource = new JZDataSource(Uri.parse(localPath).toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mJzvdStd.setUp(dataSource, 2);
        mBatteryLinearlayout.setVisibility(View.GONE);
        mStartImageView.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mBackImageView.setVisibility(View.GONE);

        Glide.with(this)
                .asBitmap()
                .load(localPath)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(mJzvdStd.posterImageView);

        mJzvdStd.setMediaInterface(CustomMediaPlayerAssertFolder.class);

        autoPlay();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // If the player library handles back itself, the activity stays open; the method
            // returns true either way.
            if (Jzvd.backPress()) {
                return true;
            }
            onBackPressed();

        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores a start that onPause cancelled before it could run.
        if (mAutoPlayPending) {
            mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
            mAutoPlayHandler.postDelayed(mAutoPlayRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending start and releases the players, while mAutoPlayPending stays set for
        // onResume.
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        Jzvd.releaseAllVideos();
    }

    private IFileManageCallback callback = new BaseFileManegeCallback(){

        @Override
        public void onDownloadSuccess(String attachmentId, String localPath) {
            super.onDownloadSuccess(attachmentId, localPath);
            mJzvdStd.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // With an empty path the player is shown but nothing is loaded or started.
            if (!TextUtils.isEmpty(localPath)){
                loadLocalVideoFile(localPath);
            }

        }

        @Override
        public void onProgress(int progress) {
            super.onProgress(progress);
            // Progress values go straight to the ring shown during a download.
            mProgressBar.setProgress(progress);
        }

        @Override
        public void onDownloadError(String attachmentId) {
            super.onDownloadError(attachmentId);
            mJzvdStd.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(VideoPreviewActivity.this, R.string.play_fail, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending start and further callbacks from the shared FileManage once the screen
        // is gone.
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        if (mFileManage != null){
            mFileManage.unRegFileManageListener(callback);
        }
    }
}
