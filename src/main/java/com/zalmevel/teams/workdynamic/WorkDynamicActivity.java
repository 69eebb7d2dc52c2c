/*
 * Hosts the work-dynamic screen as a stack of fragments in one content frame. onCreate puts the
 * first fragment on the back stack, and switchFragment hides the current fragment and then adds or
 * shows the next one. onBackPressed pops that stack while it holds more than one entry, then
 * restores the screen title once the stack is back to one entry. onStop and onDestroy both clear
 * the shared Constants.isDisable flag.
 */
package com.zalmevel.teams.workdynamic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.fragment.WorkDynamicFragment;

public class WorkDynamicActivity extends SwipeBaseActivity {
    /**
     * Set in onCreate; onBackPressed still guards against it being null.
     */
    private FragmentManager mFragmentManager;

    private WorkDynamicFragment mWorkDynamicFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workdynamic);
        setCustomTitle(R.string.work_dynamic);
        mFragmentManager = getSupportFragmentManager();
        mWorkDynamicFragment = new WorkDynamicFragment();
        addFragment(mWorkDynamicFragment);
    }

    private void addFragment(Fragment f) {
        if (f == null) {
            return;
        }
        // The root fragment is also put on the back stack, so the root screen has a stack count of
        // 1, which is the count onBackPressed compares against.
        mFragmentManager.beginTransaction()
                .add(R.id.content_frame, f, f.getClass().getSimpleName())
                .addToBackStack(f.getClass().getSimpleName())
                .commit();
    }

    /**
     * @param to 替换后进入栈的Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null) {
            return;
        }
        // A fragment that was never added goes on the back stack under its simple class name. An
        // already-added one is only shown again, and that hide/show transaction is not put on the
        // back stack.
        if (!to.isAdded()) {
            mFragmentManager.beginTransaction()
                    .hide(from)
                    .add(R.id.content_frame, to, to.getClass().getSimpleName())
                    .addToBackStack(to.getClass().getSimpleName())
                    .commit();
        } else {
            mFragmentManager.beginTransaction()
                    .hide(from)
                    .show(to)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.mFragmentManager != null) {
            if (mFragmentManager.getBackStackEntryCount() > 1) {
                mFragmentManager.popBackStack();
                // popBackStack runs asynchronously, so the count is read in a posted Runnable
                // after the pop has taken effect. For example, 2 entries become 1 and the root
                // title is set again.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFragmentManager.getBackStackEntryCount() == 1) {
                            setCustomTitle(R.string.work_dynamic);
                        }
                    }
                });
            } else {
                // With one entry or fewer left, the default back handling applies.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.isDisable = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Constants.isDisable = false;
    }
}
