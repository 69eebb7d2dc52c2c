/*
 * Binds coop_fragment_custom_repeat_setting_layout, giving typed access to twenty-nine views:
 * Group and Layer helpers, image and text views, a switch, a RecyclerView, a top bar, five wheel
 * views and the root ConstraintLayout, along with a TimeSetViewModel slot. The constructor stores
 * each view in a public final field. The static inflate and bind overloads all pass this layout's
 * resource id to ViewDataBinding and cast the result to this type, using DataBindingUtil's default
 * component when none is given. The concrete subclass resolves the views and implements
 * setViewModel.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;

/**
 * Generated base class for CoopFragmentCustomRepeatSettingLayoutBindingImpl.
 */
public abstract class CoopFragmentCustomRepeatSettingLayoutBinding extends ViewDataBinding {
    /**
     * The root ConstraintLayout comes in as rootParam because the name root is already taken by
     * the View handed to ViewDataBinding. Every view must be resolved before this call, since the
     * fields are final.
     */
    protected CoopFragmentCustomRepeatSettingLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            Group groupWheelDate, Group groupWheelEvery, ImageView ivMonthDate,
            ImageView ivMonthWeek, Layer layerEvery, Layer layerFrequency,
            Layer layerMonthDate, Layer layerMonthWeek, Layer layerWheelDate,
            Layer layerWheelEvery, Layer layerYearWeek, ConstraintLayout rootParam,
            RecyclerView rvSelect, SwitchCompat switchYearWeek, TopBar topBar,
            TextView tvEvery, TextView tvEveryValue, TextView tvFrequency,
            TextView tvFrequencyValue, TextView tvHint, TextView tvMonthDate,
            TextView tvMonthWeek, TextView tvYearWeek, View viewHeaderGap,
            WheelView wheelDateDay, WheelView wheelDateLocation, WheelView wheelEveryType,
            WheelView wheelEveryValue, WheelView wheelFrequency) {
        // localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.groupWheelDate = groupWheelDate;
        this.groupWheelEvery = groupWheelEvery;
        this.ivMonthDate = ivMonthDate;
        this.ivMonthWeek = ivMonthWeek;
        this.layerEvery = layerEvery;
        this.layerFrequency = layerFrequency;
        this.layerMonthDate = layerMonthDate;
        this.layerMonthWeek = layerMonthWeek;
        this.layerWheelDate = layerWheelDate;
        this.layerWheelEvery = layerWheelEvery;
        this.layerYearWeek = layerYearWeek;
        // Assigns the public root field from rootParam; inside this constructor a bare root would
        // mean the View parameter, not the field.
        this.root = rootParam;
        this.rvSelect = rvSelect;
        this.switchYearWeek = switchYearWeek;
        this.topBar = topBar;
        this.tvEvery = tvEvery;
        this.tvEveryValue = tvEveryValue;
        this.tvFrequency = tvFrequency;
        this.tvFrequencyValue = tvFrequencyValue;
        this.tvHint = tvHint;
        this.tvMonthDate = tvMonthDate;
        this.tvMonthWeek = tvMonthWeek;
        this.tvYearWeek = tvYearWeek;
        this.viewHeaderGap = viewHeaderGap;
        this.wheelDateDay = wheelDateDay;
        this.wheelDateLocation = wheelDateLocation;
        this.wheelEveryType = wheelEveryType;
        this.wheelEveryValue = wheelEveryValue;
        this.wheelFrequency = wheelFrequency;
    }

    /**
     * Group and Layer are ConstraintLayout helpers that act on the views they reference: a Group
     * sets their visibility, and a Layer applies transforms to them as one unit.
     */
    public final Group groupWheelDate;

    public final Group groupWheelEvery;

    public final ImageView ivMonthDate;

    public final ImageView ivMonthWeek;

    public final Layer layerEvery;

    public final Layer layerFrequency;

    public final Layer layerMonthDate;

    public final Layer layerMonthWeek;

    public final Layer layerWheelDate;

    public final Layer layerWheelEvery;

    public final Layer layerYearWeek;

    /**
     * A separate field from ViewDataBinding's getRoot(), which returns the View passed to the
     * super constructor; the two can refer to the same view, but nothing here checks that.
     */
    public final ConstraintLayout root;

    public final RecyclerView rvSelect;

    public final SwitchCompat switchYearWeek;

    public final TopBar topBar;

    public final TextView tvEvery;

    public final TextView tvEveryValue;

    public final TextView tvFrequency;

    public final TextView tvFrequencyValue;

    public final TextView tvHint;

    public final TextView tvMonthDate;

    public final TextView tvMonthWeek;

    public final TextView tvYearWeek;

    public final View viewHeaderGap;

    /**
     * The five WheelView fields share one type, so each is told apart only by its field name.
     */
    public final WheelView wheelDateDay;

    public final WheelView wheelDateLocation;

    public final WheelView wheelEveryType;

    public final WheelView wheelEveryValue;

    public final WheelView wheelFrequency;


    /**
     * Bindable variables.
     */
    @Bindable
    protected TimeSetViewModel mViewModel;

    /**
     * Implementations store viewModel in mViewModel, and getViewModel reads it back unchanged.
     */
    public abstract void setViewModel(@Nullable TimeSetViewModel viewModel);
    /**
     * Returns null until a non-null view model has been set.
     */
    @Nullable
    public TimeSetViewModel getViewModel() {
        return mViewModel;
    }



    /**
     * Inflate and bind methods.
     */

    @NonNull
    public static CoopFragmentCustomRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot true adds the inflated tree to root, while
        // false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentCustomRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts whatever inflateInternal returns for this layout id; a binding of another type
        // would throw ClassCastException.
        return (CoopFragmentCustomRepeatSettingLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_fragment_custom_repeat_setting_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CoopFragmentCustomRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root view gets no container layout parameters and is left for the
        // caller to attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentCustomRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CoopFragmentCustomRepeatSettingLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_fragment_custom_repeat_setting_layout, null, false, component);
    }

    public static CoopFragmentCustomRepeatSettingLayoutBinding bind(@NonNull View view) {
        // Binds an existing view tree from this layout using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CoopFragmentCustomRepeatSettingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Relies on ViewDataBinding's protected static bind, which returns the binding for view
        // built from this layout id, cast to this type.
        return (CoopFragmentCustomRepeatSettingLayoutBinding)bind(component, view, com.zalmevel.app.schedulekit.R.layout.coop_fragment_custom_repeat_setting_layout);
    }
}
