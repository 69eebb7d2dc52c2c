/*
 * Shows a looping progress animation by driving the level of a ClipDrawable. A background worker
 * thread steps a shared progress value back and forth and posts a message to a Handler every 9 ms.
 * The Handler's handleMessage then copies the current value into the drawable's level on the
 * Handler's own thread. The worker keeps looping only while running is true and it is still the
 * thread held in worker, so starting a replacement thread or calling stop ends the old loop.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmevel.teams.R;

import java.lang.ref.WeakReference;

/***
 * @desc 带进度的加载动画
 */

public class ClipLoadingView extends FrameLayout {

    private ClipDrawable mClipDrawable;
    /**
     * Current clip level. The worker thread writes it and the handler reads it, and it overshoots
     * each bound by one step of 100 before turning.
     */
    private int mProgress = 0;
    private static final int MIN_PROGRESS = 0;
    /**
     * 10000 is the top of the ClipDrawable level range, where the image is fully shown.
     */
    private static final int MAX_PROGRESS = 10000;
    private boolean running;
    /**
     * Marks the one thread allowed to keep looping; volatile so that an old thread's loop check
     * sees a replaced value.
     */
    private volatile Thread worker;

    private Handler handler;
    private Runnable runnable;

    public ClipLoadingView(Context context) {
        this(context, null);
    }

    public ClipLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_loading, null);

        // The handler binds to the looper of the thread that constructs the view, so drawable
        // updates run there rather than on the worker.
        handler = new MyHandler(this);
        runnable = new MyRunnable(this);

        addView(view);
        ImageView imageView = (ImageView) findViewById(R.id.iv_progress);
        mClipDrawable = (ClipDrawable) imageView.getDrawable();
        // The animation starts as soon as the view is built, before it is ever shown.
        worker = new Thread(runnable);
        worker.start();
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Stopping first resets progress and clears queued updates. The new thread then sets
            // running back to true, and replacing worker makes any older loop exit.
            if (running) {
                stop();
            }
            worker = new Thread(runnable);
            worker.start();
        } else {
            stop();
        }
    }

    private static class MyRunnable implements Runnable {

        WeakReference<ClipLoadingView> weakReference;

        MyRunnable(ClipLoadingView view) {
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ClipLoadingView clipLoadingView = weakReference.get();
            if (clipLoadingView == null) {
                return;
            }
            clipLoadingView.running = true;
            boolean down = true;
            while (clipLoadingView.running && clipLoadingView.worker == Thread.currentThread()) {
                clipLoadingView.handler.sendEmptyMessage(0x123);
                // Direction flips only once the value has left the range: starting at 0 going down
                // it reaches -100, turns up, climbs to 10100, then turns down again.
                if (clipLoadingView.mProgress > MAX_PROGRESS) {
                    down = true;
                } else if (clipLoadingView.mProgress < MIN_PROGRESS) {
                    down = false;
                }
                if (down) {
                    clipLoadingView.mProgress = clipLoadingView.mProgress - 100;
                } else {
                    clipLoadingView.mProgress = clipLoadingView.mProgress + 100;
                }
                // Not held across the sleep, so the view can still be collected.
                clipLoadingView = null;
                try {
                    // An interrupt is only logged; the loop continues until running or worker
                    // changes.
                    Thread.sleep(9);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                clipLoadingView = weakReference.get();
                if (clipLoadingView == null) {
                    return;
                }
            }
        }
    }

    public void stop() {
        mProgress = 0;
        running = false;
        // Drops level updates that are already queued, so a stale value is not applied after the
        // reset.
        handler.removeCallbacksAndMessages(null);
    }

    private static class MyHandler extends Handler {
        WeakReference<ClipLoadingView> weakReference;

        MyHandler(ClipLoadingView view) {
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClipLoadingView clipLoadingView = weakReference.get();
            if (clipLoadingView == null) {
                return;
            }
            if (msg.what == 0x123) {
                clipLoadingView.mClipDrawable.setLevel(clipLoadingView.mProgress);
            }
        }
    }
}
