/*
 * Binds coop_fragment_create_layout, holding its bottom ConstraintLayout, an input EditText, three
 * TextViews (cancel, date-time and OK), a divider View and a CreateViewModel slot. Every inflate
 * or bind overload passes this layout's resource id to ViewDataBinding, using DataBindingUtil's
 * default component when none is given, and casts the result to this type. The concrete subclass
 * resolves the views and implements setViewModel.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.module.create.viewModel.CreateViewModel;

/**
 * Generated base class for CoopFragmentCreateLayoutBindingImpl.
 */
public abstract class CoopFragmentCreateLayoutBinding extends ViewDataBinding {
    /**
     * View arguments are stored as-is in public final fields. A null here would stay null, because
     * nothing reassigns them.
     */
    protected CoopFragmentCreateLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout bottomLayout, EditText etInput, TextView tvCancel,
            TextView tvDateTime, TextView tvOk, View viewDivider) {
        super(bindingComponent, root, localFieldCount);
        this.bottomLayout = bottomLayout;
        this.etInput = etInput;
        this.tvCancel = tvCancel;
        this.tvDateTime = tvDateTime;
        this.tvOk = tvOk;
        this.viewDivider = viewDivider;
    }

    public final ConstraintLayout bottomLayout;

    public final EditText etInput;

    public final TextView tvCancel;

    public final TextView tvDateTime;

    public final TextView tvOk;

    public final View viewDivider;


    /**
     * Bindable variables.
     */
    @Bindable
    protected CreateViewModel mViewModel;

    /**
     * Implementations set mViewModel; getViewModel only reads it back.
     */
    public abstract void setViewModel(@Nullable CreateViewModel viewModel);
    @Nullable
    public CreateViewModel getViewModel() {
        return mViewModel;
    }



    /**
     * Inflate and bind methods.
     */

    @NonNull
    public static CoopFragmentCreateLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component; attachToRoot decides whether the new tree
        // is added to root or only sized by its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentCreateLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Assumes inflateInternal returns the binding for coop_fragment_create_layout, so the cast
        // succeeds.
        return (CoopFragmentCreateLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_fragment_create_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CoopFragmentCreateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root view gets no container layout parameters and must be
        // attached by the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentCreateLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CoopFragmentCreateLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_fragment_create_layout, null, false, component);
    }

    public static CoopFragmentCreateLayoutBinding bind(@NonNull View view) {
        // For a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CoopFragmentCreateLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Argument order differs from this method's: component first, then the view, then the
        // layout id.
        return (CoopFragmentCreateLayoutBinding)bind(component, view, com.zalmevel.app.schedulekit.R.layout.coop_fragment_create_layout);
    }
}
