package com.zalmevel.app.imkit.fragment;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the IM kit's dialogs (combine forward, combine message list): an androidx DialogFragment
 * whose show and dismiss do not throw once the activity state is saved, like the app's
 * com.zalmevel.teams.dialog.BaseDialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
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
