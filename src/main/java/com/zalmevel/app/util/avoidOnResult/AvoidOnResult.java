package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

/**
 * Starts an activity for a result and hands the result to a callback or an Observable, through a
 * headless AvoidOnResultFragment added to the activity (or the fragment's activity), so that the
 * caller needs no onActivityResult of its own.
 */
public class AvoidOnResult {

    private static final String TAG = "AvoidOnResult";

    /** Told the result of the activity that was started. */
    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final AvoidOnResultFragment mAvoidOnResultFragment;

    public AvoidOnResult(FragmentActivity activity) {
        mAvoidOnResultFragment = getAvoidOnResultFragment(activity.getSupportFragmentManager());
    }

    public AvoidOnResult(Fragment fragment) {
        this(fragment.requireActivity());
    }

    private AvoidOnResultFragment getAvoidOnResultFragment(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof AvoidOnResultFragment) {
            return (AvoidOnResultFragment) fragment;
        }
        AvoidOnResultFragment avoidOnResultFragment = new AvoidOnResultFragment();
        fragmentManager.beginTransaction().add(avoidOnResultFragment, TAG).commitNowAllowingStateLoss();
        return avoidOnResultFragment;
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent) {
        return mAvoidOnResultFragment.startForResult(intent);
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        mAvoidOnResultFragment.startForResult(intent, requestCode, callback);
    }

    public void startForResult(Intent intent, Callback callback) {
        mAvoidOnResultFragment.startForResult(intent, callback);
    }
}
