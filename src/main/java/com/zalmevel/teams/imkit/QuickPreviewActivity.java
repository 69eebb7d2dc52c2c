/*
 * Shows a photo or video just taken so it can be kept or discarded, and reports the choice to the
 * launching activity through the result code. The path and type arrive in CameraActivity's extras.
 * A photo is loaded straight into the image view, while a video waits for its surface and then
 * plays in a loop through a MediaPlayer prepared on the client's executor. That player is shared
 * by the executor task, onPause and releaseMediaPlayer under the activity's lock, and the
 * mediaPlayerReleased flag stops a late task from building a new player after onDestroy.
 */
package com.zalmevel.teams.imkit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class QuickPreviewActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {
    public static final String TAG = QuickPreviewActivity.class.getSimpleName();
    private VideoView videoView;
    private FrescoView imageView;
    private View finishOpLayout;
    private View ivResume;
    private View ivEdit;
    private View ivOk;
    private View playerResume;
    /**
     * Both are read once from the launch intent in onCreate.
     */
    private File mediaFile;
    private int mediaType;
    private MediaPlayer mMediaPlayer;
    // Guarded by this activity's lock, like mMediaPlayer once playback has been requested.
    private boolean mediaPlayerReleased;

    /**
     * Passes the file and type under CameraActivity's extra keys and applies the same fade that
     * both activities use in finish.
     */
    public static void launch(Activity activity, String mediaPath, int mediaType, int requestCode) {
        Intent it = new Intent(activity, QuickPreviewActivity.class);
        it.putExtra(CameraActivity.EXTRA_MEDIA_PATH, mediaPath);
        it.putExtra(CameraActivity.EXTRA_MEDIA_TYPE, mediaType);
        activity.startActivityForResult(it, requestCode);
        activity.overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_activity_quick_preview);
        videoView = findViewById(R.id.et_video_preview);
        imageView = findViewById(R.id.et_image_preview);
        finishOpLayout = findViewById(R.id.et_finish_op_layout);
        ivResume = findViewById(R.id.et_iv_resume);
        ivEdit = findViewById(R.id.et_iv_edit);
        ivOk = findViewById(R.id.et_iv_ok);
        playerResume = findViewById(R.id.et_player_resume);
        ivResume.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivOk.setOnClickListener(this);
        playerResume.setOnClickListener(this);
        Intent intent = getIntent();
        mediaType = intent.getIntExtra(CameraActivity.EXTRA_MEDIA_TYPE, CameraActivity.TYPE_NONE);
        mediaFile = new File(intent.getStringExtra(CameraActivity.EXTRA_MEDIA_PATH));
        // When the type is TYPE_NONE or the file no longer exists, both preview views are left as
        // the layout defines them.
        if (mediaType != CameraActivity.TYPE_NONE && mediaFile.exists()) {
            onMediaCaptured();
        }
    }

    /**
     * Fits a landscape video to the window width and scales its height by the aspect ratio,
     * centred; portrait and square videos keep their layout. A 1280x720 video in a 1080-pixel-wide
     * window gets (720/1280)*1080 = 607 pixels of height.
     */
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        if (videoWidth > videoHeight) {
            int height = (int) ((videoHeight / videoWidth) * getWindow()
                    .getDecorView().getWidth());
            FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    height);
            videoViewParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(videoViewParams);
        }
    }

    private void onMediaCaptured() {
        if (mediaType == CameraActivity.TYPE_IMAGE) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(Uri.fromFile(mediaFile));
        } else if (mediaType == CameraActivity.TYPE_VIDEO) {
            videoView.setVisibility(View.VISIBLE);
            // The video needs a surface to draw on, so playback waits for surfaceCreated.
            videoView.getHolder().addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        WLog.d(TAG, "surfaceCreated...");
        playVideo();
    }

    /**
     * Hides the replay button and sets up playback off the UI thread; it runs when the surface is
     * created and again when the replay button is tapped after onPause stopped the player.
     */
    private void playVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerResume.setVisibility(View.GONE);
            }
        });
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // With the lock held and the flag checked, this task never touches or rebuilds the
                // player once releaseMediaPlayer has run.
                synchronized (QuickPreviewActivity.this) {
                if (mediaPlayerReleased) {
                    return;
                }
                try {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        // A player left stopped by an earlier run is reset to the idle state,
                        // because setDataSource is accepted only there.
                        mMediaPlayer.reset();
                    }
                    mMediaPlayer.setDataSource(mediaFile.getPath());
                    mMediaPlayer.setSurface(videoView.getHolder().getSurface());
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    }
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Resizes the view whenever the player reports the video's dimensions.
                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            WLog.d(TAG, "onVideoSizeChanged, width: " + width + ", height: " + height);
                            updateVideoViewSize(mp.getVideoWidth(), mp.getVideoHeight());
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            WLog.d(TAG, "media player start play...");
                        }
                    });
                    // prepare blocks until the media is ready, which is why this runs on the
                    // executor; the prepared listener then starts playback, and looping keeps it
                    // playing until onPause.
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
                    WLog.d(TAG, "media player start prepare...");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                }

            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        WLog.d(TAG, "surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        WLog.d(TAG, "surfaceDestroyed...");
    }

    @Override
    public void onClick(View v) {
        // Discarding deletes the file and cancels, which leaves CameraActivity open for another
        // capture.
        if (v == ivResume) {
            FileUtils.deleteFile(mediaFile);
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v == ivOk) {
            // CameraActivity answers OK with its own stored path and type, so no extras are sent
            // back from here.
            if (mediaFile != null) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else if (v == playerResume) {
            playVideo();
        }
    }

    /**
     * Sets the flag before freeing the player, so an executor task still waiting for the lock
     * returns without building a new one; a second call finds the player null and only sets the
     * flag again.
     */
    private synchronized void releaseMediaPlayer() {
        mediaPlayerReleased = true;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is stopped rather than paused, so playing again needs the full reset and
        // prepare in playVideo, which the replay button shown here triggers.
        synchronized (this) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            playerResume.setVisibility(View.VISIBLE);
        }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Same fade transition as CameraActivity, for both the back press and the keep or discard
     * buttons.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the final release, after which pending playback tasks exit at the flag check.
        releaseMediaPlayer();
    }
}
