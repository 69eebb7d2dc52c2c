/*
 * Hosts the schedule kit's navigation graph. onCreate locks the screen to portrait unless
 * ScreenViewHelper reports the fold as open, then inflates the layout. It reads the open
 * parameters from the launching intent and hands them to the NavHostFragment as its arguments.
 * Back key presses are then routed to whichever BaseFragment is the primary navigation
 * destination.
 */
package com.zalmevel.app.schedulekit.module.main.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import java.util.List;

/**
 * 主页面
 *
 * @ClassName CooperateMainActivity
 */
public class CooperateMainActivity extends BaseActivity {
    /**
     * Launch parameters from the intent extra "EXTRA_OPEN_PARAM"; stays null when the intent has
     * no intent or no such extra.
     */
    private CooperateOpen cooperateOpen;
    private NavHostFragment navHostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ScreenViewHelper.isFoldOpen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout must be set before handleRootPadding and initNavHostFragment, since both look
        // up views and fragments that this layout inflates.
        setContentView(R.layout.coop_activity_cooperate_main_layout);
        // Runs before initNavHostFragment so cooperateOpen is already filled when it is copied
        // into the navigation host's arguments.
        initParam();
        handleRootPadding();
        initNavHostFragment();
        CooperateSPUtil.getInstance().init(getApplicationContext());
    }

    private void initParam() {
        if (getIntent() != null) {
            cooperateOpen = getIntent().getParcelableExtra("EXTRA_OPEN_PARAM");
        }
    }

    private void handleRootPadding() {
        // Pushes the fragment container down by the inherited statusBarHeight value, leaving the
        // other sides unpadded.
        findViewById(R.id.fragmentContainerView).setPadding(0,
                statusBarHeight, 0, 0);
    }

    private void initNavHostFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> remoteConfigFragments = fm.getFragments();
        // Takes the first NavHostFragment found; if none exists, navHostFragment stays null and
        // back presses fall through to the default handling.
        for (Fragment fragment : remoteConfigFragments) {
            if (fragment instanceof NavHostFragment) {
                this.navHostFragment = (NavHostFragment) fragment;
                Bundle args = new Bundle();
                args.putParcelable("EXTRA_OPEN_PARAM", cooperateOpen);
                navHostFragment.setArguments(args);
                break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navHostFragment != null) {
                Fragment fragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
                // Returning true consumes the back press so the activity does not handle it;
                // destinations that are not a BaseFragment get the default behaviour.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onBackClick();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
