/*
 * Binds the coop_activity_test_layout layout by holding typed references to two EditText views and
 * a RecyclerView, plus a TestViewModel slot. Every static inflate or bind overload ends in
 * ViewDataBinding's inflateInternal or bind with this layout's resource id, uses DataBindingUtil's
 * default component when none is passed, and casts the result to this type. A subclass supplies
 * the view references and setViewModel.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.test.TestViewModel;

/**
 * Generated base class for CoopActivityTestLayoutBindingImpl.
 */
public abstract class CoopActivityTestLayoutBinding extends ViewDataBinding {
    /**
     * The views arrive already looked up by the subclass and are kept in final fields, so they
     * stay the same for the binding's lifetime.
     */
    protected CoopActivityTestLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            EditText etInput, EditText etOutput, RecyclerView rvList) {
        super(bindingComponent, root, localFieldCount);
        this.etInput = etInput;
        this.etOutput = etOutput;
        this.rvList = rvList;
    }

    public final EditText etInput;

    public final EditText etOutput;

    public final RecyclerView rvList;


    /**
     * Bindable variables.
     */
    @Bindable
    protected TestViewModel mViewModel;

    public abstract void setViewModel(@Nullable TestViewModel viewModel);
    /**
     * Returns null until a view model is set, or after null has been set.
     */
    @Nullable
    public TestViewModel getViewModel() {
        return mViewModel;
    }



    /**
     * Inflate and bind methods.
     */

    @NonNull
    public static CoopActivityTestLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; otherwise root only supplies
        // layout parameters for the inflated root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopActivityTestLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CoopActivityTestLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_activity_test_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CoopActivityTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout parameters from a container and
        // stays detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopActivityTestLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CoopActivityTestLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_activity_test_layout, null, false, component);
    }

    public static CoopActivityTestLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CoopActivityTestLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding's bind takes the component first; the cast holds only if view came from
        // this layout.
        return (CoopActivityTestLayoutBinding)bind(component, view, com.zalmevel.app.schedulekit.R.layout.coop_activity_test_layout);
    }
}
