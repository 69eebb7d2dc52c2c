/*
 * Base screen for the registration flow. onCreate turns on the window's indeterminate progress
 * feature and starts with the spinner hidden. When there is an action bar, it installs a centered
 * custom title view from view_common_actionbar_title. It then registers the activity with
 * RegisterActivityManager, and finish() removes that entry again. Subclasses fill the bar through
 * setCustomTitle and setCustomSubTitle and toggle the spinner with showProgressDialog, while
 * isBackground tracks the resume state that gates toast messages.
 */
package com.zalmevel.teams.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.task.RegisterActivityManager;

public class RegistBaseActivity extends FragmentActivity {
    /**
     * Null until onCreate assigns it, which is why finish() checks it before use.
     */
    RegisterActivityManager activityManager;
    /**
     * True from onResume until onPause, so showMessage only shows a toast while the activity is
     * resumed; the initial false covers the time before the first onResume.
     */
    protected boolean isBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is added, so a subclass must call
        // setContentView only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Starts with the spinner hidden; showProgressDialog only acts when there is an action
        // bar, the same condition as the setup block below.
        showProgressDialog(false);
        if (getActionBar() != null) {
            // Home is enabled without the up caret so setHomeAsBackImage can supply its own back
            // icon, and taps on it reach onOptionsItemSelected as android.R.id.home.
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(true);
            // Wrap width, full height and center gravity place the inflated title view in the
            // middle of the bar, in place of the hidden default title.
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            getActionBar().setCustomView(
                    getLayoutInflater().inflate(
                            R.layout.view_common_actionbar_title, null), lp);
        }

        activityManager = RegisterActivityManager.getScreenManager();
        // Each created activity is pushed here; finish() is the matching removal.
        activityManager.pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        // Removes the manager's current entry only when its simple class name equals this class's;
        // a screen that finishes while a different screen class is current leaves the manager
        // unchanged. The match is by class name, not by instance.
        if (activityManager != null
                && activityManager.currentActivity() != null
                && this.getClass().getSimpleName()
                        .equals(activityManager.currentActivity().getClass()
                                .getSimpleName())) {
            activityManager.removeActivity(activityManager.currentActivity());
        }
        super.finish();
    }

    protected void hideKeyboard(View view) {
        // Uses the view's window token, so the view has to be attached to a window for the
        // keyboard to close.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void showMessage(String message) {
        if (isBackground) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示进度对话框
     * 
     * @param bShow
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void showProgressDialog(boolean bShow) {
        // Does nothing without an action bar, since the spinner is shown in the bar; otherwise
        // bShow alone decides its visibility.
        if (getActionBar() != null) {
            if (bShow) {
                setProgressBarIndeterminateVisibility(true);
            } else {
                setProgressBarIndeterminateVisibility(false);
            }
        }
    }

    /**
     * 设置主页支持返回
     */
    protected void setHomeAsBackImage() {

        // Requires an action bar; the icon replaces the home icon of the button enabled in
        // onCreate.
        getActionBar().setIcon(R.drawable.ic_actionbar_back);
    }

    protected void setCustomTitle(String title) {
        if (getActionBar() != null) {
            // tv_action_title lives in the custom view installed in onCreate; if the bar, the
            // custom view or the text view is missing, the call does nothing.
            if (getActionBar().getCustomView() != null) {
                TextView customTitle = (TextView) getActionBar().getCustomView().findViewById(R.id.tv_action_title);
                if (customTitle != null) customTitle.setText(title);
            }
        }
    }

    protected void setCustomTitle(int resid) {
        if (getActionBar() != null) {
            // Same lookup as the String overload, taking a string resource id instead.
            if (getActionBar().getCustomView() != null) {
                TextView customTitle = (TextView) getActionBar().getCustomView().findViewById(R.id.tv_action_title);
                if (customTitle != null) customTitle.setText(resid);
            }
        }
    }

    protected void setCustomSubTitle(String subtitle) {
        if (getActionBar() != null) {
            if (getActionBar().getCustomView() != null) {
                TextView customSubTitle = (TextView) getActionBar()
                        .getCustomView().findViewById(R.id.tv_action_subtitle);
                if (customSubTitle != null) {
                    // TextUtils.isEmpty treats null and "" alike, so either one hides the
                    // subtitle; the text is still set in both branches.
                    if (TextUtils.isEmpty(subtitle)) {
                        customSubTitle.setVisibility(View.GONE);
                    } else {
                        customSubTitle.setVisibility(View.VISIBLE);
                    }
                    customSubTitle.setText(subtitle);
                }
            }
        }
    }
}
