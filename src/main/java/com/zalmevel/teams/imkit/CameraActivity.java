/*
 * Shows a live camera preview in which the capture button takes a photo or records a video, then
 * hands the saved file to QuickPreviewActivity for confirmation. The button's listener calls
 * takePictures for a photo, and recordStart and recordEnd around a video. Each capture that is
 * kept stores mediaType and mediaFile, and both survive recreation through the saved instance
 * state. When the preview returns RESULT_OK, onActivityResult copies those two fields into the
 * EXTRA_MEDIA_PATH and EXTRA_MEDIA_TYPE result extras and finishes, so callers of launch read them
 * in their own onActivityResult.
 */
package com.zalmevel.teams.imkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imkit.utils.Utility;
import com.zalmevel.teams.imkit.widget.CaptureAnimateButton;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.utils.AppUtils;
import com.wonderkiln.camerakit.CameraKit;
import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, CaptureAnimateButton.CaptureListener {
    public static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Upper recording limit, handed to the capture button in onCreate.
     */
    public static final int MAX_VIDEO_DURATION = 15;

    /**
     * Values of mediaType; TYPE_NONE means nothing has been captured, and QuickPreviewActivity
     * then shows nothing.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Result extra keys, also reused by QuickPreviewActivity.launch to pass the same path and type
     * into the preview.
     */
    public static final String EXTRA_MEDIA_PATH = "EXTRA_MEDIA_PATH";
    public static final String EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE";

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    public static final int REQUEST_CODE_PREVIEW = 1;

    /**
     * Keys used only inside the saved instance Bundle.
     */
    private static final String STATE_MEDIA_PATH = "STATE_MEDIA_PATH";
    private static final String STATE_MEDIA_TYPE = "STATE_MEDIA_TYPE";

    private CameraView cameraView;
    private View switchCamera;
    private View downBack;
    private ProgressBar progressBar;

    /**
     * Describe the last capture; the camera callbacks write them, and the UI thread reads them
     * when the preview result arrives.
     */
    private int mediaType = TYPE_NONE;
    private File mediaFile;

    /**
     * Wall-clock milliseconds of the hold's start and release, whose difference decides whether a
     * video is kept: start 10000 and release 12500 give 2500, which is below minDuration, so the
     * clip is dropped.
     */
    private long recordStartTime;
    private long recordEndTime;
    private long minDuration = 3 * 1000;
    /**
     * Set by recordStart and cleared by the video callback or by a start task that gives up; while
     * it is set, switching camera is ignored.
     */
    private boolean recording;

    /**
     * Starts this activity for a result; on success the caller receives the media path and type
     * extras.
     */
    public static void launch(Fragment fragment, int reqeustCode) {
        Intent it = new Intent(fragment.getContext(), CameraActivity.class);
        fragment.startActivityForResult(it, reqeustCode);
    }

    public static void launch(Activity activity, int reqeustCode) {
        Intent it = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(it, reqeustCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_activity_camera_kit);
        cameraView = findViewById(R.id.et_camera_kit);
        switchCamera = findViewById(R.id.et_switch_camera);
        switchCamera.setOnClickListener(this);
        downBack = findViewById(R.id.et_down_back);
        downBack.setOnClickListener(this);
        CaptureAnimateButton captureAnimateButton = findViewById(R.id.et_animate_btn);
        captureAnimateButton.setListener(this);
        captureAnimateButton.setDurationLimit(MAX_VIDEO_DURATION);
        progressBar = findViewById(R.id.et_progress_bar);
        cameraView.setPinchToZoom(false);
        // Restores the last capture so a preview result can still be answered after the activity
        // is recreated; a missing path leaves mediaFile null.
        if (savedInstanceState != null) {
            mediaType = savedInstanceState.getInt(STATE_MEDIA_TYPE, TYPE_NONE);
            String path = savedInstanceState.getString(STATE_MEDIA_PATH);
            if (path != null) {
                mediaFile = new File(path);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MEDIA_TYPE, mediaType);
        if (mediaFile != null) {
            outState.putString(STATE_MEDIA_PATH, mediaFile.getPath());
        }
    }


    /**
     * Saves the captured bitmap as a JPEG in the document directory, named by timestamp, then
     * opens the preview; the progress bar stays visible from the capture request until the save
     * finishes.
     */
    @Override
    public void takePictures() {
        WLog.d(TAG, "doCapture...... ");
        progressBar.setVisibility(View.VISIBLE);
        cameraView.captureImage(new CameraKitEventCallback<CameraKitImage>() {
            @Override
            public void callback(CameraKitImage event) {
                final File imageFile = new File(AppUtils.getDocumentDir(getBaseContext()) + File.separator + System.currentTimeMillis() +
                        ".jpeg");
                WLog.d(TAG, "doCapture..callback..save bitmap to " + imageFile.getPath());
                Utility.saveBitmapToFile(event.getBitmap(), imageFile);
                mediaType = TYPE_IMAGE;
                mediaFile = imageFile;
                // The camera callback may not run on the UI thread, so the view change and the
                // preview launch are posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        QuickPreviewActivity.launch(CameraActivity.this, mediaFile.getPath(), mediaType, REQUEST_CODE_PREVIEW);
                    }
                });
            }
        });
    }

    /**
     * Stamps the start time before handing the actual capture to the client's executor, so that
     * recordEnd can measure the hold even if the task has not run yet.
     */
    @Override
    public void recordStart() {
        final File videoFile = new File(AppUtils.getVideoDirectory(getBaseContext()) + File.separator + System.currentTimeMillis()
                + ".mp4");
        recording = true;
        recordStartTime = System.currentTimeMillis();
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Sharing the activity lock with recordEnd keeps this check and captureVideo from
                // interleaving with stopVideo: either the release has already been seen and no
                // recording starts, or recording starts before recordEnd can stop it.
                synchronized (CameraActivity.this) {
                if (recordEndTime >= recordStartTime) {
                    // The hold already ended before recording could begin.
                    recording = false;
                    return;
                }
                WLog.d(TAG, "startVideoRecord...... " + videoFile.getPath() + ", " +
                        "\u5ef6\u8fdf\uff1a" + (System.currentTimeMillis() - recordStartTime));
                cameraView.captureVideo(videoFile, new CameraKitEventCallback<CameraKitVideo>() {
                    @Override
                    public void callback(CameraKitVideo event) {
                        recording = false;
                        // recording is cleared first so the camera can be switched again; a clip
                        // shorter than minDuration is never previewed, because recordEnd has
                        // already shown the too-short message.
                        if (recordEndTime - recordStartTime < minDuration) {

                            return;
                        }
                        mediaType = TYPE_VIDEO;
                        mediaFile = event.getVideoFile();
                        WLog.d(TAG, "startVideoRecord..callback.... mediaFile is null? " + (mediaFile == null));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QuickPreviewActivity.launch(CameraActivity.this, mediaFile.getPath(), mediaType, REQUEST_CODE_PREVIEW);
                            }
                        });
                    }
                });
                }
            }
        });
    }

    /**
     * Stamps the release time and stops the video under the same lock as the start task, so a task
     * that has not run yet finds recordEndTime >= recordStartTime and skips recording.
     */
    @Override
    public void recordEnd() {
        synchronized (this) {
            recordEndTime = System.currentTimeMillis();
            cameraView.stopVideo();
        }
        if (recordEndTime - recordStartTime < minDuration) {
            Toast.makeText(this, R.string.et_video_record_too_short, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void recordZoom(float zoom) {
        WLog.d(TAG, "set zoom: " + zoom);
    }

    @Override
    public void recordError() {
        Toast.makeText(this, R.string.et_image_picker_no_permission_to_open_camera, Toast.LENGTH_SHORT).show();
    }


    /**
     * The camera runs only while the activity is in the foreground; onPause stops it before the
     * superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    public void onPause() {
        cameraView.stop();
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        if (v == downBack) {
            finish();
        } else if (v == switchCamera) {
            // The facing is never changed in the middle of a recording.
            if (!recording) {
                cameraView.setFacing(cameraView.isFacingFront() ? CameraKit.Constants.FACING_BACK : CameraKit.Constants.FACING_FRONT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed preview ends this activity; a cancelled preview returns here, and the
        // camera restarts in onResume for another capture.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PREVIEW) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_MEDIA_PATH, mediaFile.getPath());
            intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Back, the down-back button and a confirmed preview all end through this override, so each
     * gets the same fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
    }
}
