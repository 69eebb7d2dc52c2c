/*
 * Declares the typed view holder for the end-repeat settings layout and exposes its views with ids
 * as public final fields. These are the end-date and no-end rows with their icons and texts, three
 * WheelView fields named for day, month and year, and a constraint Group. A TimeSetViewModel is
 * held for a concrete subclass to set. Every static factory passes this layout's resource id to
 * the data binding library's inflateInternal or bind, using the default component unless one is
 * given, and casts the result to this type.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;

public abstract class CoopFragmentEndRepeatSettingLayoutBinding extends ViewDataBinding {
    /**
     * A ConstraintLayout Group, so a visibility or elevation set on it applies to every view it
     * references in the layout.
     */
    public final Group groupWheel;

    public final ImageView ivEndDate;

    public final ImageView ivNoEnd;

    public final Layer layerEndDate;

    public final Layer layerNoEnd;

    public final TopBar topBar;

    public final TextView tvEndDate;

    public final TextView tvNoEnd;

    public final WheelView wheelDay;

    public final WheelView wheelMonth;

    public final WheelView wheelYear;

    @Bindable
    protected TimeSetViewModel mViewModel;

    /**
     * Only stores views the subclass located. _localFieldCount tells the base class how many
     * fields the subclass observes.
     */
    protected CoopFragmentEndRepeatSettingLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Group groupWheel, ImageView ivEndDate, ImageView ivNoEnd,
            Layer layerEndDate, Layer layerNoEnd, TopBar topBar, TextView tvEndDate, TextView tvNoEnd,
            WheelView wheelDay, WheelView wheelMonth, WheelView wheelYear) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupWheel = groupWheel;
        this.ivEndDate = ivEndDate;
        this.ivNoEnd = ivNoEnd;
        this.layerEndDate = layerEndDate;
        this.layerNoEnd = layerNoEnd;
        this.topBar = topBar;
        this.tvEndDate = tvEndDate;
        this.tvNoEnd = tvNoEnd;
        this.wheelDay = wheelDay;
        this.wheelMonth = wheelMonth;
        this.wheelYear = wheelYear;
    }

    /**
     * Abstract so the concrete binding decides how the view model is stored and whether a rebind
     * follows.
     */
    public abstract void setViewModel(@Nullable TimeSetViewModel viewModel);

    @Nullable
    public TimeSetViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot false, a non-null root only supplies layout parameters and the caller adds
     * the view later.
     */
    @NonNull
    public static CoopFragmentEndRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated because the component arrives as a plain Object. The cast holds because the
     * layout id selects this binding class.
     */
    @NonNull
    @Deprecated
    public static CoopFragmentEndRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CoopFragmentEndRepeatSettingLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.coop_fragment_end_repeat_setting_layout, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and the default component.
     */
    @NonNull
    public static CoopFragmentEndRepeatSettingLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentEndRepeatSettingLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the root view without layout parameters
        // from a container.
        return (CoopFragmentEndRepeatSettingLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.coop_fragment_end_repeat_setting_layout, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout. If a binding is already stored on its root,
     * that binding is returned instead of a new one.
     */
    @NonNull
    public static CoopFragmentEndRepeatSettingLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentEndRepeatSettingLayoutBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (CoopFragmentEndRepeatSettingLayoutBinding)bind(component, view, R.layout.coop_fragment_end_repeat_setting_layout);
    }
}
