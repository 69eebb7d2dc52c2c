/*
 * Hosts a WebViewFragment that shows a web page or an app module, filling the fragment's arguments
 * from the launching intent. The static launch and getIntent helpers build intents carrying URL,
 * title, share, menu or Module extras. The launch forms also start the activity, with a slide-in
 * transition when the context resolves to an Activity. onCreate checks login, then resolves the
 * module from a data URI's module parameter or a quick-menu module name, and copies each value
 * into the fragment's arguments. The back key goes to the fragment first, and the home button
 * either finishes or goes back depending on a quick-menu flag.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.WebViewFragment;
import com.zalmevel.teams.model.Module;

public class WebViewActivity extends SwipeBaseActivity {

    private WebViewFragment webViewFragment;
    private String mFromModule;
    /**
     * Read from EXTRA_IS_FROM_TARGET_ITEM and passed to the fragment unchanged.
     */
    private boolean isFromTargetTtem;

    public static void launch(Context ctx, String url) {
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("EXTRA_URL", url);
        ctx.startActivity(it);
        // The transition is applied only when the context resolves to an Activity.
        Activity act = Utility.getActivity(ctx);
        if (act != null) {
            act.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    public static Intent getIntent(Context ctx, String url) {
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("EXTRA_URL", url);
        return it;
    }

    public static void launch(Context ctx, String url, String title, boolean needShare) {
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("EXTRA_URL", url);
        it.putExtra("TITLE", title);
        it.putExtra("EXTRA_NEEDSHARE", needShare);
        ctx.startActivity(it);
        Activity act = Utility.getActivity(ctx);
        if (act != null) {
            act.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    public static void launch(Context ctx, String url, boolean showMenu) {
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("EXTRA_URL", url);
        it.putExtra("EXTRA_SHOW_MENU", showMenu);
        ctx.startActivity(it);
        Activity act = Utility.getActivity(ctx);
        if (act != null) {
            act.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    public static void launch(Context ctx, Module module) {
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("MODULE", module);
        ctx.startActivity(it);
        Activity act = Utility.getActivity(ctx);
        if (act != null) {
            act.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    /**
     * Marks the intent as coming from the quick menu, which makes onCreate strip the session id
     * from any URL and look up the module by this name.
     */
    public static Intent getIntentByModuleName(Context ctx, String queryParameterStr) {
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("QUICK_MENU_MODULE_NAME", queryParameterStr);
        it.putExtra("IS_FROM_QUICK_MENU", true);
        return it;
    }

    /**
     * Read from IS_FROM_QUICK_MENU_TARGET_KEY; when true, the home button finishes the activity
     * instead of going back.
     */
    private boolean isFromQuickMenuTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        // If this returns false, the method returns before any fragment is added.
        if (!Utility.gotoLoginActivity(this, isHasMainActivity()))
            return;

        Intent it = getIntent();
        isFromTargetTtem = it.getBooleanExtra("EXTRA_IS_FROM_TARGET_ITEM", false);
        mFromModule = it.getStringExtra("EXTRA_FROM_MODULE");
        String url = it.getStringExtra("EXTRA_URL");
        String title = it.getStringExtra("TITLE");
        // Defaults when an extra is absent: menu and home shown, finishing allowed, sharing on.
        boolean showMenu = it.getBooleanExtra("EXTRA_SHOW_MENU",
                true);
        boolean showHome = it.getBooleanExtra("EXTRA_SHOW_HOME", true);
        boolean dontFinish = it.getBooleanExtra("EXTRA_DONT_FINISH", false);
        boolean isShare = it.getBooleanExtra("EXTRA_NEEDSHARE", true);
        Module module = (Module) it.getSerializableExtra("MODULE");
        Uri uri = it.getData();
        // A data URI's module query parameter replaces the MODULE extra; an unknown name requests
        // finish.
        if (uri != null) {
            String moduleName = uri.getQueryParameter("module");
            module = Module.fromName(moduleName);
            if (module == Module.unknown) {
                finish();
            }
        }

        isFromQuickMenuTarget = getIntent().getBooleanExtra("IS_FROM_QUICK_MENU_TARGET_KEY", false);

        boolean isFromQuckMenu = it.getBooleanExtra("IS_FROM_QUICK_MENU", false);
        if (isFromQuckMenu) {
            if (!TextUtils.isEmpty(url)) {
                url = Utility.removeSessionId(url);
            }
            String moduleName = it.getStringExtra("QUICK_MENU_MODULE_NAME");
            // An empty quick-menu module name keeps the module found so far.
            if (!TextUtils.isEmpty(moduleName)) {
                module = Module.fromName(moduleName);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_URL", url);
        bundle.putBoolean("EXTRA_IS_FROM_TARGET_ITEM", isFromTargetTtem);
        bundle.putString("EXTRA_FROM_MODULE", mFromModule);
        bundle.putString("TITLE", title);
        bundle.putBoolean("EXTRA_SHOW_MENU",
                showMenu);
        bundle.putBoolean("EXTRA_SHOW_HOME", showHome);
        bundle.putBoolean("EXTRA_DONT_FINISH", dontFinish);
        bundle.putBoolean("EXTRA_NEEDSHARE", isShare);
        bundle.putSerializable("MODULE", module);
        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, webViewFragment).commit();
    }

    @Override
    protected String[] needCheckPermission() {
        // Coarse and fine location permissions are returned for the superclass to check.
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // For a quick-menu target the activity finishes directly rather than going through
        // onBackPressed.
        if (item.getItemId() == android.R.id.home && isFromQuickMenuTarget) {
            finish();
            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A true result means the fragment handled back itself, so the key is consumed here.
            if (webViewFragment.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
