package com.zalmevel.teams.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

/**
 * Base class of the app's fragment dialogs (force login, share confirm, fingerprint, setting guide).
 * It is a support {@link DialogFragment} whose show and dismiss do not throw once the activity state
 * is saved: they fall back to committing with state loss.
 */
public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // State already saved: add the fragment without the state check.
            Log.w(TAG, "show: " + e.getMessage());
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            Log.w(TAG, "dismiss: " + e.getMessage());
            dismissAllowingStateLoss();
        }
    }
}
