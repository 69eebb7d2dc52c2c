package com.zalmevel.app.imkit.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A click listener that tells a single tap from a double tap: a second click within the
 * double-tap timeout is a double tap; otherwise the single tap is reported when the timeout ends.
 */
public abstract class onDoubleTapListener implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleTap;

    @Override
    public void onClick(final View v) {
        if (pendingSingleTap != null) {
            handler.removeCallbacks(pendingSingleTap);
            pendingSingleTap = null;
            onDoubleTapClick(v);
            return;
        }
        pendingSingleTap = new Runnable() {
            @Override
            public void run() {
                pendingSingleTap = null;
                onSingleTopClick(v);
            }
        };
        handler.postDelayed(pendingSingleTap, ViewConfiguration.getDoubleTapTimeout());
    }

    public void onSingleTopClick(View v) {
    }

    public void onDoubleTapClick(View v) {
    }
}
