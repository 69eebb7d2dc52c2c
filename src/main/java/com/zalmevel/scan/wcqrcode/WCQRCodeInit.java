package com.zalmevel.scan.wcqrcode;

import android.content.Context;

import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.zalmevel.app.util.log.AppLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * WeChatQRCode 引擎的懒加载初始化。
 * <p>
 * 加载 OpenCV 原生库并初始化 {@link WeChatQRCodeDetector}，推迟到真正需要扫码时执行。
 * <p>
 * 线程模型：
 *   - {@link #ensureInitAsync(Context)} 可从任意线程调用，初始化跑在单线程 Executor 上；
 *     已初始化时直接返回。
 *   - {@link #ensureInitSync(Context)} 供 initUI() 这类同步路径使用，在调用线程上完成初始化。
 * <p>
 * 线程安全：
 *   - 用 {@link #LOCK} 互斥，保证同一进程内 init 只执行一次；
 *   - 用 {@link #sInited} 缓存状态，后续调用立即返回。
 *   - {@link #EXECUTOR} 单线程池保证串行。
 */
public final class WCQRCodeInit {

    private static final String TAG = "WCQRCodeInit";

    /** OpenCV native 库名。 */
    private static final String OPENCV_LIB_NAME = "opencv_java4";

    private static final Object LOCK = new Object();
    private static volatile boolean sInited = false;

    /** 单线程后台执行器，多个页面并发触发时自动排队。 */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private WCQRCodeInit() {}

    /**
     * 后台异步初始化（不阻塞调用线程）。
     * 已初始化的场景下无额外开销。
     *
     * @param context 上下文（内部会取 applicationContext）
     */
    public static void ensureInitAsync(final Context context) {
        // This check runs without the lock. Calls made before init finishes can each queue a task,
        // but each extra task returns at the locked re-check.
        if (sInited) return;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The Runnable keeps the passed Context until it runs. Only the application
                // context reaches init.
                initInternal(context.getApplicationContext());
            }
        });
    }

    /**
     * 同线程同步初始化，阻塞当前线程直到初始化完成。
     *
     * 若已初始化完成，则立即返回；否则在调用线程上完成初始化。
     *
     * @param context 上下文
     */
    public static void ensureInitSync(final Context context) {
        if (sInited) return;
        // If the background task holds LOCK, this waits for it and then returns at the re-check.
        initInternal(context.getApplicationContext());
    }

    private static void initInternal(Context appContext) {
        synchronized (LOCK) {
            // Checked again under the lock, so queued or concurrent calls after the first do
            // nothing.
            if (sInited) return;
            try {
                boolean ok = true;
                // 预加载 OpenCV 原生库
                try {
                    System.loadLibrary(OPENCV_LIB_NAME);
                } catch (UnsatisfiedLinkError e) {
                    // 加载失败仅记录日志，继续初始化
                    AppLog.e(TAG, "loadLibrary " + OPENCV_LIB_NAME + " failed: " + e.getMessage());
                    ok = false;
                }
                try {
                    WeChatQRCodeDetector.init(appContext);
                } catch (Throwable t) {
                    AppLog.e(TAG, "WeChatQRCodeDetector.init failed: " + t.getMessage());
                    ok = false;
                }
                // This is set only when loadLibrary and detector init both succeeded, so a later
                // call retries after a failure.
                sInited = ok;
            } catch (Throwable t) {
                // 各步骤已各自 try-catch，这里兜底
                AppLog.e(TAG, "WCQRCodeInit throwable: " + t.getMessage());
            }
        }
    }

    /**
     * 是否已初始化。
     */
    public static boolean isReady() {
        return sInited;
    }
}
