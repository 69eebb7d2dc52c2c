package com.zalmevel.app.basekit.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.dialog.ProgressDialogManager;

import java.util.List;

/**
 * The activity of the app modules: a TopBar above the content (unless needTopBar() says no or the
 * screen is full screen), the theme service, a busy indicator, and the fragments that pages add
 * to it. Subclasses give their layout (getLayoutId), then set up views and data.
 */
public class BaseUIActivity extends AppCompatActivity {

    /** Told of a double tap on the title bar. */
    public interface OnToolbarDoubleClickListener {
        void onToolbarDoubleClick();
    }

    public IThemeUtilsService themeUtils;
    protected Context mContext;
    protected FragmentActivity mActivty;
    protected TopBar mTopBar;
    protected FrameLayout mContentLayout;
    private ProgressDialogManager progressDialogManager;
    private OnToolbarDoubleClickListener mOnToolbarDoubleClickListener;
    private long lastTopBarClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivty = this;
        themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopBar = new TopBar(this);
        mTopBar.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            if (now - lastTopBarClick < 400 && mOnToolbarDoubleClickListener != null) {
                mOnToolbarDoubleClickListener.onToolbarDoubleClick();
            }
            lastTopBarClick = now;
        });
        if (themeUtils != null) {
            mTopBar.setBackgroundColor(themeUtils.getBackgroundColor());
        }
        root.addView(mTopBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTopBar.setVisibility(needTopBar() && !isFullScreen() ? View.VISIBLE : View.GONE);
        mContentLayout = new FrameLayout(this);
        root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContentLayout == null) {
            super.setContentView(layoutResID);
            return;
        }
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        if (mContentLayout == null) {
            super.setContentView(view);
            return;
        }
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected boolean needTopBar() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    public TopBar getTopBar() {
        return mTopBar;
    }

    public void hideActivityTopBar() {
        if (mTopBar != null) {
            mTopBar.setVisibility(View.GONE);
        }
    }

    public void hideActivityTopBarForWeb() {
        hideActivityTopBar();
    }

    public void setOnToolbarDoubleClickListener(OnToolbarDoubleClickListener listener) {
        this.mOnToolbarDoubleClickListener = listener;
    }

    /** Whether the screen shows its pages as activities (not as side-by-side fragments). */
    public boolean isActivityLaunchMode() {
        return true;
    }

    /** The fragment on top of the content. */
    public Fragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** Takes the top page fragment off the back stack. */
    public void removeRightFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /** Takes the page fragment named tag (and the pages above it) off the back stack. */
    public void removeRightFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            removeRightFragment();
        }
    }

    /** Takes every page fragment off the back stack, back to the screen's own content. */
    public void removeRightFragment2(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            finish();
        }
    }

    /** The context that helpers which outlive a call (printing) are given: this activity. */
    public Context getTempContext() {
        return this;
    }

    public boolean isPad() {
        return ScreenViewHelper.isPad(this);
    }

    public boolean isLandScapeMode() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether pages are laid out for a tablet (the strict check asks for a tablet-sized device). */
    public static boolean isPadForJsLogin(Context context) {
        return isPadForJsLogin(context, false);
    }

    public static boolean isPadForJsLogin(Context context, boolean strict) {
        return strict ? ScreenViewHelper.isBasePad(context) : ScreenViewHelper.isPad(context);
    }

    /** Goes back to the page fragment named pageName, keeping it. */
    public void rollBackAppointFragment(String pageName) {
        getSupportFragmentManager().popBackStack(pageName, 0);
    }

    public void showProgressDialog() {
        if (progressDialogManager == null) {
            progressDialogManager = new ProgressDialogManager(this);
        }
        progressDialogManager.showProgressDialog("");
    }

    public void stopProgressDialog() {
        if (progressDialogManager != null) {
            progressDialogManager.dismissProgressDialog();
        }
    }
}
