package com.zalmevel.teams.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;

/**
 * Follows one outgoing message: each step (attached, progress, success, failed) arrives as a
 * MessageAction with the message as it now stands.
 */
public abstract class SendMessageCallback {

    public abstract void onMessageAction(MessageAction action, UIMessage message);

    public abstract void onError(ErrorMsg errorMsg);

    public void onMessageActionMainThread(final MessageAction action, final UIMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onMessageAction(action, message);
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
