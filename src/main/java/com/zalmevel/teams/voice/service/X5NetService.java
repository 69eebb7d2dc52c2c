/*
 * Starts the X5 web engine from a background intent and, once its core is ready, builds an
 * X5WebView and loads the voice page in it. onHandleIntent creates a Handler bound to the main
 * looper, then calls initX5Web, which applies engine settings and either pre-initialises the core
 * or, if it is already initialised, posts the view-construction message at once. After pre-init,
 * polling re-posts itself every 500 ms until the core reports ready, then posts construction 2500
 * ms later. The handler must exist before initX5Web runs, because both of its branches post to it.
 */
package com.zalmevel.teams.voice.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.zalmevel.teams.voice.X5WebView;

import java.util.HashMap;

/**
 * 初始化X5 Webview
 */

public class X5NetService extends IntentService {

    public static final String TAG = X5NetService.class.getSimpleName();

    public static final int MSG_WEBVIEW_CONSTRUCTOR = 1;
    public static final int MSG_WEBVIEW_POLLING = 2;
    /**
     * Assigned in onHandleIntent before initX5Web; because it is bound to the main looper,
     * preInitXiaoe and polling calls posted through it run on the main thread, not on the
     * service's worker thread.
     */
    private Handler handler;

    public X5NetService() {
        super(TAG);
    }

    /**
     * The name argument is not used; the worker thread is named with TAG, as in the no-argument
     * constructor.
     */
    public X5NetService(String name) {
        super(TAG);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case X5NetService.MSG_WEBVIEW_CONSTRUCTOR:
                        Log.d("QbSdk", "MSG_WEBVIEW_CONSTRUCTOR");
                        preInitXiaoe();
                        break;
                    case X5NetService.MSG_WEBVIEW_POLLING:
                        polling();
                        break;
                }

                super.handleMessage(msg);
            }
        };
        initX5Web();
    }

    /**
     * Checks the core once per call and reschedules itself. For example, if the core becomes ready
     * 1.2 s after the first call, the checks at 0, 0.5 and 1.0 s find it not ready, the check at
     * 1.5 s finds it ready, and view construction runs at 4.0 s.
     */
    private void polling() {
        if (QbSdk.isTbsCoreInited()) {
            Log.d("QbSdk", "isTbsCoreInited = true");
            handler.sendEmptyMessageDelayed(MSG_WEBVIEW_CONSTRUCTOR, 2500);
        } else {
            Log.d("QbSdk", "isTbsCoreInited = false");
            handler.sendEmptyMessageDelayed(MSG_WEBVIEW_POLLING, 500);
        }
    }

    public void initX5Web() {
        Log.d("QbSdk", "initX5Web");
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_private_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // When the core is not ready, onViewInitFinished builds a view straight away and also
        // starts polling, which builds another once the core reports ready.
        if (!QbSdk.isTbsCoreInited()) {
            Log.d("QbSdk", "QbSdk.isTbsCoreInited() false");
            QbSdk.preInit(getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Log.d("QbSdk", " onViewInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean arg0) {
                    Log.d("QbSdk", "onViewInitFinished " + arg0);
                    preInitXiaoe();
                    polling();
                }
            });
        } else {
            Log.d("QbSdk", "QbSdk.isTbsCoreInited() true");
            handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
        }

        // Runs after either branch above; the callback passed here only logs.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Log.d("QbSdk", " onDownloadFinish is " + code);
            }

            @Override
            public void onInstallFinish(int code) {
                Log.d("QbSdk", " onInstallFinish is " + code);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d("QbSdk", " onDownloadProgress is " + progress);
            }
        });
    }

    /**
     * Callback for initX5Environment; both methods only write to the log.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            Log.d("QbSdk", "cb onViewInitFinished is " + b);
        }

        @Override
        public void onCoreInitFinished() {
            Log.d("QbSdk", "cb onCoreInitFinished");
        }
    };

    /**
     * 初始化小e
     */
    public void preInitXiaoe() {
        // Uses this service as the view's context. Reached from the handler's construction message
        // and from the pre-init callback.
        X5WebView view = new X5WebView(this, null);
        view.initUI();
        view.loadVoiceUrl();
    }
}
