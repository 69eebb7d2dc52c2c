package com.zalmevel.app.basekit.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Opens a page fragment over the content of an activity (on the back stack, tagged with its class
 * name) and hands the result that the page sets back to whoever opened it.
 */
public class AppFragmentInterfaceManager {

    /** Handed the result of a page opened with startFragmentForResult. */
    public interface IFragmentInterface {
        void onFragmentResult(Bundle bundle);
    }

    private static final AppFragmentInterfaceManager INSTANCE = new AppFragmentInterfaceManager();

    private final Map<Fragment, IFragmentInterface> resultListeners = new WeakHashMap<>();

    public static AppFragmentInterfaceManager getInstance() {
        return INSTANCE;
    }

    public void startFragment(Activity activity, Fragment fragment) {
        if (!(activity instanceof FragmentActivity) || fragment == null) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void startFragmentForResult(Activity activity, Fragment fragment, IFragmentInterface callback) {
        if (fragment != null && callback != null) {
            resultListeners.put(fragment, callback);
        }
        startFragment(activity, fragment);
    }

    /** Hands the page's result to whoever opened it for a result. */
    public void setFragmentResult(Fragment fragment, Bundle bundle) {
        IFragmentInterface callback = resultListeners.remove(fragment);
        if (callback != null) {
            callback.onFragmentResult(bundle);
        }
    }

    /** Hands the result on, then closes the page. */
    public void setFragmentResultWithFinish(Fragment fragment, Bundle bundle) {
        setFragmentResult(fragment, bundle);
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        String tag = fragment.getClass().getSimpleName();
        if (manager.findFragmentByTag(tag) == fragment && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            activity.finish();
        }
    }
}
