// Stand-in for CameraKit (com.wonderkiln.camerakit, no served artifact): the camera preview view. No camera can be
// opened here: the view stays black, and captures produce nothing, so their callbacks are not called.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class CameraView extends FrameLayout {
    private int facing = CameraKit.Constants.FACING_BACK;
    private boolean pinchToZoom = true;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void setPinchToZoom(boolean enabled) {
        pinchToZoom = enabled;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean isFacingFront() {
        return facing == CameraKit.Constants.FACING_FRONT;
    }

    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
    }

    public void captureVideo(File videoFile, CameraKitEventCallback<CameraKitVideo> callback) {
    }

    public void stopVideo() {
    }
}
