package com.zalmevel.app.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;

/**
 * Follows one outgoing message: each change of its state (stored, progress, sent, failed) comes as
 * the message itself.
 */
public abstract class SendMessageCallback {

    public abstract void onMessageAction(UIMessage message);

    public abstract void onError(ErrorMsg errorMsg);

    public void onMessageActionMainThread(final UIMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onMessageAction(message);
            }
        });
    }

    public void onErrorMainThread(final ErrorMsg errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }
}
