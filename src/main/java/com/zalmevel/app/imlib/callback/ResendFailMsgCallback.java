package com.zalmevel.app.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Outcome of resending a message whose upload had failed: the message as it now stands.
 */
public abstract class ResendFailMsgCallback {

    public abstract void onSuccess(UIMessage message);

    public abstract void onError(UIMessage message);

    public void onSuccessMainThread(final UIMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(message);
            }
        });
    }

    public void onErrorMainThread(final UIMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(message);
            }
        });
    }
}
