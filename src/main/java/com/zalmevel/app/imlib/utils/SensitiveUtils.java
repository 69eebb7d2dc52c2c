package com.zalmevel.app.imlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.callback.DialogCallback;

import java.util.List;

/**
 * Sensitive-word confirmations of the IM server: which kind of request a confirmation is for
 * (a message or a friend application), and the prompt to invite members that must agree before
 * they join a new group.
 */
public final class SensitiveUtils {

    public static final int TYPE_SEND_MESSAGE = 1;

    private static int sSendType;

    private SensitiveUtils() {
    }

    public static void setSendMessageType() {
        sSendType = TYPE_SEND_MESSAGE;
    }

    public static int getSendType() {
        return sSendType;
    }

    /**
     * After a second, asks on the current screen whether to invite the members who must agree
     * first; the answer goes to the callback.
     */
    public static void showCreateGroupInviterDialogInDelay(final String message, final List<String> needInviters,
                                                          final long groupId, final DialogCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        })
                        .show();
            }
        }, 1000);
    }
}
