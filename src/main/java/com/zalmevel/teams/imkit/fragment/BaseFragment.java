/*
 * Base class for the kit's fragments. It caches the context and theme colour at attach time and
 * tracks whether a view currently exists. Callbacks that subclasses register through the shared
 * wrapper are cancelled together when the view is destroyed.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Subclasses add their request handles here. onDestroyView cancels all of them in one call,
     * which ties those requests to the lifetime of the view.
     */
    protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    protected int colorPrimary;
    /**
     * mContext and colorPrimary stay unset until onAttach runs, so anything that reads them must
     * run after attach.
     */
    protected Context mContext;
    /**
     * True only between onViewCreated and onDestroyView, so subclasses can check it before
     * touching views.
     */
    protected boolean mViewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.colorPrimary = ThemeUtils.getPrimaryColor(mContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WLog.d(TAG, this.getClass().getSimpleName() + " onViewCreated...");
        this.mViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WLog.d(TAG, this.getClass().getSimpleName() + " onDestroyView...");
        this.mViewCreated = false;
        // Cancelling here rather than in onDestroy means requests stop as soon as the view goes,
        // even if the fragment instance itself is kept.
        compositeCallbackWrapper.cancelAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLog.d(TAG, this.getClass().getSimpleName() + " onConfigurationChanged...");
    }

    /**
     * Both overloads toast through mContext, so they are usable only after onAttach.
     */
    protected void showMessage(@StringRes int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
