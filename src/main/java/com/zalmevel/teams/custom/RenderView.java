package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A transparent {@link SurfaceView} that redraws itself on a background thread about 60 times a
 * second while its surface exists. Subclasses draw one frame in {@link #onRender(Canvas, long)},
 * which gets the milliseconds passed since rendering started.
 */
public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback {
    private static final long FRAME_TIME = 16;
    private final Object surfaceLock = new Object();
    private RenderThread renderThread;

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /** Draws one frame; duration is the time since rendering started, in milliseconds. */
    protected abstract void onRender(Canvas canvas, long duration);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            renderThread = new RenderThread(holder);
            renderThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            if (renderThread != null) {
                renderThread.running = false;
                renderThread = null;
            }
        }
    }

    private class RenderThread extends Thread {
        private final SurfaceHolder holder;
        volatile boolean running = true;

        RenderThread(SurfaceHolder holder) {
            super("RenderView");
            this.holder = holder;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            while (running) {
                synchronized (surfaceLock) {
                    if (!running) {
                        break;
                    }
                    Canvas canvas = null;
                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            onRender(canvas, System.currentTimeMillis() - start);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(FRAME_TIME);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
