package com.zalmevel.app.util.toast;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short messages to the user, shown as toasts.
 */
public class AppToast {

    public static void toastShort(CharSequence text) {
        if (text != null && text.length() > 0) {
            ToastUtils.showShort(text);
        }
    }

    public static void toastShort(Context context, CharSequence text) {
        toastShort(text);
    }

    public static void toastLong(CharSequence text) {
        if (text != null && text.length() > 0) {
            ToastUtils.showLong(text);
        }
    }

    public static void info(CharSequence text) {
        toastShort(text);
    }

    public static void error(CharSequence text) {
        toastShort(text);
    }
}
