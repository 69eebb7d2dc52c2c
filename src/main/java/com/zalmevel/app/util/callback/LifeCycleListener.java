package com.zalmevel.app.util.callback;

import androidx.fragment.app.Fragment;

/**
 * Told when a fragment of the app modules comes to the front (BaseFragment.registerLifeCycleListener).
 */
public interface LifeCycleListener {
    void onResume(Fragment fragment);
}
