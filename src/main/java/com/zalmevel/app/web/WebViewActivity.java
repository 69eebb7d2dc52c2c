package com.zalmevel.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.base.BaseActivity;

/**
 * Shows a web page (a WebViewFragment) whose JS-bridge calls reach the app's commands.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NEW_WINDOW = "isNewWindow";

    private WebViewFragment mFragment;

    public static void launch(Context context, String url) {
        launch(context, url, false);
    }

    /**
     * @param isNewWindow the page opens a window that a page asked for (window.open): the web view
     *                    of this screen is handed to the waiting transport (Constants.mWebViewTransPort)
     */
    public static void launch(Context context, String url, boolean isNewWindow) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NEW_WINDOW, isNewWindow);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        Intent intent = getIntent();
        mFragment = WebViewFragment.newInstance(intent.getStringExtra(EXTRA_URL),
                intent.getBooleanExtra(EXTRA_NEW_WINDOW, false));
        getSupportFragmentManager().beginTransaction().replace(container.getId(), mFragment).commitNow();
    }

    public WebViewFragment getFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }
}
