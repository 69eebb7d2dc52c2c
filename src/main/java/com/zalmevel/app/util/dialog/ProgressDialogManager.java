package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The busy indicator of a screen: a small dialog with a spinner and a text, shown at once or after
 * a delay (a quick job then ends before it appears), and taken down at once or after a delay.
 */
public class ProgressDialogManager {

    private static final int DEFAULT_DELAY = 500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView textView;
    private Runnable pendingShow;

    public ProgressDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog(String content) {
        showProgressDialog(content, DEFAULT_DELAY);
    }

    public void showProgressDialog(final String content, int delay) {
        cancelPendingShow();
        pendingShow = () -> {
            pendingShow = null;
            showNow(content);
        };
        handler.postDelayed(pendingShow, Math.max(delay, 0));
    }

    public void showProgressDialogImmediately(String content, int delay) {
        cancelPendingShow();
        if (delay <= 0) {
            showNow(content);
        } else {
            showProgressDialog(content, delay);
        }
    }

    public void dismissProgressDialog() {
        cancelPendingShow();
        if (dialog != null) {
            if (dialog.isShowing() && activity != null && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void dismissDelayProgressDialog(int delay) {
        handler.postDelayed(this::dismissProgressDialog, Math.max(delay, 0));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void cancelPendingShow() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }

    private void showNow(String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setCancelable(false);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(activity));
            textView = new TextView(activity);
            textView.setTextColor(Color.DKGRAY);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            dialog.setContentView(layout);
        }
        textView.setText(content);
        textView.setVisibility(TextUtils.isEmpty(content) ? android.view.View.GONE : android.view.View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
